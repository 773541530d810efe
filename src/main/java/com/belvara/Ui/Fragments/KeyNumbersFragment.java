/*
 * Shows a twelve-key numeric pad (ten digits, a dot and clear). A press plays a click and flashes
 * the key in a highlight colour that fades back, and the release sends the key's text to the
 * static Interfaces.mItemClickList. Colours are not held per view: setColors derives key, line and
 * highlight colours from one main colour and writes them into static Constants, and the registered
 * colour listener then repaints every key and divider from those values. The touch handler,
 * fadeOut and the colour listener all read the same Constants, so a colour change also affects
 * highlights and fades that start after it. Keys get touch listeners only when the isEnable
 * argument is true.
 */
package com.belvara.Ui.Fragments;

import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.belvara.Utills.Constants;
import com.belvara.Utills.Interfaces;
import com.anyunitconverter.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Display the number key for converter screen
 */

public class KeyNumbersFragment extends BaseFragment {


    /**
     * The twelve key views; the touch handler finds the pressed key by comparing the touched
     * view's reference against each of these.
     */
    RelativeLayout mOne, mTwo, mThree, mFour, mFive, mSix, mSeven, mEight, mNine, mDot, mZero, mClear;
    /**
     * Defaults to true, so a fragment built without arguments still has a working pad; otherwise
     * the isEnable argument replaces it.
     */
    boolean isEnable = true;
    LinearLayout mMainLayout;

    /**
     * Divider views painted with Constants.lineColor; mLineLeft and mLineRight are looked up only
     * on tablets and stay null on phones.
     */
    View mLineOne,mLineTwo,mLineThree,mLineFour,mLineFive,mLineSix,mLineSeven,mLineLeft,mLineRight;
    /**
     * Kept in a field so onDestroyView can pass the same instance to remove.
     */
    Interfaces.OnItemColorChangeListener colorListener;

    public KeyNumbersFragment() {
    }

    /**
     * someInt and someTitle are stored in the arguments, but onCreateView reads only isEnable.
     */
    public static KeyNumbersFragment newInstance(int someInt, String someTitle, boolean isEnable) {
        KeyNumbersFragment myFragment = new KeyNumbersFragment();

        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        args.putBoolean("isEnable", isEnable);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_key_number, container, false);
        mOne = view.findViewById(R.id.one);
        mTwo = view.findViewById(R.id.two);
        mThree = view.findViewById(R.id.three);
        mFour = view.findViewById(R.id.four);
        mFive = view.findViewById(R.id.five);
        mSix = view.findViewById(R.id.six);
        mSeven = view.findViewById(R.id.seven);
        mEight = view.findViewById(R.id.eight);
        mNine = view.findViewById(R.id.nine);
        mDot = view.findViewById(R.id.dot);
        mZero = view.findViewById(R.id.zero);
        mClear = view.findViewById(R.id.clear);
        mMainLayout = view.findViewById(R.id.mainL);

        if(isTablet()) {
            mLineLeft = view.findViewById(R.id.line_left);
            mLineRight = view.findViewById(R.id.line_right);
        }
        mLineOne = view.findViewById(R.id.line_one);
        mLineTwo = view.findViewById(R.id.line_two);
        mLineThree = view.findViewById(R.id.line_three);
        mLineFour = view.findViewById(R.id.line_four);
        mLineFive = view.findViewById(R.id.line_five);
        mLineSix = view.findViewById(R.id.line_six);
        mLineSeven = view.findViewById(R.id.line_seven);

