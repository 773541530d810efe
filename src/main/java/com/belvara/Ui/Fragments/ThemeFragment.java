package com.belvara.Ui.Fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.belvara.Custom.CustomTextView;
import com.belvara.Custom.CustomViewPager;
import com.belvara.Ui.Activity.WebActivity;
import com.belvara.Utills.Constants;
import com.belvara.Utills.Interfaces;
import com.anyunitconverter.R;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Display theme for converter screens
 */

public class ThemeFragment extends BaseFragment {
    ImageView mThemeChng, mBanner, mEmail, mWhatshot, mRibillion;
    RelativeLayout mColorPicker, mBG;
    CustomTextView mSetBtn, mDefaultBtn;
    ColorPicker picker;
    CustomTextView mYear;
    SVBar svBar;
    CustomViewPager viewPager;
    /**
     * True only while the picker overlay is open; opening sets it, and Set, Default and backClick
     * clear it.
     */
    public boolean isPickerVisible = false;

    /**
     * Told true when the picker opens and false whenever it closes; may be null.
     */
    public OnPickerShow mOnPickerShow;

    public interface OnPickerShow {
        void onPickerShow(boolean isShow);
    }

    public ThemeFragment() {
    }

    /**
     * The pager is not an argument, as the arguments are kept with the saved state: onCreateView
     * finds the activity's own.
     */
    public static ThemeFragment newInstance(int someInt, String someTitle) {
        ThemeFragment myFragment = new ThemeFragment();

        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmnet_theme, container, false);
        mThemeChng = view.findViewById(R.id.theme_chng);
        picker = view.findViewById(R.id.picker);
        mYear = view.findViewById(R.id.year);
        mBG = view.findViewById(R.id.bg);
        mBanner = view.findViewById(R.id.banner);
        mEmail = view.findViewById(R.id.email);
        mWhatshot = view.findViewById(R.id.whatshot);
        mRibillion = view.findViewById(R.id.ribillion);
        mColorPicker = view.findViewById(R.id.colorPicker);
        mColorPicker.setVisibility(View.GONE);

        svBar = view.findViewById(R.id.svbar);
        mDefaultBtn = view.findViewById(R.id.defaultBtn);
        mSetBtn = view.findViewById(R.id.setBtn);
        // Taken from the hosting activity, so the fragment must be attached here and the
        // activity's layout must contain R.id.viewPager.
        viewPager = getActivity().findViewById(R.id.viewPager);

