/*
 * Shows the grid of unit-conversion categories and keeps it in step with saved preferences and
 * app-wide listeners. setData builds the list from the bundled Conversions.plist asset and swaps
 * in the saved current category. It then drops any category held in a favourite slot. Finally it
 * either requests the currency list from the network or, when offline, may re-add a saved Currency
 * category. OnResponce turns the currency reply into a Currency category appended to the same
 * list, which the adapter displays. Tile taps come from the adapter, while re-adds, removals,
 * selection clearing and colour changes arrive through static listeners registered on Interfaces
 * in onCreateView.
 */
package com.belvara.Ui.Fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.belvara.Adapters.GridAdapter;
import com.belvara.Custom.CustomRecyclerView;
import com.belvara.Models.CategoryMainType;
import com.belvara.Models.CategorySubType;
import com.belvara.Models.GridItem;
import com.belvara.Utills.Interfaces;
import com.anyunitconverter.R;

import io.keiji.plistparser.PListArray;
import io.keiji.plistparser.PListDict;
import io.keiji.plistparser.PListException;
import io.keiji.plistparser.PListParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GridListFragment extends BaseFragment {


    GridLayoutManager gridLayoutManager;
    public GridAdapter gridAdapter;
    ArrayList<GridItem> itemArrayList = new ArrayList<>();
    /**
     * Backing list handed to gridAdapter; its indexes are the adapter positions used by every
     * notify call here.
     */
    ArrayList<CategoryMainType> categoryMainTypeArrayList = new ArrayList<>();
    /**
     * Run instead of selecting when the Currency tile is tapped before a purchase.
     */
    public OnItemClickList mItemClickList;
    RelativeLayout mBottomView;
    RelativeLayout mMainGrid;
    CustomRecyclerView recyclerView;
    ImageView mPalette;
    /**
     * Set only by taps that pass the purchase check; starts at 0.
     */
    int mPosition = 0;
    /**
     * Kept so onDestroyView can unregister this same listener instance.
     */
    Interfaces.OnItemColorChangeListener colorListener;

    /**
     * Stores both values in the argument bundle, which Android keeps when the fragment is
     * recreated.
     */
    public static GridListFragment newInstance(int someInt, String someTitle) {
        GridListFragment myFragment = new GridListFragment();

        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid_layout, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        mBottomView = view.findViewById(R.id.bottomView);
        mMainGrid = view.findViewById(R.id.main_grid);
        mPalette = view.findViewById(R.id.r);
        // Tablets get a single column, a tinted background and the visible theme bar. Phones get
        // two columns with the bar hidden.
        if (isTablet()) {
            mMainGrid.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_grid_tab));
            mBottomView.setVisibility(View.VISIBLE);
            gridLayoutManager = new GridLayoutManager(getActivity(), 1, LinearLayoutManager.VERTICAL, false);
        } else {
            mBottomView.setVisibility(View.GONE);
            gridLayoutManager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false);
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter is given categoryMainTypeArrayList, which setData and the listeners below
        // then change in place before notifying it.
        gridAdapter = new GridAdapter(getActivity(), categoryMainTypeArrayList);
        gridAdapter.setOnItemClickListener(onItemClickList);
        // Drag callbacks, and so the sideways slide animations, are wired only on tablets.
        if (isTablet()) {
            gridAdapter.setDragStartEndListener(onDragStartEnd);
        }
        recyclerView.setAdapter(gridAdapter);

        // Must run after the adapter exists, because setData calls
        // gridAdapter.notifyDataSetChanged().
        setData();


        // Passes the palette image to the app-wide theme listener, if one is registered.
        mBottomView.setOnClickListener(view1 -> {
            if (Interfaces.mClickTabTheme != null) {
                Interfaces.mClickTabTheme.onClickTabTheme(mPalette);
            }
        });

        // Unselects only the first selected category it finds and redraws that one cell.
        Interfaces.setOnClearSelectionListener(() -> {
            boolean isFound = false;
            for (int i = 0; i < categoryMainTypeArrayList.size() && !isFound; i++) {
                if (categoryMainTypeArrayList.get(i).isSelected()) {
                    categoryMainTypeArrayList.get(i).setSelected(false);
                    gridAdapter.notifyItemChanged(i);
                    isFound = true;
                }
            }
        });

        // The re-added category goes to the end, is flagged as just re-added, and the grid scrolls
        // to show it. The whole list is redrawn rather than one inserted cell.
        Interfaces.setReAddItemListener(categoryMainType -> {
            categoryMainType.setReaddedNow(true);
            categoryMainTypeArrayList.add(categoryMainType);
            gridAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(categoryMainTypeArrayList.size() - 1);
        });

        // Drops the entry at the given position and animates just that removal.
        Interfaces.setRemoveItemListener(position -> {
            categoryMainTypeArrayList.remove(position);
            gridAdapter.notifyItemRemoved(position);
        });


        // The colour value is not used here. Only the last clicked cell (mPosition) is redrawn.
        // The listener is taken off again in onDestroyView.
        Interfaces.setOnItemColorChangeListener(colorListener = color -> {

            gridAdapter.notifyItemChanged(mPosition);
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view is torn down, so later colour changes no longer reach this
        // fragment's adapter.
        Interfaces.mColorChange.remove(colorListener);
        super.onDestroyView();
    }

    /**
     * Drag start slides the list left; drag end slides it back.
     */
    GridAdapter.OnDragStartEnd onDragStartEnd = isStart -> {
        if (isStart) startAnimationForLeft(recyclerView);
        else endAnimationForLeft(recyclerView);
    };


    /**
     * Moves the view 75 px left over 300 ms. Because fillAfter is not set, the view is drawn back
     * in its original place once the animation ends. The isStart flag is set on recyclerView
     * whatever view is passed in.
     */
    public void startAnimationForLeft(View view) {
        TranslateAnimation animation = new TranslateAnimation(0.0f, -75.0f, 0.0f, 0.0f);
        animation.setDuration(300);  // animation duration

        recyclerView.isStart = true;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }


    /**
     * Reverse of startAnimationForLeft: it slides the view from 75 px left back to 0 over 300 ms,
     * clearing recyclerView.isStart first.
     */
    public void endAnimationForLeft(View view) {
        TranslateAnimation animation = new TranslateAnimation(-75.0f, 0.0f, 0.0f, 0.0f);
        animation.setDuration(300);  // animation duration
        recyclerView.isStart = false;

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }


    /**
     * A Currency tap while getIsPurchased() is false only calls mItemClickList, leaving the
     * selection and mPosition unchanged.
     */
    GridAdapter.OnItemClickList onItemClickList = (view, position) -> {

        if (categoryMainTypeArrayList.get(position).getCatTitle().equalsIgnoreCase("Currency") && !getIsPurchased()) {

            if (mItemClickList != null) {
                mItemClickList.onItemClick();
            }

            return;
        }
        mPosition = position;

        // Deselect the previously selected category
        boolean isFound = false;
        // oldItem stays 0 when nothing was selected, so cell 0 is redrawn as well. Example: with 3
        // selected and a tap on 5, oldItem is 3, so 3 is unselected, 5 is selected and both are
        // redrawn. Tapping 3 again unselects and reselects it, with oldItem equal to position.
        int oldItem = 0;
        for (int i = 0; i < categoryMainTypeArrayList.size() && !isFound; i++)
            if (categoryMainTypeArrayList.get(i).isSelected()) {
                categoryMainTypeArrayList.get(i).setSelected(false);
                oldItem = i;
                isFound = true;
            }


        categoryMainTypeArrayList.get(position).setSelected(true);
        // The app-wide grid listener gets the whole list with the old and new indexes before the
        // cells are redrawn.
        if (Interfaces.mGridClickList != null)
            Interfaces.mGridClickList.onItemClick(categoryMainTypeArrayList, oldItem, position);

        gridAdapter.notifyItemChanged(oldItem);
        gridAdapter.notifyItemChanged(position);
    };

    /**
     * Clears the list first, so a repeat call, such as the one from the permission callback,
     * rebuilds it rather than adding duplicates.
     */
    public void setData() {
        categoryMainTypeArrayList.clear();
        // try-with-resources closes the asset stream on every path. The cast assumes the plist
        // root is an array with one dictionary per category.
        try (InputStream is = getActivity().getAssets().open("Conversions.plist")) {
            PListArray parseResult = (PListArray) PListParser.parse(is);

            for (int i = 0; i < parseResult.size(); i++) {
                PListDict dict = parseResult.getPListDict(i);
                CategoryMainType categoryMainType = new CategoryMainType(dict);
                // Units inside each category are ordered by title ignoring case, e.g. "meter"
                // before "Mile".
                Collections.sort(categoryMainType.getCatConversions(), (lhs, rhs) -> {
                    return lhs.getUnitTitle().compareToIgnoreCase(rhs.getUnitTitle());
                });
                categoryMainTypeArrayList.add(categoryMainType);
            }

            // A saved category replaces the plist entry with the same id, so its stored selection
            // and unit choices show instead of the defaults. If no id matches, nothing changes.
            CategoryMainType mainType = getCategory();
            if (mainType != null) {
                boolean isFound = false;
                for (int i = 0; i < categoryMainTypeArrayList.size() && !isFound; i++) {
                    if (mainType.getCatId() == categoryMainTypeArrayList.get(i).getCatId()) {
                        categoryMainTypeArrayList.set(i, mainType);
                        isFound = true;
                    }
                }
            } else {
                // First run: selects the first category, with its first unit on the left and its
                // second on the right. This needs at least one category holding two units.
                categoryMainTypeArrayList.get(0).setSelected(true);
                categoryMainTypeArrayList.get(0).getCatConversions().get(0).setLeftSelected(true);
                categoryMainTypeArrayList.get(0).getCatConversions().get(1).setRightSelected(true);
            }

            // Categories held in favourite slots are removed from the grid. Each loop stops at its
            // first match, so the index shift caused by remove() never skips an entry, and an
            // empty slot removes nothing.
            CategoryMainType item1 = getFirstItem();
            CategoryMainType item2 = getSecondItem();
            CategoryMainType item3 = getThirdItem();
            CategoryMainType item4 = getFourthItem();

            boolean isFound = false;
            for (int i = 0; i < categoryMainTypeArrayList.size() && !isFound; i++) {
                if (item1 != null && categoryMainTypeArrayList.get(i).getCatId() == item1.getCatId()) {
                    categoryMainTypeArrayList.remove(i);
                    isFound = true;
                }
            }

            isFound = false;
            for (int i = 0; i < categoryMainTypeArrayList.size() && !isFound; i++) {
                if (item2 != null && categoryMainTypeArrayList.get(i).getCatId() == item2.getCatId()) {
                    categoryMainTypeArrayList.remove(i);
                    isFound = true;
                }
            }

            isFound = false;
            for (int i = 0; i < categoryMainTypeArrayList.size() && !isFound; i++) {
                if (item3 != null && categoryMainTypeArrayList.get(i).getCatId() == item3.getCatId()) {
                    categoryMainTypeArrayList.remove(i);
                    isFound = true;
                }
            }

            isFound = false;
            for (int i = 0; i < categoryMainTypeArrayList.size() && !isFound; i++) {
                if (item4 != null && categoryMainTypeArrayList.get(i).getCatId() == item4.getCatId()) {
                    categoryMainTypeArrayList.remove(i);
                    isFound = true;
                }
            }

            // The fifth slot counts only on tablets, matching isFavourite.
            if (isTablet()) {
                CategoryMainType item5 = getFifthItem();

                isFound = false;
                for (int i = 0; i < categoryMainTypeArrayList.size() && !isFound; i++) {
                    if (item5 != null && categoryMainTypeArrayList.get(i).getCatId() == item5.getCatId()) {
                        categoryMainTypeArrayList.remove(i);
                        isFound = true;
                    }
                }
            }

            gridAdapter.notifyDataSetChanged();


            // Online, the Currency category is added later by OnResponce. Offline, the saved
            // category is added only if it is a Currency category that is not in a favourite slot.
            if (isNetworkConnected()) {
                getCurruncyList();
            } else {
                if (getCategory() != null && getCategory().getCatTitle().equalsIgnoreCase("Currency") && !isFavourite(getCategory()))
                    categoryMainTypeArrayList.add(getCategory());
            }

        } catch (PListException e) {
            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }

    }


    @Override
    public void OnResponce(JSONObject jsonObject, ApiCall apiCall) {
        // Only the currency-list reply is handled. It becomes a Currency category with fixed id
        // 39, marked selected when the saved category has the same id.
        if (apiCall == ApiCall.LIST_CURRENCY_API) {
            Iterator<String> keyIterator = jsonObject.keys();
            CategoryMainType categoryMainType = new CategoryMainType();
            categoryMainType.setCatTitle("Currency");
            categoryMainType.setCatImage("currency");
            categoryMainType.setCatId(39);

            if (getCategory() != null && getCategory().getCatId() == categoryMainType.getCatId()) {
                categoryMainType.setSelected(true);
            }

            // Each top-level key is read as an object describing one currency. An entry that is
            // not an object throws JSONException and is skipped, so one bad entry does not drop
            // the rest.
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                try {
                    JSONObject currencyJsonObject = jsonObject.getJSONObject(key);
                    CategorySubType categorySubType = new CategorySubType(currencyJsonObject);
                    categoryMainType.getCatConversions().add(categorySubType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Currencies are ordered by name ignoring case.
            Collections.sort(categoryMainType.getCatConversions(), (lhs, rhs) -> {
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            });
            // Left out of the grid when it sits in a favourite slot, but setCurrencyItem still
            // stores the freshly built category either way.
            if (!isFavourite(categoryMainType)) {
                categoryMainTypeArrayList.add(categoryMainType);
                gridAdapter.notifyDataSetChanged();
            }
            setCurrencyItem(categoryMainType);
        }
    }

    /**
     * Checks slots 1–4, and slot 5 on tablets, as setData does.
     */
    private boolean isFavourite(CategoryMainType categoryMainType) {
        CategoryMainType item1 = getFirstItem();
        CategoryMainType item2 = getSecondItem();
        CategoryMainType item3 = getThirdItem();
        CategoryMainType item4 = getFourthItem();
        CategoryMainType item5 = isTablet() ? getFifthItem() : null;
        // Matching is by category id only; an empty slot never matches.
        return (item1 != null && categoryMainType.getCatId() == item1.getCatId()) ||
                (item2 != null && categoryMainType.getCatId() == item2.getCatId()) ||
                (item3 != null && categoryMainType.getCatId() == item3.getCatId()) ||
                (item4 != null && categoryMainType.getCatId() == item4.getCatId()) ||
                (item5 != null && categoryMainType.getCatId() == item5.getCatId());
    }


    /**
     * Request 1001 reloads the data only if at least two results came back and the first two are
     * both granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1001:
                if (grantResults.length > 1 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED)
                    setData();
                break;
        }

    }

    public void setOnItemClickListener(OnItemClickList mItemClickList) {
        this.mItemClickList = mItemClickList;
    }


    public interface OnItemClickList {
        void onItemClick();
    }

}
