/*
 * Each test starts MainActivity fresh, with Robolectric resetting preferences between tests, and
 * plays one use of the phone screen. It drives the screen through taps, key presses, wheel drags
 * and tile drags from AppTestBase, then asserts texts, visibility, colours and stored preferences.
 * Within a test the preferences persist, so a second start() shows what the app kept. Tests that
 * need the rates service or billing wait with await, since those answers arrive on other threads.
 */
package com.belvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.anyunitconverter.R;
import com.belvara.Ui.Activity.MainActivity;
import com.belvara.Custom.Receiver;
import com.belvara.Ui.Activity.TutorialActivity;
import com.belvara.Ui.Activity.WebActivity;
import com.belvara.Utills.Constants;
import com.facebook.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** One test for each job of the phone (JOBS.md). */
public class PhoneJobsTest extends AppTestBase {

    @Test
    public void start_splashThenTheTutorialOnce() {
        MainActivity main = start();
        // The splash shows at once; five simulated seconds later it is gone and the tutorial has
        // been started.
        assertEquals(View.VISIBLE, main.findViewById(R.id.splashImage).getVisibility());
        idleFor(5000);
        assertEquals(View.GONE, main.findViewById(R.id.splashImage).getVisibility());
        Intent tutorial = shadowOf(main).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());

