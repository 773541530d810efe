/*
 * Supplies the intro pages: newInstance records a page index in the arguments, and onCreateView
 * inflates the matching one of four layouts.
 */
package com.belvara.Ui.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.anyunitconverter.R;

public class IntroFragment extends BaseFragment {

    /**
     * someTitle is stored alongside the page, but only page is read when the view is built.
     */
    public static IntroFragment newInstance(int page, String someTitle) {
        IntroFragment myFragment = new IntroFragment();

        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putString("someTitle", someTitle);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Get the arguments from the bundle
        int position = getArguments().getInt("page", 0); // 0 is the default value.

        View view;
        // Pages 0 to 3 map to the first through fourth intro layouts; any other index, such as 4
        // or -1, falls back to the first.
        if (position == 0) {
            view = inflater.inflate(R.layout.fragment_intro_one, container, false);
        } else if (position == 1) {
            view = inflater.inflate(R.layout.fragment_intro_two, container, false);
        } else if (position == 2) {
            view = inflater.inflate(R.layout.fragment_intro_three, container, false);
        } else if (position == 3){
            view = inflater.inflate(R.layout.fragment_intro_four, container, false);
        }else {
            view = inflater.inflate(R.layout.fragment_intro_one, container, false);
        }
        return view;
    }

}
