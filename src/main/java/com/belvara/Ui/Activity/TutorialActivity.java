/*
 * Shows a three-page introduction in a ViewPager with Back, Next and Got it buttons. Back and Next
 * move the pager one page at a time. A page-change listener shows only the buttons that fit the
 * current page. Got it closes the screen and records through setIsShowIntro that the intro has
 * been seen. The system back key instead returns RESULT_OK with an isBack extra and leaves that
 * flag unchanged.
 */
package com.belvara.Ui.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvara.Custom.CustomTextView;
import com.belvara.Ui.Fragments.IntroFragment;
import com.anyunitconverter.R;

public class TutorialActivity extends BaseActivity {
    MyPagerAdapter adapterViewPager;
    CustomTextView mBack, mNext, mGotIt;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        viewPager =  findViewById(R.id.viewpager);
        mGotIt = findViewById(R.id.got_it);
        mNext = findViewById(R.id.next);
        mBack = findViewById(R.id.back);
        adapterViewPager = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapterViewPager);
        // Back is hidden on the first page and Next on the last, so the visible buttons only ask
        // for pages within 0 to 2.
        mNext.setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() + 1));
        mBack.setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() - 1));
        mGotIt.setOnClickListener(v -> {
            // Records the flag after finish() is requested, which still runs because finish() does
            // not return early; getIsShowIntro returns true from then on.
            finish();
            setIsShowIntro(true);
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // These checks assume exactly three pages, so position 2 is the last page;
                // changing NUM_ITEMS requires updating that test.
                if (position == 0) {
                    mBack.setVisibility(View.GONE);
                    mNext.setVisibility(View.VISIBLE);
                    mGotIt.setVisibility(View.GONE);
                } else if (position == 2) {
                    mBack.setVisibility(View.VISIBLE);
                    mNext.setVisibility(View.GONE);
                    mGotIt.setVisibility(View.VISIBLE);
                } else {
                    mBack.setVisibility(View.VISIBLE);
                    mNext.setVisibility(View.VISIBLE);
                    mGotIt.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener reacts only to page changes, so the button state for the first page is set
        // here directly.
        viewPager.setCurrentItem(0);
        mBack.setVisibility(View.GONE);
        mNext.setVisibility(View.VISIBLE);
        mGotIt.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Leaving through system back reports isBack to the caller and, unlike Got it, does not
        // mark the intro as seen.
        Intent intent = new Intent();
        intent.putExtra("isBack", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Must match the cases in getItem, which returns null for any other position.
         */
        private int NUM_ITEMS = 3;

        MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return IntroFragment.newInstance(0, "Page # 0");
                case 1:
                    return IntroFragment.newInstance(1, "Page # 1");
                case 2:
                    return IntroFragment.newInstance(2, "Page # 2");
                default:
                    return null;
            }
        }

        // Returns the page title
        @Override
        public CharSequence getPageTitle(int position) {
            return "Page " + position;
        }
    }
}
