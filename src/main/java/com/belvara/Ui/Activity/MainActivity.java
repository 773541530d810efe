/*
 * Runs the converter's main screen. It loads unit categories from a bundled property list and lets
 * the user drag categories from a grid into four slots, or five on tablets. It converts the typed
 * value between the units chosen on two wheel pickers. Key presses, grid taps and colour changes
 * arrive through static listeners in Interfaces, and each path ends in setItem or setMainItem,
 * which rebuild the pickers, then in getAns, which either evaluates the two units' formula strings
 * with eval or requests a currency rate whose answer comes back through OnResponce. Slot contents,
 * the active category and the shown values are written back through inherited setters after every
 * change.
 */
package com.belvara.Ui.Activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvara.Custom.CustomTextView;
import com.belvara.Custom.CustomViewPager;
import com.belvara.Custom.EasyDialog;
import com.belvara.Custom.Receiver;
import com.belvara.Custom.RoundedWebView;
import com.belvara.Models.CategoryMainType;
import com.belvara.Models.CategorySubType;
import com.belvara.Models.DragData;
import com.belvara.Ui.AUCApplication;
import com.belvara.Ui.Fragments.GridListFragment;
import com.belvara.Ui.Fragments.KeyNumbersFragment;
import com.belvara.Ui.Fragments.ThemeFragment;
import com.belvara.Utills.Constants;
import com.belvara.Utills.Interfaces;
import com.anyunitconverter.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.circularreveal.cardview.CircularRevealCardView;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;
import com.weigan.loopview.LoopView;

import io.keiji.plistparser.PListArray;
import io.keiji.plistparser.PListDict;
import io.keiji.plistparser.PListException;
import io.keiji.plistparser.PListParser;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import me.grantland.widget.AutofitTextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.Sku;

/**
 * Inherited helpers such as isTablet, isNetworkConnected, getCategory/setCategory, the slot
 * getters and setters, convertCurrency and convertColor are called unqualified throughout. The
 * fields below are shared between the many listeners registered in onCreate, so each handler sees
 * the state the others left.
 */
public class MainActivity extends BaseActivity {
    /**
     * Started in onCreate and stopped in onDestroy. Both the inventory query and the purchase flow
     * go through it, and it must see every onActivityResult so purchase results reach
     * PurchaseListener.
     */
    private ActivityCheckout mCheckout;
    ImageView mReverse, mIcon1, mIcon2, mIcon3, mIcon4, mBkg1, mBkg2, mBkg3, mBkg4, mBkg5, mIcon5;
    LoopView picker1, picker2;
    AutofitTextView mFromValue, mToValue, mFromTxt, mToTxt;
    CustomTextView mDrop1, mDrop2, mDrop3, mDrop4, mDrop5, mCatTitle, mBuy, mCancelBuy;
    RelativeLayout mImg1, mImg2, mImg3, mImg4, mImg5, mPurchaseView, mSplashImg;
    /**
     * Records which slot the drag pointer is over. Each slot's ACTION_DRAG_ENTERED sets its own
     * flag and clears the other four, and ACTION_DRAG_EXITED clears only its own. The drop code in
     * mImg1's listener reads them at ACTION_DRAG_ENDED and then resets all five.
     */
    boolean isImg1 = false, isImg2 = false, isImg3 = false, isImg4 = false, isImg5 = false;
    LinearLayout mMainPickerView, mPickOneLayout, mPickTwoLayout, mAdView;
    /**
     * The unit labels shown in the from and to text views. calculate matches them
     * case-insensitively against each unit's title, or its name for Currency, to choose the two
     * formulas and to mark the left and right selections.
     */
    String leftType = "", rightType = "";
    /**
     * Holds every parsed category plus the fetched currency category, minus those sitting in a
     * slot. The drop and long-press handlers remove and re-add entries in step with the grid's own
     * list, and the grid listener indexes straight into it.
     */
    ArrayList<CategoryMainType> categoryArrayList = new ArrayList<>();
    /**
     * Marks the active slot. setItem sets at most one of these and clears the rest, and calculate
     * and the currency response use the first set flag to write the updated mMainItem back into
     * that slot.
     */
    boolean isFirstItem = false, isSecondItem = false, isThirdItem = false, isFourthItem = false, isFifthItem = false;
    /**
     * The category whose units fill the pickers and drive every conversion. onCreate restores it
     * from getCategory, or defaults it to the first parsed category, before setMainItem is first
     * called.
     */
    CategoryMainType mMainItem;
    /**
     * Filled by reloadInventory with every in-app SKU returned. The buy button only ever uses
     * element 0.
     */
    ArrayList<Sku> skuItemArrayList = new ArrayList<>();
    CircularRevealCardView mCircularView;
    /**
     * Picker labels for mMainItem, sorted case-insensitively. The left and right picker callbacks
     * pass indices into this list.
     */
    ArrayList<String> list = new ArrayList<>();
    View mPickerLine;
    FrameLayout mGridFrame;
    /**
     * Stays true until the first user-driven picker change. While it is true, picker changes do
     * not flip the pager to the keypad page, and getAns sends no currency request.
     */
    boolean isFirstTime = true;
    MyPagerAdapter adapterViewPager;

    // Declaring AdView variable
    private AdView adView;

    KeyNumbersFragment keyNumbersFragment;
    ThemeFragment themeFragment;
    GridListFragment gridListFragment;
    CustomViewPager viewPager;
    /**
     * Each picker change cancels it and schedules the label animation 200 ms later, so only the
     * last of several quick changes animates. A cancelled java.util.Timer rejects new tasks, which
     * is why a fresh Timer is created after every cancel. It must exist before setMainItem first
     * runs, since the picker setters cancel it first.
     */
    Timer timer;
    /**
     * Kept in a field so onDestroy has the same listener instance to pass to remove.
     */
    Interfaces.OnItemColorChangeListener colorListener;

    /**
     * Set by setMainItem. Only temperature values may stay negative, which changes both getAns and
     * what a tap on the from value does.
     */
    boolean isTemperature = false;

