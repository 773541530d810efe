/*
 * Binds a list of CategoryMainType items into grid cells, each showing a title, an icon found by
 * name, and a lock over the "Currency" item until the "isPurchased" preference is true. Selected
 * items are drawn in a lightened Constants.defaultColor and the rest in white, while an item
 * flagged as re-added blinks between the two before settling. A long press on an unlocked item
 * starts a drag that carries a DragData and hides the cell content; the drag listener restores the
 * content and reports drag start and end through OnDragStartEnd. Taps, and long presses on a
 * locked item, go to OnItemClickList with the adapter position.
 */
package com.belvara.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvara.Custom.CustomTextView;
import com.belvara.Models.CategoryMainType;
import com.belvara.Models.DragData;
import com.belvara.Utills.Constants;
import com.anyunitconverter.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {
    /**
     * Stored as passed, with no copy; getItemCount and every bind read this list directly, so
     * changes to it show only after the adapter is notified.
     */
    private ArrayList<CategoryMainType> gridItems;
    private Context context;
    /**
     * Both listeners may stay null, and each use checks for null before calling.
     */
    public OnItemClickList mItemClickList;
    public OnDragStartEnd mDragStartEnd;

    public GridAdapter(Context context, ArrayList<CategoryMainType> gridItems) {
        this.context = context;
        this.gridItems = gridItems;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_grid, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Get the correct data for the current row
        final CategoryMainType mItem = gridItems.get(holder.getAdapterPosition());
        holder.mTxt.setText(mItem.getCatTitle());

        // Generate proper image name
        String imgName = mItem.getCatImage().toLowerCase().replace(" ", "_");
        // The drawable is found by field name, so a category image "Length Unit" becomes
        // "length_unit" and then the field "length_unit1" of R.drawable.
        holder.mImg.setImageResource(getResId(imgName + "1", R.drawable.class));
        
        // Held in a one-element array so the blink and long-press lambdas can swap in the new
        // drawable that each setBackgroundResource call creates; the cast needs the background to
        // be a GradientDrawable.
        final GradientDrawable[] mDrawable = new GradientDrawable[1];
        if (isTablet()) {
            mDrawable[0] = (GradientDrawable) holder.holder_tab.getBackground();
        } else {
            mDrawable[0] = (GradientDrawable) holder.holder.getBackground();
        }
        
        // Currency items are locked until purchased
        if (mItem.getCatTitle().equalsIgnoreCase("Currency")) {
            // Re-checked on every bind, so the lock disappears once the preference flips and the
            // item is bound again.
            if(!getIsPurchased()){
                holder.mLock.setVisibility(View.VISIBLE);
            } else {
                holder.mLock.setVisibility(View.GONE);
            }
        } else {
            holder.mLock.setVisibility(View.GONE);
        }

        if (mItem.isReaddedNow()) {

            // Single-element arrays let the Runnable and the UI-thread lambda share and change
            // these values, which captured locals cannot do. tick starts at 1: odd ticks draw the
            // default colors and even ticks draw the highlight, so ticks 1 to 5 give default,
            // highlight, default, highlight, then the final state.
            final boolean[] mIsBlinking = {true};
            final int[] tick = {1};
            // Highlight color is the default color moved 30% toward white.
            final int mColor = lighten(Constants.defaultColor);

            // Blink the item a few times on a background thread
            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    // The thread posts one tick and then sleeps 200 ms, so each blink phase lasts
                    // about 200 ms on screen.
                    while (mIsBlinking[0]) {
                        ((Activity) context).runOnUiThread(() -> {
                            // Ticks that the loop posted before the fifth one ran change nothing.
                            if (!mIsBlinking[0]) {
                                return;
                            }

                            // On large screens the outline exists only while blinking or dragging,
                            // so each tick sets it again and reads the fresh drawable before
                            // stroking it.
                            if (isTablet()) {
                                holder.holder_tab.setBackgroundResource(R.drawable.item_corner_box_for_tab);
                                mDrawable[0] = (GradientDrawable) holder.holder_tab.getBackground();
                            }

                            if (tick[0] % 2 == 0) {
                                mDrawable[0].setStroke(1, mColor);
                                holder.mTxt.setTextColor(mColor);
                                holder.mImg.setColorFilter(mColor, PorterDuff.Mode.MULTIPLY);

                                if (isTablet()) {
                                    holder.mDots.setImageResource(R.drawable.ic_dots_selected);
                                }
                            } else {
                                mDrawable[0].setStroke(1, ContextCompat.getColor(context, R.color.default_line_color));
                                holder.mTxt.setTextColor(ContextCompat.getColor(context, R.color.white));
                                holder.mImg.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.MULTIPLY);

                                if (isTablet()) {
                                    holder.mDots.setImageResource(R.drawable.ic_dots_unselected);
                                }
                            }

                            // The fifth tick draws the lasting look from isSelected and clears the
                            // re-added flag, so later binds of this item take the static path
                            // below.
                            if (tick[0] == 5) {
                                mIsBlinking[0] = false;
                                mItem.setReaddedNow(false);

                                if (mItem.isSelected()) {
                                    mDrawable[0].setStroke(1, mColor);
                                    holder.mTxt.setTextColor(mColor);
                                    holder.mImg.setColorFilter(mColor, PorterDuff.Mode.MULTIPLY);

                                    if (isTablet()) {
                                        holder.mDots.setImageResource(R.drawable.ic_dots_selected);
                                    }
                                } else {
                                    mDrawable[0].setStroke(1, ContextCompat.getColor(context, R.color.default_line_color));
                                    holder.mTxt.setTextColor(ContextCompat.getColor(context, R.color.white));
                                    holder.mImg.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.MULTIPLY);

                                    if (isTablet()) {
                                        holder.mDots.setImageResource(R.drawable.ic_dots_unselected);
                                    }
                                }

                                if (isTablet()) {
                                    // Removes the temporary tablet outline after blinking ends.
                                    holder.holder_tab.setBackgroundResource(0);
                                }
                            }

                            tick[0]++;
                        });

                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            // The loop sleeps between ticks, so it runs off the UI thread and only the posted
            // lambdas touch views.
            new Thread(runnable).start();
        } else {

            int color;
            // Phones show selection through the border stroke, large screens through the dots
            // icon; both color the text and icon.
            if (mItem.isSelected()) {
                color = lighten(Constants.defaultColor);

                if (!isTablet()) {
                    mDrawable[0].setStroke(1, color);
                } else {
                    holder.mDots.setImageResource(R.drawable.ic_dots_selected);
                }

                holder.mTxt.setTextColor(color);
                holder.mImg.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            } else {
                if (!isTablet()) {
                    mDrawable[0].setStroke(1, ContextCompat.getColor(context, R.color.default_line_color));
                } else {
                    holder.mDots.setImageResource(R.drawable.ic_dots_unselected);
                }

                holder.mTxt.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.mImg.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.MULTIPLY);
            }
        }

        // An item counts as locked only when its title is "Currency" and the purchase preference
        // is false; a locked item is treated as a plain tap instead of a drag.
        View.OnLongClickListener longClickListener = v -> {
            boolean purchase = getIsPurchased(), isCurrency = mItem.getCatTitle().equalsIgnoreCase("Currency");

            if (!isCurrency || purchase) {
                if (isTablet()) {
                    int color = lighten(Constants.defaultColor);
                    // Large screens draw an outline before the drag starts, highlighted if
                    // selected and white otherwise, then remove it once the drag has started.
                    holder.holder_tab.setBackgroundResource(R.drawable.item_corner_box_for_tab);
                    mDrawable[0] = (GradientDrawable) holder.holder_tab.getBackground();

                    if (mItem.isSelected()) {
                        mDrawable[0].setStroke(1, color);
                    } else {
                        mDrawable[0].setStroke(1, ContextCompat.getColor(context, R.color.white));
                    }
                }

                // Item and position are read when the press happens and travel as the drag's local
                // state, along with the cell's width and height; no ClipData is passed.
                final CategoryMainType item = gridItems.get(holder.getAdapterPosition());
                View.DragShadowBuilder myShadowBuilder = new View.DragShadowBuilder(holder.holder);
                DragData mDragData = new DragData(myShadowBuilder, holder.getAdapterPosition(), item, holder.holder.getWidth(), holder.holder.getHeight());
                ViewCompat.startDragAndDrop(holder.holder, null, myShadowBuilder, mDragData, 0);
                // The cell's image and text stay hidden while its shadow moves and come back on
                // ACTION_DRAG_ENDED.
                holder.mImg.setVisibility(View.INVISIBLE);
                holder.mTxt.setVisibility(View.INVISIBLE);

                if (isTablet()) {
                    holder.mDots.setVisibility(View.INVISIBLE);
                    holder.mAddToFav.setVisibility(View.VISIBLE);
                    holder.holder_tab.setBackgroundResource(0);
                }
            } else {
                if (mItemClickList != null) {
                    mItemClickList.onItemClick(v, holder.getAdapterPosition());
                }
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        };

        holder.holder.setOnLongClickListener(longClickListener);

        // Android sends drag start and end to every view whose listener returns true for
        // ACTION_DRAG_STARTED, so each bound cell reports these events, not only the dragged one.
        View.OnDragListener dragListener = (v, event) -> {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    if (mDragStartEnd != null) {
                        mDragStartEnd.onDragStartEnd(true);
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    if (mDragStartEnd != null) {
                        mDragStartEnd.onDragStartEnd(false);
                    }

                    // Restoring views on cells that were never hidden changes nothing, so every
                    // cell can run this on drag end.
                    holder.mImg.setVisibility(View.VISIBLE);
                    holder.mTxt.setVisibility(View.VISIBLE);

                    if (isTablet()) {
                        holder.mDots.setVisibility(View.VISIBLE);
                        holder.mAddToFav.setVisibility(View.GONE);
                    }
                    break;
            }
            return true;
        };

        holder.holder.setOnDragListener(dragListener);

        holder.holder.setOnClickListener(v -> {
            if (mItemClickList != null) {
                mItemClickList.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    /**
     * blendARGB mixes each channel 70/30 with white; a channel of 0 becomes about 76 (0x4C), and
     * 255 stays 255.
     */
    private int lighten(int color) {
        return ColorUtils.blendARGB(color, Color.WHITE, 0.3f);
    }

    /**
     * Reads the static int field named resName through reflection; because the field is static,
     * the object passed to getInt is ignored, and any lookup failure prints the trace and returns
     * -1.
     */
    public int getResId(String resName, Class<?> c) {

        try {
            Field nameField = c.getDeclaredField(resName);
            return nameField.getInt(nameField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Masks the size bits of screenLayout, so both large and xlarge screens count; the
     * configuration is read again on each call.
     */
    public boolean isTablet() {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private SharedPreferences getSharedPreferences() {

        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Reads the default SharedPreferences and treats a missing key as not purchased.
     */
    public boolean getIsPurchased(){
        return getSharedPreferences().getBoolean("isPurchased", false);
    }

    public void setOnItemClickListener(OnItemClickList listener) {
        mItemClickList = listener;
    }

    public void setDragStartEndListener(OnDragStartEnd mListener) {
        mDragStartEnd = mListener;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share the single default view type.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return gridItems.size();
    }

    public interface OnDragStartEnd {
        void onDragStartEnd(boolean value);
    }

    public interface OnItemClickList {
        void onItemClick(View view, int position);
    }

    /**
     * Inner, not static, so the constructor can call isTablet; dots, holder_tab and mAddToFav are
     * looked up only on large screens and stay null elsewhere, which is why every use of them sits
     * behind isTablet.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView mImg, mLock, mDots;
        CustomTextView mTxt, mAddToFav;
        RelativeLayout holder, holder_tab;

        private ViewHolder(View v) {
            super(v);

            mImg = v.findViewById(R.id.img);
            mTxt = v.findViewById(R.id.txt);
            mLock = v.findViewById(R.id.lock);

            if (isTablet()) {
                mDots = v.findViewById(R.id.dots);
                holder_tab = v.findViewById(R.id.tab_holder);
                mAddToFav = v.findViewById(R.id.add_to_fav);
            }

            holder = v.findViewById(R.id.holder);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