        // Links the saturation/value bar so that moving it adjusts the picker's colour.
        picker.addSVBar(svBar);

        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int defaultColor) {
                Constants.defaultColor = defaultColor;
                setColor(defaultColor);
                // Tints the Set button with the live colour so that it previews the choice.
                DrawableCompat.setTint(DrawableCompat.wrap(mSetBtn.getBackground()), defaultColor);
                if (Interfaces.mColorChange.size() != 0) {
                    for (Interfaces.OnColorChange change : Interfaces.mColorChange)
                        change.onColorChange(defaultColor);
                }
            }
        });

        mThemeChng.setOnClickListener(v -> {
            if (getIsPurchased()) {
                viewPager.setPagingEnabled(false);
                isPickerVisible = true;
                mColorPicker.setVisibility(View.VISIBLE);
                // Fades the background in over 500 ms; the closing paths fade it out with the
                // default duration.
                mBG.animate().alpha(1).setDuration(500);
                if (mOnPickerShow != null)
                    mOnPickerShow.onPickerShow(true);
            } else {
                // Without a purchase the tap goes to mItemClickList, if one is set, and the picker
                // stays hidden.
                if (mItemClickList != null) {
                    mItemClickList.onItemClick();
                }
            }
        });
        mBanner.setOnClickListener((v) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.converter.example/"));
            startActivity(intent);
        });
        mWhatshot.setOnClickListener((v) -> {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            startActivity(intent);
        });
        mEmail.setOnClickListener((v) -> {
            // The body lists the OS release, the app version and the device model; versionName
            // stays empty if the package lookup fails.
            String mobileandroidversion = android.os.Build.VERSION.RELEASE;
            String mobiledevice = android.os.Build.MODEL;
            String versionName = "";
            try {
                versionName = getActivity().getPackageManager()
                        .getPackageInfo(getActivity().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String pattern = "<pre style='color:#696969'>Android version - " + mobileandroidversion + " <br/>" + "App Version - "
                    + versionName + " <br/>" + "Device - " + mobiledevice + "<br/></pre>";
            String data = "Hi Guys,<br/><br/><br/><br/>" + pattern;

            Intent email = new Intent(Intent.ACTION_SEND);
            String[] recipientList = {"feedback@converter.example"};
            email.setType("text/plain");
            email.putExtra(Intent.EXTRA_EMAIL, recipientList);
            email.putExtra(Intent.EXTRA_SUBJECT, "Any Unit Converter Feedback");
            // Html.fromHtml turns the markup into styled text, so the br tags become line breaks.
            email.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(data));

            // Prefer the Gmail app when it is installed
            ResolveInfo best = null;
            final List<ResolveInfo> matches = getActivity().getPackageManager().queryIntentActivities(email, 0);
            for (final ResolveInfo info : matches) {
                // The first activity whose package ends in .gm or whose class name contains gmail
                // is chosen.
                if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
                    best = info;
                    break;
                }
            }

            // Without a match any e-mail client may take it; the toast covers a failed launch.
            if (best != null) {
                email.setClassName(best.activityInfo.packageName, best.activityInfo.name);
            }
            try {
                startActivity(email);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        });

        mRibillion.setOnClickListener((v) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio.example/"));
            startActivity(intent);
        });

        mSetBtn.setOnClickListener((v) -> {
            viewPager.setPagingEnabled(true);
            isPickerVisible = false;
            mBG.animate().alpha(0);
            mColorPicker.setVisibility(View.GONE);
            // Committing here makes this colour the one backClick restores.
            Constants.lastDefaultColor = Constants.defaultColor;
            if (mOnPickerShow != null)
                mOnPickerShow.onPickerShow(false);
        });

        mDefaultBtn.setOnClickListener((v) -> {
            if (mOnPickerShow != null)
                mOnPickerShow.onPickerShow(false);
            // The picker is reset to the resource main colour first; Constants.defaultColor is
            // then recorded and broadcast.
            picker.setColor(ContextCompat.getColor(getActivity(), R.color.mainColor));
            Constants.lastDefaultColor = Constants.defaultColor;
            viewPager.setPagingEnabled(true);
            isPickerVisible = false;
            mBG.animate().alpha(0);
            mColorPicker.setVisibility(View.GONE);
            if (Interfaces.mColorChange.size() != 0) {
                for (Interfaces.OnColorChange change : Interfaces.mColorChange)
                    change.onColorChange(Constants.defaultColor);
            }
        });

        // getColor supplies the starting colour and also seeds lastDefaultColor, so backClick
        // before any Set returns to it.
        picker.setColor(getColor());
        Constants.lastDefaultColor = getColor();

        Date currentTime = Calendar.getInstance().getTime();
        // Locale.US keeps the year in ASCII digits whatever the device locale.
        String date = new SimpleDateFormat("yyyy",
                Locale.US).format(currentTime);
        mYear.setText("Copyright © " + date + " Example Studio (Pvt) Ltd.");
        return view;
    }

    /**
     * Discards an uncommitted preview by setting the picker back to lastDefaultColor, then closes
     * the overlay the same way Set does.
     */
    public void backClick() {
        picker.setColor(Constants.lastDefaultColor);
        viewPager.setPagingEnabled(true);
        isPickerVisible = false;
        mBG.animate().alpha(0);
        mColorPicker.setVisibility(View.GONE);
        if (mOnPickerShow != null)
            mOnPickerShow.onPickerShow(false);
    }

    public void setOnPickerShowListener(OnPickerShow onItemPickerClickListener) {
        this.mOnPickerShow = onItemPickerClickListener;
    }

    /**
     * Receives taps on the theme button when getIsPurchased is false; may be null.
     */
    public OnItemClickList mItemClickList;

    public interface OnItemClickList {
        void onItemClick();
    }

    public void setOnItemClickListener(OnItemClickList onItemClickListener) {
        this.mItemClickList = onItemClickListener;
    }
}
