/*
 * Forwards each click to MainActivity.onThemeColoursClick, together with the clicked view and the
 * dialog widgets captured at construction. One instance can therefore serve any view that shares
 * the same dialog state.
 */
package com.belvara.Ui.Activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvara.Custom.CustomTextView;
import com.belvara.Custom.EasyDialog;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;

public final class OpenDialogClickListener implements View.OnClickListener {
   private final MainActivity activity;
   /**
    * The array is held by reference and not copied, so element changes made by onThemeColoursClick
    * carry over into later clicks.
    */
   private final boolean[] flags;
   private final LinearLayout layout;
   private final RelativeLayout panel;
   private final CustomTextView text;
   private final ColorPicker picker;
   private final SVBar bar;
   private final EasyDialog dialog;

   public OpenDialogClickListener(MainActivity activity, boolean[] flag, LinearLayout layout, RelativeLayout panel,
           CustomTextView text, ColorPicker picker, SVBar bar, EasyDialog dialog) {
      this.activity = activity;
      this.flags = flag;
      this.layout = layout;
      this.panel = panel;
      this.text = text;
      this.picker = picker;
      this.bar = bar;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      activity.onThemeColoursClick(flags, layout, panel, text, picker, bar, dialog, view);
   }
}