        // Built from the intent that main started, so it sees the same extras.
        TutorialActivity intro = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
        ViewPager pages = intro.findViewById(R.id.viewpager);
        // On the first page, back is hidden; two taps on next reach page 2, the last, where got_it
        // shows.
        assertEquals(View.GONE, intro.findViewById(R.id.back).getVisibility());
        intro.findViewById(R.id.next).performClick();
        intro.findViewById(R.id.next).performClick();
        assertEquals(2, pages.getCurrentItem());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.got_it).getVisibility());
        intro.findViewById(R.id.back).performClick();
        assertEquals(1, pages.getCurrentItem());
        intro.onBackPressed();
        assertTrue(intro.isFinishing());
        // Delivering the tutorial's result to main makes main finish, as asserted.
        shadowOf(main).receiveResult(tutorial, Activity.RESULT_OK, shadowOf(intro).getResultIntent());
        assertTrue(main.isFinishing());

        // A second start in the same test reads the preferences the first run wrote, so no
        // tutorial starts after the splash.
        MainActivity again = start();
        idleFor(5000);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void convert_keypadBuildsTheValueAndTheResultIsKept() throws InterruptedException {
        MainActivity main = start();
        // The default pair is centimetre to foot, and 30.48 cm is exactly one foot.
        assertEquals("Centimeter", text(main, R.id.fromTxt));
        assertEquals("Foot", text(main, R.id.toTxt));
        keys(main, "3", "0", ".", "4", "8");
        assertEquals("30.48", text(main, R.id.fromValue));
        assertEquals("1", text(main, R.id.toValue));
        // Clear removes the last character: 30.4 / 30.48 ≈ 0.99738, which is shown rounded to
        // three decimals as 0.997.
        keys(main, "clear");
        assertEquals("30.4", text(main, R.id.fromValue));
        assertEquals("0.997", text(main, R.id.toValue));

        // A new activity restores the value, the result and the units.
        MainActivity again = start();
        assertEquals("30.4", text(again, R.id.fromValue));
        assertEquals("0.997", text(again, R.id.toValue));
        assertEquals("Foot", text(again, R.id.toTxt));

        // After these keys the value is expected to read 1.0507, so a fourth decimal is accepted.
        keys(again, "clear", "clear", "clear", "1", ".", "0", "5", "0", "7");
        assertEquals("1.0507", text(again, R.id.fromValue));
        keys(again, "clear");
        // Clear drops the last digit but keeps the trailing zero, giving 1.050 rather than 1.05.
        assertEquals("1.050", text(again, R.id.fromValue));

        // A crash after the activity is gone would surface on another thread, so the default
        // uncaught-exception handler is replaced to catch it.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        keys(left.get(), "5");
        // Typing 5 triggers a conversion. The activity is then torn down and given 400 ms of real
        // time before the handler is restored and the check runs.
        left.pause().stop().destroy();
        Thread.sleep(400);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertNull(crash[0]);
    }

    @Test
    public void chooseUnits_turningAWheelPicksAUnitAndConverts() {
        MainActivity main = start();
        // 2 cm is the amount; page 0 holds the two unit wheels.
        keys(main, "2");
        ViewPager pages = main.findViewById(R.id.viewPager);
        pages.setCurrentItem(0);
        // A 2000-pixel upward drag turns the to wheel to Mile. Since 2 cm is about 0.0000124 mile,
        // the result shows as 0.
        drag(main.findViewById(R.id.picker2), -2000);
        assertEquals("Mile", text(main, R.id.toTxt));
        assertEquals("0", text(main, R.id.toValue));
        // Turning the from wheel to Mile makes 2 mile convert to 2, and this choice returns the
        // pager to page 1.
        drag(main.findViewById(R.id.picker1), -2000);
        assertEquals("Mile", text(main, R.id.fromTxt));
        assertEquals(1, pages.getCurrentItem());
        assertEquals("2", text(main, R.id.toValue));
    }

    @Test
    public void swap_reverseSwapsTheUnitsAndConverts() {
        MainActivity main = start();
        keys(main, "1", "2");
        // 12 cm / 30.48 ≈ 0.3937 ft, shown as 0.394.
        assertEquals("0.394", text(main, R.id.toValue));
        // The swap keeps the typed 12 but now reads it in feet: 12 × 30.48 = 365.76 cm.
        main.findViewById(R.id.reverse).performClick();
        assertEquals("Foot", text(main, R.id.fromTxt));
        assertEquals("Centimeter", text(main, R.id.toTxt));
        assertEquals("365.76", text(main, R.id.toValue));
    }

    @Test
    public void negativeTemperature_tapFlipsTheSignOtherCategoriesDropIt() {
        MainActivity main = start();
        // Temperature reaches the favourites by a drag to slot img1, and a tap on that slot then
        // selects it.
        dragToSlot(main, "Temperature", R.id.img1);
        main.findViewById(R.id.img1).performClick();
        assertEquals("Celsius", text(main, R.id.fromTxt));
        keys(main, "4", "0");
        // A tap on the from value flips its sign, and the result follows at -40.
        main.findViewById(R.id.fromValue).performClick();
        assertEquals("-40", text(main, R.id.fromValue));
        assertEquals("-40", text(main, R.id.toValue));

        // Selecting Length drops the minus sign, and a tap on the value no longer flips it.
        tile(main, "Length").performClick();
        assertEquals("40", text(main, R.id.fromValue));
        main.findViewById(R.id.fromValue).performClick();
        assertEquals("40", text(main, R.id.fromValue));

        // Coming back to Temperature through its slot brings the sign back, along with the
        // converted value.
        main.findViewById(R.id.img1).performClick();
        assertEquals("-40", text(main, R.id.fromValue));
        assertEquals("-40", text(main, R.id.toValue));
    }

    @Test
    public void category_tapSelectsTheTileAndLoadsItsUnits() {
        MainActivity main = start();
        View weight = tile(main, "Weight");
        // The tap loads Weight's units into the two labels.
        weight.performClick();
        idle();
        assertEquals("Gram", text(main, R.id.fromTxt));
        assertEquals("Kilogram", text(main, R.id.toTxt));
        int white = main.getResources().getColor(R.color.white);
        // The tile is looked up again because scrolling in tile() can rebind holders. The selected
        // tile's title is no longer white, while the other tiles stay white.
        assertNotEquals(white, ((android.widget.TextView) tile(main, "Weight").findViewById(R.id.txt)).getCurrentTextColor());
        assertEquals(white, ((android.widget.TextView) tile(main, "Length").findViewById(R.id.txt)).getCurrentTextColor());
    }

    @Test
    public void favourites_dragToASlotTapItAndLongPressItBack() {
        MainActivity main = start();
        // After the drop, icon1 shows, drop2 hides and the Speed tile leaves the grid.
        dragToSlot(main, "Speed", R.id.img2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.icon1).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.drop2).getVisibility());
        assertNull(tile(main, "Speed"));

        main.findViewById(R.id.img2).performClick();
        assertEquals("Kilometer per Hour", text(main, R.id.fromTxt));

        // A long press on the slot returns Speed to the grid, shows drop2 again and marks the
        // category as just re-added.
        assertTrue(main.findViewById(R.id.img2).performLongClick());
        assertEquals(View.VISIBLE, main.findViewById(R.id.drop2).getVisibility());
        View back = tile(main, "Speed");
        assertNotNull(back);
        com.belvara.Models.CategoryMainType item = gridItem(grid(main), grid(main).getChildAdapterPosition(back));
        assertTrue(item.isReaddedNow());
        back.performClick();
        // The flag is not cleared at once on the tap, so await polls for it.
        await(() -> !item.isReaddedNow());
    }

    @Test
    public void currencyList_onlineALockedCurrencyTileOffersThePurchase() {
        MainActivity main = start();
        // The Currency tile appears only once the currency list arrives from the rates service,
        // hence the await.
        await(() -> tile(main, "Currency") != null);
        View currency = tile(main, "Currency");
        assertEquals(View.VISIBLE, currency.findViewById(R.id.lock).getVisibility());
        // Without the purchase flag the tile stays locked: tapping it shows the purchase view and
        // leaves the Centimeter units loaded.
        currency.performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.purchaseView).getVisibility());
        assertEquals("Centimeter", text(main, R.id.fromTxt));
    }

    @Test
    public void currencyConversion_theRatesServiceConvertsTheAmount() throws InterruptedException {
        // Stored before start so the activity reads the purchase as owned from the outset.
        prefs().edit().putBoolean("isPurchased", true).commit();
        MainActivity main = start();
        await(() -> tile(main, "Currency") != null);
        // The extra real and simulated time lets the remaining answers from the rates service land
        // before the tap.
        Thread.sleep(200);
        idle();
        tile(main, "Currency").performClick();
        assertEquals("Australian Dollar", text(main, R.id.fromTxt));
        keys(main, "1", "0");
        drag(main.findViewById(R.id.picker2), -2000);
        assertEquals("US Dollar", text(main, R.id.toTxt));
        // The converted amount comes over HTTP, so the test waits for 10 Australian dollars to
        // read 6.58 in US dollars at the service's rate.
        await(() -> text(main, R.id.toValue).equals("6.58"));
    }

    @Test
    public void purchase_buyStartsTheBillingFlowAndARestoreUnlocks() {
        // Code 7 for the buy request means already owned, which the app answers with a restore
        // rather than a new purchase.
        Billing billing = Billing.bind(7);
        MainActivity main = start();
        // Waiting for skusOffered makes sure the app has loaded the product before the buy button
        // is pressed.
        await(() -> billing.skusOffered && tile(main, "Currency") != null);
        idleFor(100);
        tile(main, "Currency").performClick();
        main.findViewById(R.id.buyBtn).performClick();
        // The restore stores isPurchased and shows the toast. It also hides the purchase view, the
        // ad container and, after an idle, the tile's lock.
        await(() -> prefs().getBoolean("isPurchased", false));
        assertEquals("Purchased re-stored!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.purchaseView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        idle();
        assertEquals(View.GONE, tile(main, "Currency").findViewById(R.id.lock).getVisibility());
    }

    @Test
    public void theme_paletteOpensThePickerAColourRecoloursSetKeepsBackReverts() {
        // A controller is kept so the activity can later be paused, stopped and asked to save its
        // state.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity main = controller.get();
        ViewPager pages = main.findViewById(R.id.viewPager);
        pages.setCurrentItem(2);
        idle();
        main.findViewById(R.id.theme_chng).performClick();
        // While unpurchased, the palette button opens the purchase view instead of the picker.
        assertEquals(View.VISIBLE, main.findViewById(R.id.purchaseView).getVisibility());

        prefs().edit().putBoolean("isPurchased", true).commit();
        // Back closes the purchase view; with the flag now stored, the same button opens the
        // colour picker.
        main.onBackPressed();
        main.findViewById(R.id.theme_chng).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.colorPicker).getVisibility());
        View wheel = main.findViewById(R.id.picker);
        // Touching the wheel's left edge at mid-height picks a colour, stores it in the color
        // preference at once, and repaints the wheel page and the keys in both the pager and
        // mFrame.
        touch(wheel, MotionEvent.ACTION_DOWN, 0, wheel.getHeight() / 2f);
        touch(wheel, MotionEvent.ACTION_UP, 0, wheel.getHeight() / 2f);
        int picked = prefs().getInt("color", 0);
        assertNotEquals(main.getResources().getColor(R.color.mainColor), picked);
        assertEquals(picked, background(main.findViewById(R.id.picker1)));
        assertEquals(Constants.keyColor, background(pages.findViewById(R.id.one)));
        assertEquals(Constants.keyColor, background(main.findViewById(R.id.mFrame).findViewById(R.id.one)));
        // Set keeps the colour and closes the picker.
        main.findViewById(R.id.setBtn).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.colorPicker).getVisibility());

        main.findViewById(R.id.theme_chng).performClick();
        idle();
        // A touch at the top centre previews another colour by storing it, and back then restores
        // the colour kept by Set.
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, 0);
        assertNotEquals(picked, prefs().getInt("color", 0));
        main.onBackPressed();
        assertEquals(picked, prefs().getInt("color", 0));
        assertEquals(picked, background(main.findViewById(R.id.picker1)));

        main.findViewById(R.id.theme_chng).performClick();
        // Default resets the stored colour to R.color.mainColor and closes the picker.
        main.findViewById(R.id.defaultBtn).performClick();
        assertEquals(main.getResources().getColor(R.color.mainColor), prefs().getInt("color", 0));
        assertEquals(View.GONE, main.findViewById(R.id.colorPicker).getVisibility());

        Bundle state = new Bundle();
        // The saved state goes through a real Parcel, as it does when the system kills the
        // process, and a new activity is created from it. The test passes if nothing throws.
        controller.pause().stop().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(MainActivity.class.getClassLoader());
        parcel.recycle();
        Robolectric.buildActivity(MainActivity.class).setup(restored);
        idle();
    }

    @Test
    public void linksAndFeedback_logosOpenTheBrowserMailPrefersGmailWhatsHotOpensItsPage() {
        MainActivity main = start();
        // Both logos start an ACTION_VIEW intent, which opens a browser.
        main.findViewById(R.id.banner).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        main.findViewById(R.id.ribillion).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

        // With no mail app known, the feedback intent is a plain ACTION_SEND with no component,
        // left for the system to resolve.
        main.findViewById(R.id.email).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertNull(mail.getComponent());
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo gmail = new ResolveInfo();
        gmail.activityInfo = new ActivityInfo();
        gmail.activityInfo.packageName = "com.google.android.gm";
        gmail.activityInfo.name = "ComposeActivityGmail";
        // Once the package manager reports a specific mail package for text/plain sends, the same
        // tap targets that package explicitly.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(send, gmail);
        main.findViewById(R.id.email).performClick();
        assertEquals("com.google.android.gm", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());

        main.findViewById(R.id.whatshot).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // WebActivity loads a URL containing WhatsHot, and its back button finishes the activity.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl().contains("WhatsHot"));
        web.findViewById(R.id.back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void ads_aBannerWhileNotBoughtNoneOnceBought() {
        MainActivity main = start();
        ViewGroup ads = main.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, ads.getVisibility());
        // While unpurchased, the ad container is visible and holds an AdView as its first child.
        assertTrue(ads.getChildAt(0) instanceof AdView);

        prefs().edit().putBoolean("isPurchased", true).commit();
        // With the flag stored, a fresh start hides the container.
        assertEquals(View.GONE, start().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void reminder_tenDaysOnAnAlarmFiresANotificationThatOpensTheApp() {
        // Read before start, so it is a lower bound on the time the alarm was set.
        long now = System.currentTimeMillis();
        MainActivity main = start();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(main.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // 864000000 ms = 10 days × 24 h × 3600 s × 1000 ms. The alarm repeats every ten days, and
        // its first trigger lies at least one interval ahead.
        assertEquals(864000000L, alarm.getIntervalMs());
        assertTrue(alarm.getTriggerAtMs() >= now + 864000000L);
        // The alarm's PendingIntent targets Receiver.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(Receiver.class.getName(), fired.getComponent().getClassName());

        // The receiver is called directly with that intent, and the first posted notification must
        // open MainActivity when tapped.
        new Receiver().onReceive(main, fired);
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
