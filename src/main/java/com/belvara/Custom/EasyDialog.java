/*
 * Builds a chainable popup on a translucent full-screen Dialog: an outer frame fills the window
 * and holds one inner frame that carries the caller's layout. The setters only record options or
 * change the frames, and show() turns them into the inner frame's layout params, measuring the
 * anchor's screen position at that moment. The setters therefore take effect only when show()
 * runs. The dismiss listener is hooked to the Dialog itself, so it runs however the popup closes.
 */
package com.belvara.Custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * A popup anchored to a view: the layout sits above the view (gravity 0) or below it, between
 * the given left and right margins, over a full-screen window of the outside colour.
 */
public class EasyDialog {
    private final Dialog dialog;
    private final FrameLayout outside;
    private final FrameLayout content;
    private View attachedView;
    /**
     * 0, the default, places the popup above the anchor; any other value places it below.
     */
    private int gravity;
    private boolean touchOutsideDismiss;
    private boolean matchParent;
    private int marginLeft, marginRight;
    private OnEasyDialogDismissed onEasyDialogDismissed;

    public EasyDialog(Context context) {
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        outside = new FrameLayout(context);
        content = new FrameLayout(context);
        // Being clickable, the inner frame consumes taps on the popup, so only taps on the
        // uncovered outer frame reach the outside listener below.
        content.setClickable(true);
        outside.addView(content);
        outside.setOnClickListener(v -> {
            if (touchOutsideDismiss) {
                dismiss();
            }
        });
        dialog.setContentView(outside);
        dialog.setOnDismissListener(d -> {
            if (onEasyDialogDismissed != null) {
                onEasyDialogDismissed.onDismissed();
            }
        });
    }

    public EasyDialog setLayout(View layout) {
        content.removeAllViews();
        content.addView(layout);
        return this;
    }

    public EasyDialog setBackgroundColor(int color) {
        content.setBackgroundColor(color);
        return this;
    }

    public EasyDialog setLocationByAttachedView(View view) {
        attachedView = view;
        return this;
    }

    public EasyDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean touchOutsideDismiss) {
        this.touchOutsideDismiss = touchOutsideDismiss;
        // Ties the back key to the same option: when taps outside do not dismiss, back does not
        // cancel either.
        dialog.setCancelable(touchOutsideDismiss);
        return this;
    }

    public EasyDialog setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    public EasyDialog setMarginLeftAndRight(int left, int right) {
        marginLeft = left;
        marginRight = right;
        return this;
    }

    public EasyDialog setOutsideColor(int color) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(color));
        }
        return this;
    }

    /**
     * Places the layout by the anchor with the current margins and shows the popup; called again,
     * it only places the layout anew.
     */
    public void show() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = marginLeft;
        params.rightMargin = marginRight;
        // With matchParent the inner frame fills the height and the anchor is ignored. With no
        // anchor, the frame keeps the default gravity and gets no vertical margin.
        if (attachedView != null && !matchParent) {
            int[] location = new int[2];
            attachedView.getLocationOnScreen(location);
            if (gravity == 0) {
                params.gravity = Gravity.BOTTOM;
                // This is the distance from the anchor's top to the bottom of its root view, so
                // the popup's bottom edge sits on the anchor's top. For example, a root height of
                // 1920 and an anchor top of 1500 give a margin of 420; the margin is clamped at 0
                // when the anchor lies past the root's height.
                params.bottomMargin = Math.max(0, attachedView.getRootView().getHeight() - location[1]);
            } else {
                params.gravity = Gravity.TOP;
                // This is the anchor's bottom edge in screen coordinates; for example, a top of
                // 300 plus a height of 100 gives a top margin of 400.
                params.topMargin = location[1] + attachedView.getHeight();
            }
        }
        content.setLayoutParams(params);
        Window window = dialog.getWindow();
        if (window != null) {
            // Forces the window to full screen so the outer frame, and with it the outside-tap
            // area, covers the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setOnEasyDialogDismissed(OnEasyDialogDismissed listener) {
        onEasyDialogDismissed = listener;
    }

    public interface OnEasyDialogDismissed {
        void onDismissed();
    }
}