    /**
     * The single in-app product that reloadInventory asks the billing library about.
     */
    public final String ITEM_SKU = "com.anyunitconverters1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait with the pager layout. Tablets are locked to landscape
        // with a layout that adds a fifth slot, a title and a fixed grid frame. Every later
        // isTablet branch depends on which views each layout supplies.
        if(!isTablet()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_main);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.activity_main_land);
        }

        Intent myIntent = new Intent(MainActivity.this, Receiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, Constants.reqCode, myIntent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Cancelling the same PendingIntent first drops any alarm already registered, so the
        // repeating broadcast to Receiver is rescheduled from the current launch.
        alarmManager.cancel(pendingIntent);
        // First fires ten days from now, then every ten days
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 864000000L, 864000000L, pendingIntent);

        mSplashImg = findViewById(R.id.splashImage);
        // Views that exist in only one layout are looked up in its branch. On tablets
        // mCircularView and mMainPickerView stay null, and on phones the fifth-slot views, title
        // and picker layouts do. Code that touches them is guarded by isTablet.
        if(!isTablet()){
            mCircularView = findViewById(R.id.circularView);
            mMainPickerView = findViewById(R.id.pickView);
        }else{
            mImg5 = findViewById(R.id.img5);
            mBkg5 = findViewById(R.id.bkg4);
            mIcon5 = findViewById(R.id.icon4);
            mDrop5 = findViewById(R.id.drop5);
            mCatTitle = findViewById(R.id.cat_title);
            mPickOneLayout = findViewById(R.id.pickOne_layout);
            mPickTwoLayout = findViewById(R.id.pickTwo_layout);
            mGridFrame = findViewById(R.id.gridF);
        }

        picker1 = findViewById(R.id.picker1);
        picker2 = findViewById(R.id.picker2);
        mPickerLine = findViewById(R.id.pickerLine);
        mFromValue = findViewById(R.id.fromValue);
        mToValue = findViewById(R.id.toValue);
        mFromTxt = findViewById(R.id.fromTxt);
        mPurchaseView = findViewById(R.id.purchaseView);
        mBuy = findViewById(R.id.buyBtn);
        mCancelBuy = findViewById(R.id.cancelBtn);
        mToTxt = findViewById(R.id.toTxt);
        mImg1 = findViewById(R.id.img1);
        mImg2 = findViewById(R.id.img2);
        mImg3 = findViewById(R.id.img3);
        mImg4 = findViewById(R.id.img4);
        mBkg1 = findViewById(R.id.bkg);
        mBkg2 = findViewById(R.id.bkg1);
        mBkg3 = findViewById(R.id.bkg2);
        mBkg4 = findViewById(R.id.bkg3);
        mIcon1 = findViewById(R.id.icon);
        mIcon2 = findViewById(R.id.icon1);
        mIcon3 = findViewById(R.id.icon2);
        mIcon4 = findViewById(R.id.icon3);
        mDrop1 = findViewById(R.id.drop1);
        mDrop2 = findViewById(R.id.drop2);
        mDrop3 = findViewById(R.id.drop3);
        mDrop4 = findViewById(R.id.drop4);
        mReverse = findViewById(R.id.reverse);

        //******Create Checkout ref******//
        mCheckout = Checkout.forActivity(this, AUCApplication.get(this).getBilling());
        // The Checkout must be started before reloadInventory queries it. The inventory result
        // arrives later and may hide the ads and the purchase panel after this method has shown
        // them.
        mCheckout.start();
        reloadInventory();
        //******Create Checkout ref******//
        timer = new Timer();

        // The splash shows on top while the rest of setup continues underneath; it is removed five
        // seconds later.
        startSplash();

        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        mAdView = findViewById(R.id.adView);
        // Add the ad view to your activity layout
        if (!getIsPurchased()) {
            // The banner is attached and loaded only while no purchase has been recorded;
            // otherwise its container is hidden. A purchase found later by reloadInventory or
            // PurchaseListener hides the container again.
            mAdView.addView(adView);
            // Set the listener
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            // Request an ad
            adView.loadAd();
        }else{
            mAdView.setVisibility(View.GONE);
        }

        // Phones get a three-page pager built from pre-created fragments: grid on page 0, keypad
        // on page 1 and theme on page 2. Tablets get only the grid fragment, added straight into
        // gridF.
        if(!isTablet()){
            viewPager = findViewById(R.id.viewPager);
            gridListFragment = GridListFragment.newInstance(0, "Page # 1");
            keyNumbersFragment = KeyNumbersFragment.newInstance(1, "Page # 2", true);
            themeFragment = ThemeFragment.newInstance(2, "Page # 3");

            adapterViewPager = new MyPagerAdapter(getSupportFragmentManager());
            // A click from the theme page opens the purchase panel and hides the pickers behind
            // it.
            themeFragment.setOnItemClickListener(() -> {
                mPurchaseView.setVisibility(View.VISIBLE);
                mMainPickerView.setVisibility(View.INVISIBLE);
                mCircularView.setVisibility(View.GONE);
            });

            // While the theme fragment's own picker is showing, both wheels, the reverse button
            // and the four slots are disabled so touches do not reach them underneath.
            themeFragment.setOnPickerShowListener(isPickerVisible -> {
                picker1.isEnable = !isPickerVisible;
                picker2.isEnable = !isPickerVisible;
                mReverse.setEnabled(!isPickerVisible);
                mImg1.setEnabled(!isPickerVisible);
                mImg2.setEnabled(!isPickerVisible);
                mImg3.setEnabled(!isPickerVisible);
                mImg4.setEnabled(!isPickerVisible);
            });

            viewPager.setAdapter(adapterViewPager);
            // Restores the last saved page, except that page 2 (theme) reopens on page 0.
            viewPager.setCurrentItem(getCurentPosition() == 2 ? 0 : getCurentPosition());
            // A limit of 3 keeps all three fragments alive, so switching pages never recreates the
            // fragments held in this activity's fields.
            viewPager.setOffscreenPageLimit(3);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Leaving the theme page closes an open purchase panel and brings the pickers
                    // back. The new page is then saved for the next launch.
                    if (i != 2) {
                        if (mPurchaseView.getVisibility() == View.VISIBLE) {
                            mPurchaseView.setVisibility(View.GONE);
                            mMainPickerView.setVisibility(View.VISIBLE);
                            mCircularView.setVisibility(View.VISIBLE);
                        }
                    }
                    setCurrentPosition(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }else{
            gridListFragment = new GridListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.gridF, gridListFragment).commit();
        }

        // A locked grid item opens the purchase panel; on phones the pickers are hidden so the
        // panel is not covered.
        gridListFragment.setOnItemClickListener(() -> {
            mPurchaseView.setVisibility(View.VISIBLE);
            if(!isTablet()){
                mMainPickerView.setVisibility(View.INVISIBLE);
                mCircularView.setVisibility(View.GONE);
            }
        });

        // Buys the first SKU the inventory returned. If the list is still empty, because the query
        // has not answered or found nothing, a toast is shown instead.
        mBuy.setOnClickListener(v -> {
            if (skuItemArrayList.size() != 0) {
                Sku item1 = skuItemArrayList.get(0);
                if (item1 != null) {
                    mCheckout.startPurchaseFlow(item1, null, new PurchaseListener());
                }
            } else {
                Toast.makeText(MainActivity.this, "Currently there are no Purchase plan available!", Toast.LENGTH_SHORT).show();
            }
        });


        mCancelBuy.setOnClickListener(view -> hidePurchaseView());

        // Swaps the wheels: each picker gets the other's index, offset by one as in setMainItem.
        // getExchangeConverted(right, left) then makes the old right unit the new from unit and
        // recomputes the result.
        mReverse.setOnClickListener(view -> {
            int left = picker1.getSelectedItem();
            int right = picker2.getSelectedItem();
            picker1.setCurrentPosition(right+1);
            picker2.setCurrentPosition(left+1);
            getExchangeConverted(right,left);
        });

        // For temperature only, a tap toggles the sign: "12" becomes "-12" and back. Commas are
        // removed only for parsing, so the shown text keeps its grouping. Zero is left unsigned.
        mFromValue.setOnClickListener(view -> {
            if (isTemperature) {
                String val = mFromValue.getText().toString().replace(",", "");
                double valuee = Double.parseDouble(val);
                if (valuee != 0) {
                    String value = mFromValue.getText().toString();
                    if (valuee < 0) {
                        value = value.replace("-", "");
                        mFromValue.setText(value);
                        getAns();
                        setFromValue(value);
                    } else {
                        value = "-" + value;
                        mFromValue.setText(value);
                        getAns();
                        setFromValue(value);
                    }
                }
            }
        });

        // A tap on a filled slot that is not already active makes it active through setItem. Taps
        // on an empty slot, or on the active one, do nothing.
        mImg1.setOnClickListener(v -> {
            if (getFirstItem() != null) {
                if (!isFirstItem) {
                    setItem("1");
                }
            }
        });

        // Empties the slot: the background returns to its empty variant, the drop hint shows and
        // the saved slot is cleared. The category goes back to the grid through mReAddItem and
        // into categoryArrayList. Returning true consumes the press so no click follows.
        mImg1.setOnLongClickListener(view -> {
            CategoryMainType item = getFirstItem();
            if (item != null) {
                playLongPressSound();
                mBkg1.setImageResource(R.drawable.item_round_blue);
                mIcon1.setVisibility(View.GONE);
                mDrop1.setVisibility(View.VISIBLE);
                isFirstItem = false;
                setFirstItem(null);
                if(Interfaces.mReAddItem != null){
                    Interfaces.mReAddItem.onReAddItem(item);
                }
                categoryArrayList.add(item);
            }
            return true;
        });

        mImg2.setOnClickListener(v -> {
            if (getSecondItem() != null) {
                if (!isSecondItem) {
                    setItem("2");
                }
            }
        });

        mImg2.setOnLongClickListener(view -> {
            CategoryMainType item = getSecondItem();
            if (item != null) {
                playLongPressSound();
                mBkg2.setImageResource(R.drawable.item_round_green);
                mIcon2.setVisibility(View.GONE);
                mDrop2.setVisibility(View.VISIBLE);
                isSecondItem = false;
                setSecondItem(null);
                if(Interfaces.mReAddItem != null){
                    Interfaces.mReAddItem.onReAddItem(item);
                }
                categoryArrayList.add(item);
            }
            return true;
        });

        mImg3.setOnClickListener(v -> {
            if (getThirdItem() != null) {
                if (!isThirdItem) {
                    setItem("3");
                }
            }
        });

        mImg3.setOnLongClickListener(view -> {
            CategoryMainType item = getThirdItem();
            if (item != null) {
                playLongPressSound();
                mBkg3.setImageResource(R.drawable.item_round_orange);
                mIcon3.setVisibility(View.GONE);
                mDrop3.setVisibility(View.VISIBLE);
                isThirdItem = false;
                setThirdItem(null);
                if(Interfaces.mReAddItem != null){
                    Interfaces.mReAddItem.onReAddItem(item);
                }
                categoryArrayList.add(item);
            }
            return true;
        });

        mImg4.setOnClickListener(v -> {
            if (getFourthItem() != null) {
                if (!isFourthItem) {
                    setItem("4");
                }
            }
        });

        mImg4.setOnLongClickListener(view -> {
            CategoryMainType item = getFourthItem();
            if (item != null) {
                playLongPressSound();
                mBkg4.setImageResource(R.drawable.item_round_red);
                mIcon4.setVisibility(View.GONE);
                mDrop4.setVisibility(View.VISIBLE);
                isFourthItem = false;
                setFourthItem(null);
                if(Interfaces.mReAddItem != null){
                    Interfaces.mReAddItem.onReAddItem(item);
                }
                categoryArrayList.add(item);
            }
            return true;
        });

        if(isTablet()){
            mImg5.setOnClickListener(v -> {
                if (getFifthItem() != null) {
                    if (!isFifthItem) {
                        setItem("5");
                    }
                }
            });

            mImg5.setOnLongClickListener(view -> {
                CategoryMainType item = getFifthItem();
                if (item != null) {
                    playLongPressSound();
                    mBkg5.setImageResource(R.drawable.item_round_fifth);
                    mIcon5.setVisibility(View.GONE);
                    mDrop5.setVisibility(View.VISIBLE);
                    isFifthItem = false;
                    setFifthItem(null);
                    if(Interfaces.mReAddItem != null){
                        Interfaces.mReAddItem.onReAddItem(item);
                    }
                    categoryArrayList.add(item);
                }
                return true;
            });
        }

        // Only this listener handles ACTION_DRAG_ENDED. Every slot listener returns true, so each
        // slot takes part in the drag, but at the end this handler alone reads the isImg flags to
        // decide which slot received the drop. A slot that already holds a category ignores it.
        mImg1.setOnDragListener((view, dragEvent) -> {
            switch (dragEvent.getAction()) {
                case DragEvent.ACTION_DRAG_ENDED:
                    int[] location = new int[2];
                    // The drag's local state must be the DragData built by the grid. It carries
                    // the category, the shadow view and the category's position in the grid list.
                    DragData dragData = (DragData) dragEvent.getLocalState();
                    dragData.shadow.getView().getLocationOnScreen(location);
                    final CategoryMainType item = dragData.item;
                    // The icon drawable name is the category image lowercased with spaces turned
                    // into underscores, for example "Fuel Economy" becomes "fuel_economy", and it
                    // is resolved through getResId.
                    final String resName = item.getCatImage().toLowerCase().replace(" ", "_");
                    if (isImg1) {
                        if (getFirstItem() == null) {
                            // The category leaves the grid and categoryArrayList at the dragged
                            // position, so it is never listed in both the grid and a slot.
                            if (Interfaces.mRemoveItem != null) {
                                Interfaces.mRemoveItem.onRemoveItem(dragData.itemPostiotion);
                                categoryArrayList.remove(dragData.itemPostiotion);
                            }

                            setFirstItem(item);

                            // The slot first shows the white background. After 450 ms it switches
                            // to the selected or the plain variant according to isSelected. A
                            // dropped category that was the selected one also becomes mMainItem,
                            // and this slot becomes the active one.
                            new Handler().postDelayed(() -> runOnUiThread(() -> {
                                if (item.isSelected()) {
                                    mMainItem = item;
                                    mBkg1.setImageResource(R.drawable.item_round_blue_white);
                                    isFirstItem = true;
                                } else {
                                    mBkg1.setImageResource(R.drawable.item_round_blue_plain);
                                }
                            }), 450);

                            mBkg1.setImageResource(R.drawable.item_round_white);
                            mIcon1.setImageResource(getResId(resName, R.drawable.class));
                            mIcon1.setVisibility(View.VISIBLE);
                            mDrop1.setVisibility(View.GONE);
                            zoomOut(mImg1);
                            playDropSound();
                        }
                    } else if (isImg2) {
                        if (getSecondItem() == null) {
                            if (Interfaces.mRemoveItem != null) {
                                Interfaces.mRemoveItem.onRemoveItem(dragData.itemPostiotion);
                                categoryArrayList.remove(dragData.itemPostiotion);
                            }
                            setSecondItem(item);
                            new Handler().postDelayed(() -> runOnUiThread(() -> {
                                if (item.isSelected()) {
                                    mMainItem = item;
                                    mBkg2.setImageResource(R.drawable.item_round_green_white);
                                    isSecondItem = true;
                                } else {
                                    mBkg2.setImageResource(R.drawable.item_round_green_plain);
                                }
                            }), 450);
                            mBkg2.setImageResource(R.drawable.item_round_white);
                            mIcon2.setImageResource(getResId(resName, R.drawable.class));
                            mIcon2.setVisibility(View.VISIBLE);
                            mDrop2.setVisibility(View.GONE);
                            zoomOut(mImg2);
                            playDropSound();
                        }
                    } else if (isImg3) {
                        if (getThirdItem() == null) {
                            if (Interfaces.mRemoveItem != null) {
                                Interfaces.mRemoveItem.onRemoveItem(dragData.itemPostiotion);
                                categoryArrayList.remove(dragData.itemPostiotion);
                            }
                            setThirdItem(item);
                            new Handler().postDelayed(() -> runOnUiThread(() -> {
                                if (item.isSelected()) {
                                    mMainItem = item;
                                    mBkg3.setImageResource(R.drawable.item_round_orange_white);
                                    isThirdItem = true;
                                } else {
                                    mBkg3.setImageResource(R.drawable.item_round_orange_plain);
                                }
                            }), 450);
                            mBkg3.setImageResource(R.drawable.item_round_white);
                            mIcon3.setImageResource(getResId(resName, R.drawable.class));
                            mIcon3.setVisibility(View.VISIBLE);
                            mDrop3.setVisibility(View.GONE);
                            zoomOut(mImg3);
                            playDropSound();
                        }
                    } else if (isImg4) {
                        if (getFourthItem() == null) {
                            if (Interfaces.mRemoveItem != null) {
                                Interfaces.mRemoveItem.onRemoveItem(dragData.itemPostiotion);
                                categoryArrayList.remove(dragData.itemPostiotion);
                            }
                            setFourthItem(item);
                            new Handler().postDelayed(() -> runOnUiThread(() -> {
                                if (item.isSelected()) {
                                    mMainItem = item;
                                    mBkg4.setImageResource(R.drawable.item_round_red_white);
                                    isFourthItem = true;
                                } else {
                                    mBkg4.setImageResource(R.drawable.item_round_red_plain);
                                }
                            }), 450);
                            mBkg4.setImageResource(R.drawable.item_round_white);
                            mIcon4.setImageResource(getResId(resName, R.drawable.class));
                            mIcon4.setVisibility(View.VISIBLE);
                            mDrop4.setVisibility(View.GONE);
                            zoomOut(mImg4);
                            playDropSound();
                        }
                    } else if (isImg5) {
                        if (getFifthItem() == null) {
                            if (Interfaces.mRemoveItem != null) {
                                Interfaces.mRemoveItem.onRemoveItem(dragData.itemPostiotion);
                                categoryArrayList.remove(dragData.itemPostiotion);
                            }
                            setFifthItem(item);
                            new Handler().postDelayed(() -> runOnUiThread(() -> {
                                if (item.isSelected()) {
                                    mMainItem = item;
                                    mBkg5.setImageResource(R.drawable.item_round_fifth_white);
                                    isFifthItem = true;
                                } else {
                                    mBkg5.setImageResource(R.drawable.item_round_fifth_plain);
                                }
                            }), 450);

                            mBkg5.setImageResource(R.drawable.item_round_white);
                            mIcon5.setImageResource(getResId(resName, R.drawable.class));
                            mIcon5.setVisibility(View.VISIBLE);
                            mDrop5.setVisibility(View.GONE);
                            zoomOut(mImg5);
                            playDropSound();
                        }
                    }
                    // All five flags are cleared after every drag end, whether or not a drop
                    // happened, so the next drag starts with no target.
                    isImg1 = false;
                    isImg2 = false;
                    isImg3 = false;
                    isImg4 = false;
                    isImg5 = false;
                    break;
                // Entering slot 1 makes it the only candidate target.
                case DragEvent.ACTION_DRAG_ENTERED:
                    isImg1 = true;
                    isImg2 = false;
                    isImg3 = false;
                    isImg4 = false;
                    isImg5 = false;
                    break;
                // Exiting clears only this slot's flag, so a slot entered just after is not
                // undone.
                case DragEvent.ACTION_DRAG_EXITED:
                    isImg1 = false;
                    break;
            }
            return true;
        });

        // Slots 2 to 5 only track enter and exit; the drop itself is carried out by mImg1's
        // ACTION_DRAG_ENDED handler.
        mImg2.setOnDragListener((view, dragEvent) -> {
            Log.e("DragEvent : ", String.valueOf(dragEvent.getAction()));
            switch (dragEvent.getAction()) {
                case DragEvent.ACTION_DRAG_ENTERED:
                    isImg1 = false;
                    isImg2 = true;
                    isImg3 = false;
                    isImg4 = false;
                    isImg5 = false;
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    isImg2 = false;
                    break;
            }
            return true;
        });

        mImg3.setOnDragListener((view, dragEvent) -> {
            Log.e("DragEvent : ", String.valueOf(dragEvent.getAction()));
            switch (dragEvent.getAction()) {
                case DragEvent.ACTION_DRAG_ENTERED:
                    isImg1 = false;
                    isImg2 = false;
                    isImg3 = true;
                    isImg4 = false;
                    isImg5 = false;
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    isImg3 = false;
                    break;
            }
            return true;
        });

        mImg4.setOnDragListener((view, dragEvent) -> {
            Log.e("DragEvent : ", String.valueOf(dragEvent.getAction()));
            switch (dragEvent.getAction()) {
                case DragEvent.ACTION_DRAG_ENTERED:
                    isImg1 = false;
                    isImg2 = false;
                    isImg3 = false;
                    isImg4 = true;
                    isImg5 = false;
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    isImg4 = false;
                    break;
            }
            return true;
        });

        if(isTablet()){
            mImg5.setOnDragListener((view, dragEvent) -> {
                Log.e("DragEvent : ", String.valueOf(dragEvent.getAction()));
                switch (dragEvent.getAction()) {
                    case DragEvent.ACTION_DRAG_ENTERED:
                        isImg1 = false;
                        isImg2 = false;
                        isImg3 = false;
                        isImg4 = false;
                        isImg5 = true;
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        isImg5 = false;
                        break;
                }
                return true;
            });
        }

        // Restores the last from and to values exactly as they were saved, grouping included.
        mFromValue.setText(getFromValue());
        mToValue.setText(getToValue());
        mMainItem = getCategory();

        // Each plist entry becomes a category with its units sorted by unit title. That order lets
        // an index into catConversions match the sorted picker list that setMainItem builds. A
        // parse or read failure leaves the list empty, and the block below is skipped.
        try (InputStream is = getAssets().open("Conversions.plist")) {
            PListArray plistObject = (PListArray) PListParser.parse(is);
            for (int i = 0; i < plistObject.size(); i++) {
                PListDict dict = plistObject.getPListDict(i);
                CategoryMainType item = new CategoryMainType(dict);
                Collections.sort(item.getCatConversions(), (o1, o2) -> o1.getUnitTitle().compareToIgnoreCase(o2.getUnitTitle()));
                categoryArrayList.add(item);
            }
        } catch (PListException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (categoryArrayList.size() != 0) {
            // Categories already in slots are removed first, so the grid shows only unslotted
            // ones.
            removeSelectedItems();
            // The saved category replaces the entry with the same catId, so its saved left and
            // right selections are used. If that category sits in a slot it was just removed,
            // nothing is replaced, and mMainItem still refers to the saved object.
            if (mMainItem != null) {
                boolean isSetIt = false;
                for (int i = 0; i < categoryArrayList.size() && !isSetIt; i++) {
                    if (mMainItem.getCatId() == (categoryArrayList.get(i).getCatId())) {
                        categoryArrayList.set(i, mMainItem);
                        isSetIt = true;
                    }
                }
            } else {
                // First run: the first category is selected, with its units 0 and 1 as from and
                // to. This needs at least two units in that category.
                categoryArrayList.get(0).setSelected(true);
                categoryArrayList.get(0).getCatConversions().get(0).setLeftSelected(true);
                categoryArrayList.get(0).getCatConversions().get(1).setRightSelected(true);
                mMainItem = categoryArrayList.get(0);
            }
            setMainItem();
            // The currency category is only requested when online. It arrives later in OnResponce
            // and is merged into the list or into a slot there.
            if (isNetworkConnected()) {
                getCurruncyList();
            }
        }

        //item click//
        Interfaces.setOnItemClickListener(key -> {
            // Handles keypad keys: a digit or "." appends to the from value, and "clear" deletes
            // the last character. Commas are stripped before each edit and the value is regrouped
            // after it. Every edit recomputes the answer and saves the from value.
            if(!isTablet()){
                hidePurchaseView();
            }
            String val = mFromValue.getText().toString().trim().replace(",", "");

            if (!key.equalsIgnoreCase("clear")) {
                if (!TextUtils.isEmpty(val)) {
                    // The stripped value is capped at 14 characters; any key beyond that is
                    // ignored.
                    if (val.length() < 15) {
                        // A second decimal point is ignored.
                        if (key.equalsIgnoreCase(".") && val.contains(".")) {
                            return;
                        } else {
                            // Example: "1,234" plus "5" gives "12345", formatted as "12,345". For
                            // "." the formatter drops a bare trailing point, so "12" plus "."
                            // formats to "12" and the point is appended back to show "12.".
                            String newVal = val + key;
                            String formatedValue = formatTyped(newVal);
                            val = formatedValue;
                            if (key.equalsIgnoreCase(".")) {
                                mFromValue.setText(formatedValue + key);
                            } else {
                                mFromValue.setText(formatedValue);
                            }

                            getAns();
                            setFromValue(formatedValue);
                        }
                    }
                } else {
                    // With an empty field the value is just the key, parsed and grouped.
                    String newVal;
                    if (val.equalsIgnoreCase("0")) {
                        newVal = val + key;
                    } else {
                        newVal = key;
                    }
                    double value = Double.parseDouble(newVal);
                    String formatedValue = NumberFormat.getNumberInstance(Locale.US).format(value);
                    mFromValue.setText(formatedValue);
                    getAns();
                    setFromValue(formatedValue);
                }
            } else {
                // Clear removes the last character and reformats, so "12.5" becomes "12." and then
                // "12". A single digit, or a minus plus one digit such as "-5", resets to "0".
                if (!TextUtils.isEmpty(val)) {
                    double number = Double.parseDouble(val);
                    if (number < 0) {
                        if (val.length() != 2) {
                            String trimmedVal = removeLastChar(val);
                            String formatedValue = formatTyped(trimmedVal);
                            mFromValue.setText(formatedValue);
                            getAns();
                            setFromValue(formatedValue);
                        } else {
                            mFromValue.setText("0");
                            getAns();
                            setFromValue("0");
                            val = "0";
                        }
                    } else {
                        if (val.length() != 1) {
                            String trimmedVal = removeLastChar(val);
                            String formatedValue = formatTyped(trimmedVal);
                            mFromValue.setText(formatedValue);
                            getAns();
                            setFromValue(formatedValue);
                        } else {
                            mFromValue.setText("0");
                            getAns();
                            setFromValue("0");
                            val = "0";
                        }
                    }
                }
            }

            // An empty value after editing shows as 0.
            if (TextUtils.isEmpty(val)) {
                mFromValue.setText("0");
            }

            // A leading zero before further digits with no decimal point is dropped, for example
            // "05" becomes "5".
            if (val.length() >= 2 && val.startsWith("0") && !val.contains(".")) {
                val = val.substring(1);
                mFromValue.setText(val);
            }
        });

        //Grid Listener//
        Interfaces.setOnGridClickListener((gridList, fromIndex, toIndex) -> {
            // A grid tap moves the selected flag from fromIndex to toIndex and makes that category
            // active. setItem("0") then deselects every slot, and setMainItem rebuilds the pickers
            // for the new category.
            if (!isTablet()) {
                hidePurchaseView();
            }
            categoryArrayList.get(fromIndex).setSelected(false);
            categoryArrayList.get(toIndex).setSelected(true);
            mMainItem = categoryArrayList.get(toIndex);
            setItem("0");
            setMainItem();
        });

        //ItemColor Change Listener, taken off again in onDestroy//
        Interfaces.setOnItemColorChangeListener(colorListener = mainColor -> {
            // Derives the second picker and divider shades from the main colour with fixed
            // convertColor offsets and stores them in Constants for other views.
            Constants.secondPickerColor = convertColor(mainColor, 16, 11, 10);
            Constants.linePickerColor = convertColor(mainColor, 29, 32, 28);

            // Tablets shade both picker columns and their layouts with one derived colour and use
            // the main colour for the title. Phones give the first picker the main colour and the
            // second picker and divider the derived ones.
            if(isTablet()){
                picker1.setBackgroundColor(convertColor(mainColor,-5,-14,-15));
                picker2.setBackgroundColor(convertColor(mainColor,-5,-14,-15));
                mPickOneLayout.setBackgroundColor(convertColor(mainColor,-5,-14,-15));
                mPickTwoLayout.setBackgroundColor(convertColor(mainColor,-5,-14,-15));
                mCatTitle.setTextColor(mainColor);
            }else{
                picker1.setBackgroundColor(mainColor);
                picker2.setBackgroundColor(Constants.secondPickerColor);
                mPickerLine.setBackgroundColor(Constants.linePickerColor);
            }
        });

        // The tab's theme button opens the popup anchored to the tapped view.
        Interfaces.setOnClickTabThemeListener(view -> openDialog(view));

        // Draws each slot from its saved content now that listeners and the category list are
        // ready.
        setDefaultItems();

        // Phones also get a separate keypad fragment in mFrame. Tablets apply the saved colour and
        // push it to every registered colour listener so fragments start in the saved theme.
        if(!isTablet()){
            KeyNumbersFragment keyFragment = KeyNumbersFragment.newInstance(9, "key", false);
            getSupportFragmentManager().beginTransaction().add(R.id.mFrame, keyFragment).commit();
        }else{
            Constants.defaultColor = getColor();
            Constants.lastDefaultColor = getColor();
            setColor(getColor());
            if(Interfaces.mColorChange.size() != 0){
                for (Interfaces.OnColorChange onColorChange : Interfaces.mColorChange){
                    onColorChange.onColorChange(getColor());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the ad view and the billing session and drops this activity's colour listener
        // from the shared listener list.
        if (adView != null) {
            adView.destroy();
        }
        mCheckout.stop();
        Interfaces.mColorChange.remove(colorListener);
        super.onDestroy();
    }

    public void hidePurchaseView() {
        // Only acts when the panel is showing. The pickers are restored on phones only, since the
        // tablet layout never hides them.
        if (mPurchaseView.getVisibility() == View.VISIBLE) {
            mPurchaseView.setVisibility(View.GONE);
            if(!isTablet()){
                mMainPickerView.setVisibility(View.VISIBLE);
                mCircularView.setVisibility(View.VISIBLE);
            }
        }
    }


    public void buyDone() {
        // Refreshes the grid so locked items unlock and hides the ads and the purchase panel. It
        // touches phone-only views, which is why tablet callers repeat the other steps themselves.
        gridListFragment.gridAdapter.notifyDataSetChanged();
        mAdView.setVisibility(View.GONE);
        mPurchaseView.setVisibility(View.GONE);
        mMainPickerView.setVisibility(View.VISIBLE);
        mCircularView.setVisibility(View.VISIBLE);
    }

    public void startSplash() {
        // The splash shows for five seconds. On tablets it is then hidden and the intro is marked
        // as seen without any tutorial.
        mSplashImg.setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> {
            if(isTablet()){
                setIsShowIntro(true);
                mSplashImg.setVisibility(View.GONE);
            }else{
                // On a phone's first launch the intro flag is set before the tutorial opens, so it
                // shows once. Its result comes back in onActivityResult under request 7946.
                if (!getIsShowIntro()) {
                    setIsShowIntro(true);
                    mSplashImg.setVisibility(View.GONE);
                    startActivityForResult(new Intent(this, TutorialActivity.class), 7946);
                } else {
                    mSplashImg.setVisibility(View.GONE);
                }
            }
        }, 5000);
    }

    public void zoomOut(RelativeLayout mImg) {
        // Plays zoom_in and starts zoom_out when it ends, giving one pulse on the slot that
        // received a drop.
        final Animation zoomIn = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        final Animation zoomOut = AnimationUtils.loadAnimation(this, R.anim.zoom_out);

        zoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //Start the next animation when the first one ends
                mImg.startAnimation(zoomOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        zoomOut.setAnimationListener(new Animation.AnimationListener() {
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

        mImg.startAnimation(zoomIn);
    }

    //Api Response//
    @Override
    public void OnResponce(JSONObject response, ApiCall apiType) {
        try {
            // A rate is only applied while the active category is still Currency, so an answer
            // arriving after the user switched category is dropped.
            if (apiType == ApiCall.CONVERT_API) {
                if (response.getString("STATUS").equalsIgnoreCase("SUCCESS")) {
                    String val = response.getString("VALUE");
                    if (!TextUtils.isEmpty(val) && mMainItem.getCatTitle().equalsIgnoreCase("Currency")) {
                        double value = Double.parseDouble(val);
                        if (value == 0) {
                            val = "0";
                        }
                        // Values with more than two decimals are rounded, for example "0.8567"
                        // becomes "0.86". They are then grouped, so "1234.5" shows as "1,234.5".
                        if (val.contains(".") && val.substring(val.indexOf(".") + 1).length() > 2) {
                            val = String.format(Locale.US, "%.2f", value);
                        }
                        String convertedValue = NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(val));
                        mToValue.setText(convertedValue);

                        // Marks the units whose name matches leftType and rightType, then saves
                        // the category, the active slot and the result so they survive a restart.
                        for (int j = 0; j < mMainItem.getCatConversions().size(); j++) {
                            CategorySubType subType = mMainItem.getCatConversions().get(j);
                            if (subType.getName().equalsIgnoreCase(leftType)) {
                                mMainItem.getCatConversions().get(j).setLeftSelected(true);
                                mMainItem.getCatConversions().get(j).setRightSelected(false);
                            }
                            if (subType.getName().equalsIgnoreCase(rightType)) {
                                mMainItem.getCatConversions().get(j).setLeftSelected(false);
                                mMainItem.getCatConversions().get(j).setRightSelected(true);
                            }
                        }
                        setCategory(mMainItem);
                        if (isFirstItem) {
                            setFirstItem(mMainItem);
                        } else if (isSecondItem) {
                            setSecondItem(mMainItem);
                        } else if (isThirdItem) {
                            setThirdItem(mMainItem);
                        } else if (isFourthItem) {
                            setFourthItem(mMainItem);
                        } else if (isFifthItem) {
                            setFifthItem(mMainItem);
                        }
                        setToValue(convertedValue);
                    }
                }
            }

            // Builds the Currency category with id 39, turning each key's JSON object into one
            // unit. It is marked selected when the saved category has the same id.
            if (apiType == ApiCall.LIST_CURRENCY_API) {

                Iterator<String> iter = response.keys();
                CategoryMainType item = new CategoryMainType();
                item.setCatTitle("Currency");
                item.setCatImage("currency");
                item.setCatId(39);
                if (getCategory().getCatId() == item.getCatId()) {
                    item.setSelected(true);
                }
                while (iter.hasNext()) {
                    String key = iter.next();
                    JSONObject jObject = response.getJSONObject(key);
                    CategorySubType subTypeData = new CategorySubType(jObject);
                    item.getCatConversions().add(subTypeData);
                }
                // Sorted by name because setMainItem labels currency units by name, so picker
                // indices match catConversions indices.
                Collections.sort(item.getCatConversions(), (o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()));
                boolean isAlreadyAdded = false;

                // If Currency already sits in a slot, the new units take over that slot's left and
                // right flags through copySelections and the slot is saved again. Otherwise the
                // category is appended to the grid list. Only tablets check the fifth slot.
                CategoryMainType firstItem = getFirstItem();
                CategoryMainType secondItem = getSecondItem();
                CategoryMainType thirdItem = getThirdItem();
                CategoryMainType fourthItem = getFourthItem();

                if (firstItem != null && item.getCatId() == firstItem.getCatId()) {
                    item = copySelections(firstItem, item);
                    isAlreadyAdded = true;
                    setFirstItem(item);
                }

                if (secondItem != null && item.getCatId() == secondItem.getCatId()) {
                    item = copySelections(secondItem, item);
                    isAlreadyAdded = true;
                    setSecondItem(item);
                }

                if (thirdItem != null && item.getCatId() == thirdItem.getCatId()) {
                    item = copySelections(thirdItem, item);
                    isAlreadyAdded = true;
                    setThirdItem(item);
                }

                if (fourthItem != null && item.getCatId() == fourthItem.getCatId()) {
                    item = copySelections(fourthItem, item);
                    isAlreadyAdded = true;
                    setFourthItem(item);
                }

                if(isTablet()) {
                    CategoryMainType fifthItem = getFifthItem();
                    if (fifthItem != null && item.getCatId() == fifthItem.getCatId()) {
                        item = copySelections(fifthItem, item);
                        isAlreadyAdded = true;
                        setFifthItem(item);
                    }
                }

                // Appending only when no slot holds Currency keeps a category from being both in a
                // slot and in the grid list.
                if (!isAlreadyAdded) {
                    categoryArrayList.add(item);
                }

                setCurrencyItem(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public CategoryMainType copySelections(CategoryMainType from, CategoryMainType to) {
        // Copies only flags that are set, matching units by index, so both lists must be in the
        // same order. The target must have at least as many units as the source, and the target is
        // returned.
        for (int i = 0; i < from.getCatConversions().size(); i++) {
            if (from.getCatConversions().get(i).isLeftSelected()) {
                to.getCatConversions().get(i).setLeftSelected(true);
            }
            if (from.getCatConversions().get(i).isRightSelected()) {
                to.getCatConversions().get(i).setRightSelected(true);
            }
        }
        return to;
    }

    public void playDropSound() {
        // Each call creates its own player from a raw resource looked up by name and releases it
        // when playback completes, so overlapping sounds each free their own player.
        MediaPlayer mp = MediaPlayer.create(this, getResources().getIdentifier("sound12", "raw", getPackageName()));
        mp.setOnCompletionListener(mediaPlayer -> mediaPlayer.release());
        mp.start();
    }

    public void playSound() {
        MediaPlayer mp = MediaPlayer.create(this, R.raw.numberpad_tap_sound);
        mp.setOnCompletionListener(mediaPlayer -> mediaPlayer.release());
        mp.start();
    }

    public void playWheelSelectSound() {
        MediaPlayer mp = MediaPlayer.create(this, R.raw.conversionselected_sound);
        mp.setOnCompletionListener(mediaPlayer -> mediaPlayer.release());
        mp.start();
    }

    public void playLongPressSound() {
        MediaPlayer mp = MediaPlayer.create(this, getResources().getIdentifier("sound2", "raw", getPackageName()));
        mp.setOnCompletionListener(mediaPlayer -> mediaPlayer.release());
        mp.start();
    }

    public void setDefaultItems() {
        // Draws each filled slot from its saved content: selected or plain background, category
        // icon, and hidden drop hint. Empty slots keep their layout defaults.
        CategoryMainType item = getFirstItem();
        if (item != null) {
            final String resName = item.getCatImage().toLowerCase().replace(" ", "_");
            if (item.isSelected()) {
                mBkg1.setImageResource(R.drawable.item_round_blue_white);
            } else {
                mBkg1.setImageResource(R.drawable.item_round_blue_plain);
            }
            mIcon1.setImageResource(getResId(resName, R.drawable.class));
            mIcon1.setVisibility(View.VISIBLE);
            mDrop1.setVisibility(View.GONE);
        }

        item = getSecondItem();
        if (item != null) {
            final String resName = item.getCatImage().toLowerCase().replace(" ", "_");
            if (item.isSelected()) {
                mBkg2.setImageResource(R.drawable.item_round_green_white);
            } else {
                mBkg2.setImageResource(R.drawable.item_round_green_plain);
            }
            mIcon2.setImageResource(getResId(resName, R.drawable.class));
            mIcon2.setVisibility(View.VISIBLE);
            mDrop2.setVisibility(View.GONE);
        }

        item = getThirdItem();
        if (item != null) {
            final String resName = item.getCatImage().toLowerCase().replace(" ", "_");
            if (item.isSelected()) {
                mBkg3.setImageResource(R.drawable.item_round_orange_white);
            } else {
                mBkg3.setImageResource(R.drawable.item_round_orange_plain);
            }
            mIcon3.setImageResource(getResId(resName, R.drawable.class));
            mIcon3.setVisibility(View.VISIBLE);
            mDrop3.setVisibility(View.GONE);
        }

        item = getFourthItem();
        if (item != null) {
            final String resName = item.getCatImage().toLowerCase().replace(" ", "_");
            if (item.isSelected()) {
                mBkg4.setImageResource(R.drawable.item_round_red_white);
            } else {
                mBkg4.setImageResource(R.drawable.item_round_red_plain);
            }
            mIcon4.setImageResource(getResId(resName, R.drawable.class));
            mIcon4.setVisibility(View.VISIBLE);
            mDrop4.setVisibility(View.GONE);
        }

        if (isTablet()) {
            item = getFifthItem();
            if (item != null) {
                final String resName = item.getCatImage().toLowerCase().replace(" ", "_");
                if (item.isSelected()) {
                    mBkg5.setImageResource(R.drawable.item_round_fifth_white);
                } else {
                    mBkg5.setImageResource(R.drawable.item_round_fifth_plain);
                }
                mIcon5.setImageResource(getResId(resName, R.drawable.class));
                mIcon5.setVisibility(View.VISIBLE);
                mDrop5.setVisibility(View.GONE);
            }
        }
    }

    public void setItem(String id) {
        if(!isTablet()){
            hidePurchaseView();
        }
        // An id from "1" to "5" requires that slot to hold a category; the click handlers and the
        // drop path check this before calling.
        CategoryMainType item1 = getFirstItem();
        CategoryMainType item2 = getSecondItem();
        CategoryMainType item3 = getThirdItem();
        CategoryMainType item4 = getFourthItem();

        // Each slot has three looks: the white variant when active, the plain variant when filled
        // but inactive, and the empty variant when it holds nothing.
        if (id.equalsIgnoreCase("1")) {
            isFirstItem = true;
            item1.setSelected(true);
            setFirstItem(item1);
            mMainItem = item1;
            mBkg1.setImageResource(R.drawable.item_round_blue_white);
        } else {
            isFirstItem = false;
            if (item1 != null) {
                item1.setSelected(false);
                setFirstItem(item1);
                mBkg1.setImageResource(R.drawable.item_round_blue_plain);
            } else {
                mBkg1.setImageResource(R.drawable.item_round_blue);
            }
        }

        if (id.equalsIgnoreCase("2")) {
            isSecondItem = true;
            item2.setSelected(true);
            setSecondItem(item2);
            mMainItem = item2;
            mBkg2.setImageResource(R.drawable.item_round_green_white);
        } else {
            isSecondItem = false;
            if (item2 != null) {
                item2.setSelected(false);
                setSecondItem(item2);
                mBkg2.setImageResource(R.drawable.item_round_green_plain);
            } else {
                mBkg2.setImageResource(R.drawable.item_round_green);
            }
        }

        if (id.equalsIgnoreCase("3")) {
            isThirdItem = true;
            item3.setSelected(true);
            setThirdItem(item3);
            mMainItem = item3;
            mBkg3.setImageResource(R.drawable.item_round_orange_white);
        } else {
            isThirdItem = false;
            if (item3 != null) {
                item3.setSelected(false);
                setThirdItem(item3);
                mBkg3.setImageResource(R.drawable.item_round_orange_plain);
            } else {
                mBkg3.setImageResource(R.drawable.item_round_orange);
            }
        }

        if (id.equalsIgnoreCase("4")) {
            isFourthItem = true;
            item4.setSelected(true);
            setFourthItem(item4);
            mMainItem = item4;
            mBkg4.setImageResource(R.drawable.item_round_red_white);
        } else {
            isFourthItem = false;
            if (item4 != null) {
                item4.setSelected(false);
                setFourthItem(item4);
                mBkg4.setImageResource(R.drawable.item_round_red_plain);
            } else {
                mBkg4.setImageResource(R.drawable.item_round_red);
            }
        }

        if(isTablet()){
            CategoryMainType item5 = getFifthItem();
            if (id.equalsIgnoreCase("5")) {
                isFifthItem = true;
                item5.setSelected(true);
                setFifthItem(item5);
                mMainItem = item5;
                mBkg5.setImageResource(R.drawable.item_round_fifth_white);
            } else {
                isFifthItem = false;
                if (item5 != null) {
                    item5.setSelected(false);
                    setFifthItem(item5);
                    mBkg5.setImageResource(R.drawable.item_round_fifth_plain);
                } else {
                    mBkg5.setImageResource(R.drawable.item_round_fifth);
                }
            }
        }

        // Id "0" only resets the slot flags and backgrounds; the grid listener calls setMainItem
        // itself afterwards.
        if (!id.equalsIgnoreCase("0")) {
            setCategory(mMainItem);
            if (mMainItem != null && mMainItem.getCatTitle().equalsIgnoreCase("temperature")) {
                // Restores a minus that getAns stripped from a non-temperature value once the user
                // switches to temperature. A value of "0" stays unsigned, and the flag is cleared
                // either way.
                if (getIsTempMinus()) {
                    String fromVal = mFromValue.getText().toString().trim();
                    if (!fromVal.equalsIgnoreCase("0")) {
                        fromVal = "-" + fromVal;
                        mFromValue.setText(fromVal);
                    }
                    setIsTempMinus(false);
                }
            }
            setMainItem();
            // A slot is now active, so the grid is told to drop its own selection highlight.
            if(Interfaces.mClearSelection != null){
                Interfaces.mClearSelection.onClearSelection();
            }
        }
    }

    public void setMainItem() {
        // Does nothing while mMainItem is null. Otherwise it rebuilds both pickers and the labels
        // from the active category and recomputes the result.
        if (mMainItem != null) {
            if (mMainItem.getCatTitle().equalsIgnoreCase("temperature")) {
                isTemperature = true;
            } else {
                isTemperature = false;
            }
            setCategory(mMainItem);

            // Labels are unit names for Currency and unit titles otherwise. Both are sorted by the
            // same key the category lists were sorted by, so picker index j addresses
            // catConversions.get(j).
            list = new ArrayList<>();
            if (mMainItem.getCatTitle().equalsIgnoreCase("currency")) {
                for (int i = 0; i < mMainItem.getCatConversions().size(); i++) {
                    list.add(mMainItem.getCatConversions().get(i).getName());
                }
            } else {
                for (int i = 0; i < mMainItem.getCatConversions().size(); i++) {
                    list.add(mMainItem.getCatConversions().get(i).getUnitTitle());
                }
            }
            Collections.sort(list, String::compareToIgnoreCase);
            if(isTablet()){
                mCatTitle.setText(mMainItem.getCatTitle() + " Unit Conversion");
            }
            picker1.setItems(list);
            picker2.setItems(list);

            // Listener calls pass animate true; the direct calls below pass false, so a rebuild
            // plays no sound and does not switch pages.
            picker2.setListener(index -> setRightPickerItem(index, true));
            picker1.setListener(index -> setLeftPickerItem(index, true));

            int leftIndex = 0;
            int rightIndex = 1;

            // Finds the saved left and right units. If several are flagged, the last one wins.
            for (int j = 0; j < mMainItem.getCatConversions().size(); j++) {
                if (mMainItem.getCatConversions().get(j).isLeftSelected()) {
                    leftType = mMainItem.getCatConversions().get(j).getUnitTitle();
                    leftIndex = j;
                }

                if (mMainItem.getCatConversions().get(j).isRightSelected()) {
                    rightType = mMainItem.getCatConversions().get(j).getUnitTitle();
                    rightIndex = j;
                }
            }

            // Indices 0 and 1 are the defaults when nothing is flagged, so the category needs at
            // least two units.
            if (leftIndex == 0) {
                leftType = mMainItem.getCatConversions().get(0).getUnitTitle();
                mFromTxt.setText(leftType);
            }

            if (rightIndex == 1) {
                rightType = mMainItem.getCatConversions().get(1).getUnitTitle();
                mToTxt.setText(rightType);
            }

            // Pickers are positioned at index plus one, the same offset the reverse button uses.
            picker1.setCurrentPosition(leftIndex + 1);
            picker2.setCurrentPosition(rightIndex + 1);
            setLeftPickerItem(leftIndex, false);
            setRightPickerItem(rightIndex, false);

            // The typeface is loaded from assets again on every rebuild.
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLight.ttf");
            picker1.setTypeface(tf);
            picker2.setTypeface(tf);
        }
    }

    public void setLeftPickerItem(int index, boolean animate) {
        // Cancelling first discards any label animation still pending from an earlier change.
        timer.cancel();
        timer = new Timer();
        leftType = list.get(index);
        mFromTxt.setText(leftType);
        // A user scroll plays the wheel sound and moves the phone pager to the keypad page. The
        // very first scroll only clears isFirstTime.
        if (animate) {
            playWheelSelectSound();
            if(!isTablet()){
                if (!isFirstTime) {
                    viewPager.setCurrentItem(1, true);
                } else {
                    isFirstTime = false;
                }
            }
        }
        // The answer is recomputed immediately; only the label shake waits 200 ms on the timer
        // thread and is then posted back to the UI thread.
        getAns();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> animateText());
            }
        }, 200);
    }

    public void setRightPickerItem(int index, boolean animate) {
        // Mirrors setLeftPickerItem for the to side, sharing the same timer so a change on either
        // side restarts the single pending animation.
        timer.cancel();
        timer = new Timer();
        rightType = list.get(index);
        mToTxt.setText(rightType);
        if (animate) {
            playWheelSelectSound();
            if(!isTablet()){
                if (!isFirstTime) {
                    viewPager.setCurrentItem(1, true);
                } else {
                    isFirstTime = false;
                }
            }
        }
        getAns();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> animateText());
            }
        }, 200);
    }

    public void animateText() {
        // Each label plays a first shake and, when it ends, a second one. The from and to labels
        // start together.
        final Animation slideL = AnimationUtils.loadAnimation(this, R.anim.shake_1);
        final Animation slideL1 = AnimationUtils.loadAnimation(this, R.anim.shake1_1);
        final Animation slideP = AnimationUtils.loadAnimation(this, R.anim.shake);
        final Animation slideP1 = AnimationUtils.loadAnimation(this, R.anim.shake1);

        slideL.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mFromTxt.startAnimation(slideP);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        slideL1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mToTxt.startAnimation(slideP1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mFromTxt.startAnimation(slideL);
        mToTxt.startAnimation(slideL1);
    }

    //Calculation//
    public void getAns() {
        String val = mFromValue.getText().toString().trim();
        // A minus typed on a non-temperature value is remembered through setIsTempMinus and
        // removed from the display, so setItem can put it back if the user switches to
        // temperature.
        if (val.contains("-")) {
            if (!isTemperature) {
                setIsTempMinus(true);
            }
        }

        if (!isTemperature) {
            if (val.contains("-")) {
                val = val.replace("-", "");
                mFromValue.setText(val);
            }
        }

        // Currency codes are read at the two picker indices. The request is skipped when offline
        // or before the first user picker change, and its answer arrives in OnResponce. Other
        // categories are computed locally by calculate.
        if (mMainItem.getCatTitle().equalsIgnoreCase("currency")) {
            if (isNetworkConnected()) {
                String leftCurrency = mMainItem.getCatConversions().get(picker1.getSelectedItem()).getCode();
                String rightCurrency = mMainItem.getCatConversions().get(picker2.getSelectedItem()).getCode();
                if (!isFirstTime) {
                    convertCurrency(mFromValue.getText().toString().trim(), leftCurrency, rightCurrency);
                }
            }
        } else {
            calculate();
        }
    }

    public void getExchangeConverted(int left,int right) {
        // Takes the new left and right indices, which index both list and catConversions. The
        // labels change immediately and animate after 200 ms. Unlike getAns, the currency request
        // here does not wait on isFirstTime.
        timer.cancel();
        timer = new Timer();
        leftType = list.get(left);
        rightType = list.get(right);
        mFromTxt.setText(leftType);
        mToTxt.setText(rightType);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> animateText());
            }
        }, 200);

        if (mMainItem.getCatTitle().equalsIgnoreCase("currency")) {
            if (isNetworkConnected()) {
                String leftCurrency = mMainItem.getCatConversions().get(left).getCode();
                String rightCurrency = mMainItem.getCatConversions().get(right).getCode();
                convertCurrency(mFromValue.getText().toString().trim(), leftCurrency, rightCurrency);
            }
        } else {
            calculate();
        }
    }

    public void calculate() {
        // Builds one expression from the from unit's to-standard formula and the to unit's
        // from-standard formula, evaluates it, formats the result, and saves the category, its
        // active slot and the result.
        String lfunc = "", rfunc = "", fromNum, val = mFromValue.getText().toString().trim();
        BigDecimal result;
        fromNum = val.replace(",", "");

        // A two-character value ending in a dot, such as "5.", is cut to "5" before it goes into
        // the formula.
        if (fromNum.length() == 2) {
            if (fromNum.contains(".")) {
                fromNum = fromNum.substring(0, 1);
            }
        }
        // Every unit's left and right flags are cleared and set again only on the matched units.
        // lfunc is the to-standard formula of the from unit, and rfunc is the from-standard
        // formula of the to unit.
        for (int i = 0; i < mMainItem.getCatConversions().size(); i++) {
            CategorySubType subType = mMainItem.getCatConversions().get(i);
            String title;
            if (mMainItem.getCatTitle().equalsIgnoreCase("Currency")) {
                title = subType.getName();
            } else {
                title = subType.getUnitTitle();
            }

            mMainItem.getCatConversions().get(i).setLeftSelected(false);
            mMainItem.getCatConversions().get(i).setRightSelected(false);

            if (title.equalsIgnoreCase(leftType)) {
                mMainItem.getCatConversions().get(i).setLeftSelected(true);
                mMainItem.getCatConversions().get(i).setRightSelected(false);
                lfunc = subType.getFuntionToStanderd();
            }

            if (title.equalsIgnoreCase(rightType)) {
                mMainItem.getCatConversions().get(i).setLeftSelected(false);
                mMainItem.getCatConversions().get(i).setRightSelected(true);
                rfunc = subType.getFunctionFromStanderd();
            }
        }
        // The number replaces x in the from formula, and that text, in parentheses, replaces x in
        // the to formula. For example, with "x*1000", "x/100" and 2 this gives "(2*1000)/100",
        // which eval turns into 20.
        rfunc = rfunc.replace("x", "(" + lfunc.replace("x", fromNum) + ")");
        // BigDecimal.valueOf goes through Double.toString, so very large or very small results
        // carry an exponent, for example 1.0E+7.
        result = BigDecimal.valueOf(eval(rfunc));
        if (!result.toString().contains("E")) {
            // Results with more than five decimals are rounded half-even to five. NumberFormat
            // then shows at most three, so 1234.5678912 becomes 1234.56789 and displays as
            // "1,234.568".
            if (result.toString().contains(".") && String.valueOf(result).substring(String.valueOf(result).indexOf(".") + 1).length() > 5) {
                result = result.setScale(5, BigDecimal.ROUND_HALF_EVEN);
            }

            if (result.compareTo(BigDecimal.ZERO) == 0) {
                mToValue.setText("0");
                setToValue("0");
            } else {
                String ansVal = NumberFormat.getNumberInstance(Locale.US).format(result);
                mToValue.setText(ansVal);
                setToValue(ansVal);
            }
        } else {
            // In exponent form the mantissa is rounded and grouped on its own and the exponent is
            // appended, so "1.23456789E+7" shows as "1.235E+7".
            String afterDot = String.valueOf(result).substring(0, String.valueOf(result).indexOf("E"));
            if (afterDot.substring(String.valueOf(result).indexOf(".") + 1).length() > 5) {
                BigDecimal sc = new BigDecimal(afterDot);
                sc = sc.setScale(5, BigDecimal.ROUND_HALF_EVEN);
                afterDot = NumberFormat.getNumberInstance(Locale.US).format(sc);
                String val1 = String.valueOf(result).substring(String.valueOf(result).indexOf("E"));
                mToValue.setText(afterDot + val1);
                setToValue(afterDot + val1);
            } else {
                if (result.compareTo(BigDecimal.ZERO) == 0) {
                    mToValue.setText("0");
                    setToValue("0");
                } else {
                    String ansVal = NumberFormat.getNumberInstance(Locale.US).format(result);
                    mToValue.setText(ansVal);
                    setToValue(ansVal);
                }
            }
        }
        // The updated left and right flags are saved with the category and copied into the active
        // slot, so they are restored on the next launch.
        setCategory(mMainItem);
        if (isFirstItem) {
            setFirstItem(mMainItem);
        } else if (isSecondItem) {
            setSecondItem(mMainItem);
        } else if (isThirdItem) {
            setThirdItem(mMainItem);
        } else if (isFourthItem) {
            setFourthItem(mMainItem);
        } else if (isFifthItem) {
            setFifthItem(mMainItem);
        }
    }

    public void removeSelectedItems() {
        // For each slot, removes the first list entry with the same catId. Each loop stops right
        // after its removal, so the index shift cannot skip or remove a second entry.
        CategoryMainType tempFirst = getFirstItem();
        CategoryMainType tempSecond = getSecondItem();
        CategoryMainType tempThird = getThirdItem();
        CategoryMainType tempFourth = getFourthItem();

        boolean isDoneFirst = false;
        for (int i = 0; i < categoryArrayList.size() && !isDoneFirst; i++) {
            if (tempFirst != null && (categoryArrayList.get(i).getCatId() == tempFirst.getCatId())) {
                categoryArrayList.remove(i);
                isDoneFirst = true;
            }
        }

        boolean isDoneSecond = false;
        for (int i = 0; i < categoryArrayList.size() && !isDoneSecond; i++) {
            if (tempSecond != null && categoryArrayList.get(i).getCatId() == tempSecond.getCatId()) {
                categoryArrayList.remove(i);
                isDoneSecond = true;
            }
        }

        boolean isDoneThird = false;
        for (int i = 0; i < categoryArrayList.size() && !isDoneThird; i++) {
            if (tempThird != null && categoryArrayList.get(i).getCatId() == tempThird.getCatId()) {
                categoryArrayList.remove(i);
                isDoneThird = true;
            }
        }

        boolean isDoneFourth = false;
        for (int i = 0; i < categoryArrayList.size() && !isDoneFourth; i++) {
            if (tempFourth != null && categoryArrayList.get(i).getCatId() == tempFourth.getCatId()) {
                categoryArrayList.remove(i);
                isDoneFourth = true;
            }
        }

        if(isTablet()){
            CategoryMainType tempFifth = getFifthItem();
            boolean isDoneFifth = false;
            for (int i = 0; i < categoryArrayList.size() && !isDoneFifth; i++) {
                if (tempFifth != null && categoryArrayList.get(i).getCatId() == tempFifth.getCatId()) {
                    categoryArrayList.remove(i);
                    isDoneFifth = true;
                }
            }
        }
    }

    //Calculator//
    public double eval(final String str) {
        // A recursive-descent evaluator: expressions add and subtract terms, and terms multiply
        // and divide factors, both left to right. A factor is a signed factor, a parenthesised
        // expression, a number, or a lowercase function name applied to the next factor,
        // optionally raised to a power with ^.
        return new Object() {
            // pos is the index of ch, and ch becomes -1 once the input is used up.
            int pos = -1, ch;

            void nextChar() {
                ch = (++pos < str.length()) ? str.charAt(pos) : -1;
            }

            // Skips spaces before testing, so formulas may contain blanks between tokens.
            boolean eat(int charToEat) {
                while (ch == ' ') nextChar();
                if (ch == charToEat) {
                    nextChar();
                    return true;
                }
                return false;
            }

            // Any input left after a full expression throws, so trailing characters are not
            // silently ignored.
            double parse() {
                nextChar();
                double x = parseExpression();
                if (pos < str.length()) throw new RuntimeException("Unexpected: " + (char) ch);
                return x;
            }

            double parseExpression() {
                double x = parseTerm();
                for (; ; ) {
                    if (eat('+')) x += parseTerm();
                    else if (eat('-')) x -= parseTerm();
                    else return x;
                }
            }

            double parseTerm() {
                double x = parseFactor();
                for (; ; ) {
                    if (eat('*')) x *= parseFactor();
                    else if (eat('/')) x /= parseFactor();
                    else return x;
                }
            }

            double parseFactor() {
                // Unary signs nest, so "--3" evaluates to 3.
                if (eat('+')) return parseFactor();
                if (eat('-')) return -parseFactor();

                double x;
                int startPos = this.pos;
                // Number literals take any run of digits and dots. sin, cos and tan read their
                // argument in degrees, so "sin90" gives 1. Any other function name throws.
                if (eat('(')) {
                    x = parseExpression();
                    eat(')');
                } else if ((ch >= '0' && ch <= '9') || ch == '.') {
                    while ((ch >= '0' && ch <= '9') || ch == '.') nextChar();
                    x = Double.parseDouble(str.substring(startPos, this.pos));
                } else if (ch >= 'a' && ch <= 'z') {
                    while (ch >= 'a' && ch <= 'z') nextChar();
                    String func = str.substring(startPos, this.pos);
                    x = parseFactor();
                    if (func.equals("sqrt")) x = Math.sqrt(x);
                    else if (func.equals("sin")) x = Math.sin(Math.toRadians(x));
                    else if (func.equals("cos")) x = Math.cos(Math.toRadians(x));
                    else if (func.equals("tan")) x = Math.tan(Math.toRadians(x));
                    else throw new RuntimeException("Unknown function: " + func);
                } else {
                    throw new RuntimeException("Unexpected: " + (char) ch);
                }

                // The exponent is parsed as a factor, so powers group to the right: "2^3^2" gives
                // 2^9, which is 512.
                if (eat('^')) x = Math.pow(x, parseFactor());

                return x;
            }
        }.parse();
    }

    private String removeLastChar(String val) {
        // Callers only pass values of at least two characters.
        return val.substring(0, val.length() - 1);
    }

    /**
     * Groups the typed value as in the US and keeps every decimal typed so far, trailing zeros too.
     */
    private String formatTyped(String typed) {
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        // Keeps as many fraction digits as were typed; Java raises the maximum when the minimum
        // exceeds it. So "0.120" formats to "0.120" rather than "0.12".
        format.setMinimumFractionDigits(typed.contains(".") ? typed.length() - typed.indexOf('.') - 1 : 0);
        return format.format(Double.parseDouble(typed));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Checkout gets every result first so purchase flows can complete.
        mCheckout.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // A tutorial that returns RESULT_OK with isBack true closes the app, so backing out of the
        // first-run tutorial exits.
        if (requestCode == 7946 && resultCode == RESULT_OK) {
            boolean isBack = data.getBooleanExtra("isBack", false);
            if (isBack) {
                finish();
            }
        }
    }

    private int getScale(int width, int screen, int webview, int content) {
        // Returns width as a percentage of screen, for example 540 over 1080 gives 50.
        return (int) ((double) width / screen * 100);
    }

    public void openDialog(View v) {
        // Builds the theme popup anchored to the tapped view, with theme colours, a web page,
        // feedback mail and links. Every handler below works on this one inflated view.
        View view = getLayoutInflater().inflate(R.layout.layout_theme_dialog_box, null);
        EasyDialog dialog = new EasyDialog(this)
                .setLayout(view)
                .setBackgroundColor(getResources().getColor(R.color.white))
                .setLocationByAttachedView(v)
                .setGravity(0)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setMarginLeftAndRight(250, 950)
                .setOutsideColor(getResources().getColor(R.color.transparent));

        dialog.show();

        LinearLayout themeView = view.findViewById(R.id.themeView);
        RelativeLayout colorPickerLayout = view.findViewById(R.id.colorPicker);
        CustomTextView title = view.findViewById(R.id.titleTxt);
        CustomTextView year = view.findViewById(R.id.year);
        ColorPicker picker = view.findViewById(R.id.picker);
        SVBar svBar = view.findViewById(R.id.svbar);
        CustomTextView defaultBtn = view.findViewById(R.id.defaultBtn);
        CustomTextView setBtn = view.findViewById(R.id.setBtn);
        RelativeLayout themeColours = view.findViewById(R.id.themeColours);
        RelativeLayout web = view.findViewById(R.id.web);
        LinearLayout topView = view.findViewById(R.id.topView);
        LinearLayout backView = view.findViewById(R.id.backView);
        RoundedWebView webView = view.findViewById(R.id.webView);
        RelativeLayout email = view.findViewById(R.id.emailFeedback);
        RelativeLayout whatsHot = view.findViewById(R.id.whatsHot);
        ImageView ribillion = view.findViewById(R.id.ribillion);
        ImageView banner = view.findViewById(R.id.banner);

        // Held in one-element arrays so the listeners below can change the flags.
        final boolean[] isDone = {true};

        picker.addSVBar(svBar);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                // Only scale changes above 1.2 are passed on to the default handling.
                if (newScale > 1.2) {
                    super.onScaleChanged(view, oldScale, newScale);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // For the hot-list page, padding is removed and the initial scale is set from
                // getScale.
                int width = webView.getRight() - webView.getLeft();
                if (url.equalsIgnoreCase("http://sample-studio.example/WhatsHot/iPad.php")) {
                    view.setPadding(0, 0, 0, 0);
                    view.setInitialScale(getScale(webView.getWidth(), width, webView.getHeight(), webView.getContentHeight()));
                }
                super.onPageFinished(view, url);
            }
        });

        webView.setHorizontalScrollBarEnabled(false);
        // Pins every move, cancel and up event to the x of the last down event, so the page
        // scrolls only vertically. Multi-touch is consumed to block pinch gestures. Returning
        // false lets the web view handle the rewritten event.
        webView.setOnTouchListener(new View.OnTouchListener() {
            float m_downX;

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getPointerCount() > 1) {
                    // Multi touch detected
                    return true;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // save the x
                        m_downX = event.getX();
                    }
                    break;

                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        // set x so that it doesn't move
                        event.setLocation(m_downX, event.getY());
                    }
                    break;

                }

                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
        });

        Date today = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy", Locale.US);
        String dateToStr = formatter.format(today);
        year.setText("Copyright \u00a9 " + dateToStr + " Sample Studio Ltd.");
        // Set only by the Set button; the dismiss handler reads it to decide whether to revert the
        // colour.
        final boolean[] isTrue = new boolean[1];
        //region ColorPicker Listeners
        picker.setOnColorChangedListener(color -> {
            // Every colour change is applied and saved at once. The Set button is tinted and every
            // colour listener is notified, so the whole app repaints while the user drags.
            Constants.defaultColor = color;

            setColor(color);
            Drawable wrappedDrawable = DrawableCompat.wrap(setBtn.getBackground());
            DrawableCompat.setTint(wrappedDrawable, color);

            if (Interfaces.mColorChange.size() != 0) {
                for (Interfaces.OnColorChange onColorChange : Interfaces.mColorChange) {
                    onColorChange.onColorChange(color);
                }
            }
        });

        // The theme-colours row is handled by OpenDialogClickListener, which receives the dialog's
        // views and flags.
        themeColours.setOnClickListener(new OpenDialogClickListener(this, isDone, themeView, colorPickerLayout, title, picker, svBar, dialog));

        // Back resets the dialog's views, then dismisses it and opens a fresh popup anchored to
        // the original view.
        backView.setOnClickListener(v1 -> {
            dialog.setMarginLeftAndRight(250, 950);
            title.setText("Sample Studio Apps");
            topView.setVisibility(View.VISIBLE);
            themeView.setVisibility(View.VISIBLE);
            web.setVisibility(View.GONE);
            backView.setVisibility(View.GONE);
            dialog.dismiss();
            openDialog(v);
        });

        // Switches the popup to the web page, widens its margins, shows it and loads the hot list.
        whatsHot.setOnClickListener(v1 -> {
            title.setText("What's Hot This Week");
            topView.setVisibility(View.GONE);
            themeView.setVisibility(View.GONE);
            web.setVisibility(View.VISIBLE);
            backView.setVisibility(View.VISIBLE);
            dialog.setMarginLeftAndRight(10, 875);
            dialog.show();
            webView.loadUrl("http://sample-studio.example/WhatsHot/iPad.php");
        });

        // Prefills a feedback mail with the Android release, app version and device model as HTML.
        // The version stays blank if the lookup fails, and a toast appears when no mail app can
        // take the intent.
        email.setOnClickListener(v1 -> {
            String osVersion = Build.VERSION.RELEASE;
            String phoneModel = Build.MODEL;
            String version = "";
            try {
                version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            String messageHtml = "<pre style='color:#696969'>Android version - " + osVersion + " <br/>App Version - " + version + " <br/>Device - " + phoneModel + "<br/></pre>";
            String emailText = "Hi Guys,<br/><br/><br/><br/>" + messageHtml;
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");

            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@converter-app.example"});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Any Unit Converter Feedback");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(emailText));
            try {
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                showToast("There are no email clients installed.");
            }
        });

        ribillion.setOnClickListener(v1 -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://sample-studio.example/"));
            startActivity(browserIntent);
        });
        //endregion

        banner.setOnClickListener(view1 -> {
            // The banner opens the app's web page in a browser.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.converter-app.example/"));
            startActivity(browserIntent);
        });

        // Saves the SV bar's position and pointer colour. It marks the colour as kept so
        // dismissing does not revert it, and makes it the colour a later cancel falls back to.
        setBtn.setOnClickListener(v1 -> {
            setColorValue(svBar.coordValue);
            setColorPosition(svBar.coordPosition);
            setPointerColor(svBar.colorPointerValue);
            isTrue[0] = true;
            dialog.dismiss();
            Constants.lastDefaultColor = Constants.defaultColor;
        });
        // Resets the picker to the app's main colour and saves the bar state, but leaves the popup
        // open.
        defaultBtn.setOnClickListener(v1 -> {
            picker.setColor(ContextCompat.getColor(MainActivity.this, R.color.mainColor));
            setColorValue(svBar.coordValue);
            setColorPosition(svBar.coordPosition);
            setPointerColor(svBar.colorPointerValue);
        });

        // Dismissing without Set restores the colour in force when the popup opened.
        dialog.setOnEasyDialogDismissed(() -> {
            if (!isTrue[0]) {
                picker.setColor(Constants.lastDefaultColor);
            }
        });
    }

    public void onThemeColoursClick(boolean[] isDone, LinearLayout themeView, RelativeLayout colorPickerLayout,
            CustomTextView title, ColorPicker picker, SVBar svBar, EasyDialog dialog, View v1) {
        // With a purchase, the popup switches to the colour picker seeded with the saved colour.
        // lastDefaultColor is set to it so a cancel reverts there. Without a purchase, the
        // purchase panel opens and the popup closes.
        if (getIsPurchased()) {
            isDone[0] = true;
            themeView.setVisibility(View.GONE);
            colorPickerLayout.setVisibility(View.VISIBLE);
            title.setText("Theme Colours");
            int coordValue = getColorValue();
            int coordPosition = getColorPosition();
            int colorPointerValue = getPointerColor();
            picker.setColor(getColor());
            // A saved coordinate value of 999 skips restoring the SV bar, leaving it at its
            // default.
            if (coordValue != 999) {
                svBar.setColorValue(coordValue, coordPosition, colorPointerValue);
            }
            Constants.lastDefaultColor = getColor();
        } else {
            mPurchaseView.setVisibility(View.VISIBLE);
            dialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the theme fragment's own picker when the theme page shows it, then
        // closes the purchase panel. Only after both does the default back behaviour run.
        if(!isTablet()){
            if (viewPager.getCurrentItem() == 2 && themeFragment.isPickerVisible) {
                themeFragment.backClick();
                return;
            }
        }

        if (mPurchaseView.getVisibility() == View.VISIBLE) {
            mPurchaseView.setVisibility(View.GONE);
            if(!isTablet()){
                mMainPickerView.setVisibility(View.VISIBLE);
                mCircularView.setVisibility(View.VISIBLE);
            }
        }else{
            super.onBackPressed();
        }
    }

    private void reloadInventory() {
        // Asks for owned in-app purchases and details of ITEM_SKU in one request.
        Inventory.Request request = Inventory.Request.create();
        request.loadPurchases(ProductTypes.IN_APP);
        request.loadSkus(ProductTypes.IN_APP, ITEM_SKU);
        mCheckout.loadInventory(request, products -> {
            final Inventory.Product purchase = products.get(ProductTypes.IN_APP);
            // Every returned SKU is added for the buy button. A purchased one records the purchase
            // and hides ads and the panel; on phones this goes through buyDone, and tablets repeat
            // its steps without the phone-only views.
            for (Sku sku : purchase.getSkus()) {
                if (purchase.isPurchased(sku)) {
                    setIsPurchased(true);
                    if(!isTablet()){
                        buyDone();
                    }else{
                        gridListFragment.gridAdapter.notifyDataSetChanged();
                        mPurchaseView.setVisibility(View.GONE);
                        mAdView.setVisibility(View.GONE);
                    }
                }
                skuItemArrayList.add(sku);
            }
        });
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Always three pages, matching the three fragments created in onCreate.
         */
        private int NUM_ITEMS = 3;

        private MyPagerAdapter(FragmentManager fragmentManager) {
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
            // Returns the fragments already built in onCreate rather than new ones, so listeners
            // set on them stay attached. Any other position returns null.
            switch (position) {
                case 0:
                    return gridListFragment;
                case 1:
                    return keyNumbersFragment;
                case 2:
                    return themeFragment;
                default:
                    return null;
            }
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            return "Page " + position;
        }
    }

    private class PurchaseListener extends EmptyRequestListener<Purchase> {
        @Override
        public void onSuccess(Purchase purchase) {
            setIsPurchased(true);
            if (!isTablet()) {
                buyDone();
            } else {
                gridListFragment.gridAdapter.notifyDataSetChanged();
                mPurchaseView.setVisibility(View.GONE);
                mAdView.setVisibility(View.GONE);
            }
            showToast("Purchased Successfully!!!");
        }

        @Override
        public void onError(int response, Exception e) {
            // Response code 7 is handled like a success and unlocks the app. Any other error only
            // shows a failure toast.
            if (response == 7) {
                Toast.makeText(MainActivity.this, "Purchased re-stored!", Toast.LENGTH_SHORT).show();
                setIsPurchased(true);
                if (!isTablet()) {
                    buyDone();
                } else {
                    gridListFragment.gridAdapter.notifyDataSetChanged();
                    mPurchaseView.setVisibility(View.GONE);
                    mAdView.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(MainActivity.this, "Failed to purchase!Please try again later!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