        if(getArguments() != null) {
            isEnable = getArguments().getBoolean("isEnable");
        }
        // When isEnable is false no key has a listener, so touches give no sound, no highlight and
        // no value.
        if (isEnable) {
            mOne.setOnTouchListener(onTouchListener);
            mTwo.setOnTouchListener(onTouchListener);
            mThree.setOnTouchListener(onTouchListener);
            mFour.setOnTouchListener(onTouchListener);
            mFive.setOnTouchListener(onTouchListener);
            mSix.setOnTouchListener(onTouchListener);
            mSeven.setOnTouchListener(onTouchListener);
            mEight.setOnTouchListener(onTouchListener);
            mNine.setOnTouchListener(onTouchListener);
            mDot.setOnTouchListener(onTouchListener);
            mZero.setOnTouchListener(onTouchListener);
            mClear.setOnTouchListener(onTouchListener);

        }
        // This listener goes through a static setter and is taken off again in onDestroyView.
        // setColors must run first because every view below reads the Constants it has just
        // rewritten.
        Interfaces.setOnItemColorChangeListener(colorListener = new Interfaces.OnItemColorChangeListener() {
            @Override
            public void onItemColorChange(int mColor) {
                setColors(mColor);
                mMainLayout.setBackgroundColor(Constants.keyColor);
                mOne.setBackgroundColor(Constants.keyColor);
                mTwo.setBackgroundColor(Constants.keyColor);
                mThree.setBackgroundColor(Constants.keyColor);
                mFour.setBackgroundColor(Constants.keyColor);
                mFive.setBackgroundColor(Constants.keyColor);
                mSix.setBackgroundColor(Constants.keyColor);
                mSeven.setBackgroundColor(Constants.keyColor);
                mEight.setBackgroundColor(Constants.keyColor);
                mNine.setBackgroundColor(Constants.keyColor);
                mDot.setBackgroundColor(Constants.keyColor);
                mZero.setBackgroundColor(Constants.keyColor);
                mClear.setBackgroundColor(Constants.keyColor);

                mLineOne.setBackgroundColor(Constants.lineColor);
                mLineTwo.setBackgroundColor(Constants.lineColor);
                mLineThree.setBackgroundColor(Constants.lineColor);
                mLineFour.setBackgroundColor(Constants.lineColor);
                mLineFive.setBackgroundColor(Constants.lineColor);
                mLineSix.setBackgroundColor(Constants.lineColor);
                mLineSeven.setBackgroundColor(Constants.lineColor);
                if(isTablet()) {
                    if(mLineLeft != null && mLineRight != null) {
                        mLineLeft.setBackgroundColor(Constants.lineColor);
                        mLineRight.setBackgroundColor(Constants.lineColor);
                    }
                }
            }
        });
        // Only fills the Constants; the views keep their layout colours until onItemColorChange
        // runs.
        setColors(ContextCompat.getColor(getActivity(), R.color.mainColor));
        return view;
    }

    /**
     * Tablets get lighter colours. blendARGB moves each channel toward white, 10% for the key
     * colour and 30% for line and highlight, so a channel of 100 becomes 100 + 0.3 × (255 − 100) ≈
     * 146. On both branches the line and highlight colours end up equal.
     */
    public void setColors(int mainColor) {
        if(isTablet()) {
            Constants.keyColor = convertColor(mainColor, 16, 11, 10);
            Constants.keyColor = ColorUtils.blendARGB(Constants.keyColor, Color.WHITE, .1f);
            Constants.lineColor = convertColor(mainColor, 19, 20, 19);
            Constants.keySelectionColor=convertColor(mainColor, 19, 20, 19);
            Constants.lineColor = ColorUtils.blendARGB(Constants.lineColor, Color.WHITE, 0.3f);
            Constants.keySelectionColor = ColorUtils.blendARGB(Constants.keySelectionColor, Color.WHITE, 0.3f);

        } else {
            Constants.keyColor =convertColor(mainColor, -5, -14, -15);
            Constants.lineColor = convertColor(mainColor, 19, 20, 19);
            Constants.keySelectionColor = convertColor(mainColor, 19, 20, 19);
        }
    }

    /**
     * Keeps the RGB channels of color and replaces its alpha with ratio scaled to 0–255 and
     * rounded, e.g. ratio 0.5 gives round(127.5) = 128.
     */
    public static int getColorWithAlpha(int color, float ratio) {
        int alpha = Math.round(ratio * 255.0f);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(alpha, r, g, b);
    }

    @Override
    public void onDestroyView() {
        Interfaces.mColorChange.remove(colorListener);
        super.onDestroyView();
    }

    @Override
    public boolean isTablet() {
        // Masks the size bits of screenLayout, so large and xlarge screens both count as tablets;
        // with no activity attached it reports false.
        if(getActivity() != null) {
            return (getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        } else return false;
    }

    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            // The action is compared unmasked, so only plain down and up are handled; move and
            // cancel fall through to default and send nothing.
            int action = motionEvent.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    playSound();
                    v.setBackgroundColor(Constants.keySelectionColor);
                    // Each press starts its own Timer, ended once it has run. The fade runs after
                    // 200 ms on the Timer thread, so it is posted to the key's UI thread, which
                    // still works after the fragment has left its activity.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            v.post(() -> fadeOut(v));
                        }
                    }, 200);
                    break;

                // The value is sent on any release, even after the finger has slid off the key,
                // because no position check is made.
                case MotionEvent.ACTION_UP:
                    if (v == mOne) {
                        passValue("1");
                    } else if (v == mTwo) {
                        passValue("2");
                    } else if (v == mThree) {
                        passValue("3");
                    } else if (v == mFour) {
                        passValue("4");
                    } else if (v == mFive) {
                        passValue("5");
                    } else if (v == mSix) {
                        passValue("6");
                    } else if (v == mSeven) {
                        passValue("7");
                    } else if (v == mEight) {
                        passValue("8");
                    } else if (v == mNine) {
                        passValue("9");
                    } else if (v == mDot) {
                        passValue(".");
                    } else if (v == mZero) {
                        passValue("0");
                    } else if (v == mClear) {
                        passValue("clear");
                    }
                    break;

                default:
                    break;
            }
            // Returning true consumes the down event, which this view needs in order to receive
            // the matching ACTION_UP.
            return true;
        }
    };

    /**
     * The key is reset to the current Constants.keyColor at the end, so a theme change made during
     * the fade is picked up.
     */
    public void fadeOut(final View view) {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setBackgroundColor(Constants.keyColor);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);
    }

    public void playSound() {
        // Each press builds a new player, so quick presses can overlap, and each player releases
        // itself when its sound completes. create returns null when the sound can't be prepared,
        // and the press then stays silent.
        MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.numberpad_tab_sound_new);
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();
        }
    }
    /**
     * With no listener registered the value is dropped.
     */
    public void passValue(String value) {
        if (Interfaces.mItemClickList != null)
            Interfaces.mItemClickList.onItemClick(value);
    }


}
