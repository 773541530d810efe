/*
 * Runs activity checks under an xlarge landscape configuration: the splash hides with no tutorial
 * started, a fifth favourite slot, and the bottom menu dialog's theme colours, WhatsHot page,
 * feedback and link entries. The theme test depends on order: it first opens Theme Colours with
 * isPurchased unset and expects the purchase panel, then writes isPurchased so the next opening
 * reaches the colour picker.
 */
package com.belvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.anyunitconverter.R;
import com.belvara.Ui.Activity.MainActivity;
import com.belvara.Utills.Constants;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The tablet's jobs (JOBS.md), on a large landscape screen. */
@Config(qualifiers = "xlarge-land")
public class TabletJobsTest extends AppTestBase {

    @Test
    public void start_tabletsSkipTheTutorial() {
        MainActivity main = start();
        // After five idle seconds the splash is gone and no further activity, such as a tutorial,
        // was started.
        idleFor(5000);
        assertEquals(View.GONE, main.findViewById(R.id.splashImage).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void favourites_aTabletHasAFifthSlot() {
        MainActivity main = start();
        // The tablet layout has a fifth slot; dropping Volume there removes its grid tile and
        // shows the slot icon.
        dragToSlot(main, "Volume", R.id.img5);
        assertEquals(View.VISIBLE, main.findViewById(R.id.icon4).getVisibility());
        assertNull(tile(main, "Volume"));
        main.findViewById(R.id.img5).performClick();
        assertEquals("Volume Unit Conversion", text(main, R.id.cat_title));
    }

    @Test
    public void themeDialog_themeColoursWhatsHotFeedbackAndLinks() {
        MainActivity main = start();
        main.findViewById(R.id.bottomView).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // Without a purchase, Theme Colours closes the dialog and shows the purchase panel instead
        // of the picker.
        popup.findViewById(R.id.themeColours).performClick();
        assertFalse(popup.isShowing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.purchaseView).getVisibility());

        // commit() writes synchronously, so the next menu click already reads the purchase.
        prefs().edit().putBoolean("isPurchased", true).commit();
        main.findViewById(R.id.bottomView).performClick();
        popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.themeColours).performClick();
        idle();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.colorPicker).getVisibility());
        assertEquals("Theme Colours", text(popup.findViewById(R.id.colorPicker).getRootView(), R.id.titleTxt));
        View wheel = popup.findViewById(R.id.picker);
        // Touches the wheel at its left edge, half way down; in the ColorPicker stub any touch
        // outside the centre disc sets the hue from its angle and reports the colour to the
        // listener.
        touch(wheel, MotionEvent.ACTION_DOWN, 0, wheel.getHeight() / 2f);
        int picked = prefs().getInt("color", 0);
        assertEquals(picked, Constants.defaultColor);
        assertEquals(Constants.keyColor, background(main.findViewById(R.id.one)));
        popup.findViewById(R.id.setBtn).performClick();
        assertFalse(popup.isShowing());
        assertEquals(picked, prefs().getInt("color", 0));

        main.findViewById(R.id.bottomView).performClick();
        popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.whatsHot).performClick();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.web).getVisibility());
        assertTrue(shadowOf((WebView) popup.findViewById(R.id.webView)).getLastLoadedUrl().contains("WhatsHot"));
        // Back on the web page closes that dialog, and a new menu dialog opens on the theme view.
        popup.findViewById(R.id.backView).performClick();
        assertFalse(popup.isShowing());
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotSame(popup, menu);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.themeView).getVisibility());

        menu.findViewById(R.id.emailFeedback).performClick();
        // getNextStartedActivity hands out each started intent once, so each assertion sees only
        // the intent from the click just before it: a chooser for feedback, VIEW for each link.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        menu.findViewById(R.id.ribillion).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        menu.findViewById(R.id.banner).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }
}
