/*
 * Checks, through a MainActivity started by the AppTestBase helpers, the expression evaluator, the
 * keypad's input limits, result rounding and grouping, the temperature sign toggle, favourite
 * slots kept across starts and the ways out of the purchase panel. Each test starts its own
 * activity; the favourites test starts a second one to read what the first saved.
 */
package com.belvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.view.View;

import com.anyunitconverter.R;
import com.belvara.Ui.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest extends AppTestBase {

    @Test
    public void eval_precedenceSignsPowersFunctionsAndErrors() {
        MainActivity main = start();
        assertEquals(14, main.eval("2+3*4"), 0);
        // Power binds tighter than unary minus: the result is -(5^2) = -25, not (-5)^2 = 25.
        assertEquals(-25, main.eval("-(2+3)^2"), 0);
        assertEquals(2.5, main.eval("10/4"), 0);
        // sin(90) counts as 1, so sin takes degrees: 4 + 1 = 5, with a small tolerance for
        // floating-point rounding in sin.
        assertEquals(5, main.eval("sqrt(16)+sin(90)"), 1e-12);
        // Traced: (-40-32)*5/9 = -72*5/9 = -40, and adding then subtracting 273.15 returns -40 up
        // to rounding.
        assertEquals(-40, main.eval("((-40-32)*5/9+273.15-273.15)"), 1e-9);
        // An unknown function name and an unmatched closing bracket must both throw rather than
        // give a number.
        assertThrows(RuntimeException.class, () -> main.eval("log(2)"));
        assertThrows(RuntimeException.class, () -> main.eval("2)"));
    }

    @Test
    public void keypad_oneDotLeadingZerosFifteenDigitsAndClear() {
        MainActivity main = start();
        // The second zero collapses into the first, and the second dot is ignored, leaving "0.".
        keys(main, "0", "0", ".", ".");
        assertEquals("0.", text(main, R.id.fromValue));
        keys(main, "5");
        assertEquals("0.5", text(main, R.id.fromValue));
        keys(main, "clear");
        assertEquals("0", text(main, R.id.fromValue));
        // Typing a digit over "0" replaces the zero instead of appending to it.
        keys(main, "clear", "7");
        assertEquals("7", text(main, R.id.fromValue));
        // Sixteen nines after the 7 would make 17 digits; only 15 are kept (7 and fourteen nines),
        // shown with thousands commas.
        for (int i = 0; i < 16; i++) {
            keys(main, "9");
        }
        assertEquals("799,999,999,999,999", text(main, R.id.fromValue));
    }

    @Test
    public void calculate_roundsGroupsAndShowsZero() {
        MainActivity main = start();
        keys(main, "1");
        // The result is rounded to three decimals.
        assertEquals("0.033", text(main, R.id.toValue));
        keys(main, "clear");
        // Clearing shows a plain "0" rather than a rounded "0.000".
        assertEquals("0", text(main, R.id.toValue));
        // Seven nines check grouping and three-decimal rounding together.
        keys(main, "9", "9", "9", "9", "9", "9", "9");
        assertEquals("328,083.957", text(main, R.id.toValue));
    }

    @Test
    public void temperatureSign_flipsOnlyNonZeroTemperaturesAndClearsToZero() {
        MainActivity main = start();
        keys(main, "5");
        // Outside Temperature, tapping the value leaves its sign unchanged.
        main.findViewById(R.id.fromValue).performClick();
        assertEquals("5", text(main, R.id.fromValue));

        tile(main, "Temperature").performClick();
        keys(main, "clear");
        main.findViewById(R.id.fromValue).performClick();
        // Zero is not flipped, so "-0" never appears.
        assertEquals("0", text(main, R.id.fromValue));
        keys(main, "5");
        main.findViewById(R.id.fromValue).performClick();
        assertEquals("-5", text(main, R.id.fromValue));
        // 23 matches -5*9/5+32 for the temperature pair that opens by default.
        assertEquals("23", text(main, R.id.toValue));
        main.findViewById(R.id.fromValue).performClick();
        assertEquals("5", text(main, R.id.fromValue));
        main.findViewById(R.id.fromValue).performClick();
        // Clear after a flip still resets to "0", not "-0".
        keys(main, "clear");
        assertEquals("0", text(main, R.id.fromValue));
    }

    @Test
    public void favouriteSlots_keptForTheNextStartAndATakenSlotRefusesADrop() {
        MainActivity main = start();
        dragToSlot(main, "Weight", R.id.img3);
        // Slot 3 already holds Weight, so the Area drop is refused and Area stays in the grid.
        dragToSlot(main, "Area", R.id.img3);
        assertNotNull(tile(main, "Area"));
        main.findViewById(R.id.img4).performLongClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.drop4).getVisibility());

        // A fresh start must rebuild the slots from what the first activity saved: Weight stays
        // out of the grid, and its slot opens Weight with Gram as the from-unit.
        MainActivity again = start();
        assertEquals(View.VISIBLE, again.findViewById(R.id.icon2).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.drop3).getVisibility());
        assertNull(tile(again, "Weight"));
        again.findViewById(R.id.img3).performClick();
        assertEquals("Gram", text(again, R.id.fromTxt));
    }

    @Test
    public void purchasePanel_noPlanOnOfferCancelAndBackClose() {
        MainActivity main = start();
        // The Currency tile is awaited because it may not be in the grid yet when start() returns.
        await(() -> tile(main, "Currency") != null);
        tile(main, "Currency").performClick();
        main.findViewById(R.id.buyBtn).performClick();
        assertEquals("Currently there are no Purchase plan available!", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.cancelBtn).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.purchaseView).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.pickView).getVisibility());
        tile(main, "Currency").performClick();
        // Back with the purchase panel open only closes the panel; the activity keeps running.
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.purchaseView).getVisibility());
        assertFalse(main.isFinishing());
    }
}
