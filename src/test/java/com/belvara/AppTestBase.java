/*
 * Gives the test classes a common harness. A static rates server is started once per JVM before
 * any class runs, state that outlives an activity is reset before each test, and helpers start
 * MainActivity, drive the main looper and imitate key presses, finger drags and tile drags. The
 * helpers find views by resource id and read texts and colours for assertions, so a change to a
 * layout id breaks them here.
 */
package com.belvara;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.anyunitconverter.R;
import com.belvara.Adapters.GridAdapter;
import com.belvara.Models.CategoryMainType;
import com.belvara.Models.DragData;
import com.belvara.Ui.Activity.MainActivity;
import com.belvara.Utills.Interfaces;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;

import ratesservice.RatesServer;

/**
 * Starts MainActivity as the launcher does, with the rates service's stand-in on a free local
 * port, and uses its screens as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so every test class in the JVM shares the one server.
     */
    static HttpServer rates;

    /** Unless -Dcurrency.service.url names a running one, the stand-in starts on a free port. */
    @BeforeClass
    public static void startRatesService() {
        if (rates == null && System.getProperty("currency.service.url") == null) {
            // Port 0 lets the system choose a free port, which is read back on the next line.
            rates = RatesServer.start(0);
            System.setProperty("currency.service.url", "http://127.0.0.1:" + rates.getAddress().getPort() + "/");
        }
    }

    @Before
    public void setUpHost() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        // The list is static and each new activity adds listeners to it, so without clearing,
        // views from earlier tests would keep receiving colour changes.
        Interfaces.mColorChange.clear();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static MainActivity start() {
        // setup() runs create, start, post-create and resume and makes the activity visible;
        // idle() then runs the tasks it posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper, giving background threads (HTTP, billing, timers) time, until done. */
    static void await(BooleanSupplier done) {
        // Runs at most 300 rounds of 20 ms simulated plus 20 ms real time, about six seconds of
        // each, before the assertion below fails. The simulated time fires delayed main-thread
        // work, and the sleep lets other threads progress.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idleFor(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0. dispatchTouchEvent routes the event
        // through the view's listeners and children as a real touch would.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger put down on the view, moved by dy and lifted. */
    static void drag(View view, float dy) {
        // All three events share x = 10 and start at y = 100, so a negative dy moves the finger up
        // by that many pixels.
        touch(view, MotionEvent.ACTION_DOWN, 10, 100);
        touch(view, MotionEvent.ACTION_MOVE, 10, 100 + dy);
        touch(view, MotionEvent.ACTION_UP, 10, 100 + dy);
        idle();
    }

    /** Presses the keys of the keypad page, e.g. "1", "0", ".", "clear". */
    static void keys(Activity activity, String... keys) {
        View pad = activity.findViewById(R.id.viewPager);
        // Searching the pager first keeps the key ids inside the keypad page, since ids such as
        // R.id.one also exist in mFrame. Without a pager, the whole window is searched.
        pad = pad != null ? pad : activity.getWindow().getDecorView();
        for (String key : keys) {
            // Any text other than ".", "clear" or a digit from 0 to 9 throws, either on parsing or
            // on the array index.
            int id = key.equals(".") ? R.id.dot : key.equals("clear") ? R.id.clear
                    : new int[]{R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five,
                    R.id.six, R.id.seven, R.id.eight, R.id.nine}[Integer.parseInt(key)];
            View view = pad.findViewById(id);
            touch(view, MotionEvent.ACTION_DOWN, 1, 1);
            touch(view, MotionEvent.ACTION_UP, 1, 1);
        }
        idle();
    }

    static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    /** The grid tile of the category with this title, scrolled into view, or null. */
    static View tile(Activity activity, String title) {
        RecyclerView grid = grid(activity);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // RecyclerView binds holders only near the visible range, so each position is scrolled
            // to and laid out before its holder is looked up. The first tile with a matching title
            // wins.
            grid.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
            if (holder != null && text(holder.itemView, R.id.txt).equals(title)) {
                return holder.itemView;
            }
        }
        return null;
    }

    static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * A long press on the tile starts its drag. The host draws no drag, so the test sends what
     * the system would: the start with the tile's DragData to every view, a move onto the slot
     * and the end.
     */
    static void dragToSlot(Activity activity, String title, int slotId) {
        View tile = tile(activity, title);
        RecyclerView grid = grid(activity);
        int position = grid.getChildAdapterPosition(tile);
        assertTrue(tile.performLongClick());
        // The position comes from the adapter and the category from its private list, so the slot
        // receives the same object the grid holds.
        DragData data = new DragData(new View.DragShadowBuilder(tile), position, gridItem(grid, position),
                tile.getWidth(), tile.getHeight());
        View root = activity.getWindow().getDecorView();
        View slot = activity.findViewById(slotId);
        int[] at = new int[2];
        slot.getLocationInWindow(at);
        root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).setLocalState(data).build());
        // The drop point is the slot's centre in window coordinates; for example, a 100 × 80 slot
        // at (40, 1200) gives (90, 1240).
        root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_LOCATION).setLocalState(data)
                .setX(at[0] + slot.getWidth() / 2f).setY(at[1] + slot.getHeight() / 2f).build());
        root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).setLocalState(data).build());
        // 500 ms of simulated time lets the animations and delayed posts that follow the end of
        // the drag finish.
        idleFor(500);
    }

    @SuppressWarnings("unchecked")
    static CategoryMainType gridItem(RecyclerView grid, int position) {
        try {
            // Reads GridAdapter's private gridItems list by reflection; if that field is renamed,
            // every call fails with an AssertionError.
            Field items = GridAdapter.class.getDeclaredField("gridItems");
            items.setAccessible(true);
            return ((List<CategoryMainType>) items.get(grid.getAdapter())).get(position);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
