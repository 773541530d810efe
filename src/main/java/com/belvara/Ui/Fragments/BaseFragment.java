/*
 * Gives the app's fragments shared helpers: device-size and network checks, access to the
 * activity's default SharedPreferences, and a small HTTP layer for the currency service. The
 * preferences hold a theme colour, a purchase flag and several category slots. Each slot is a
 * CategoryMainType stored as Gson JSON under its own key, with an empty string meaning no item.
 * Network requests go through ApiCall, which posts form parameters and passes each successful
 * JSON-object reply to OnResponce along with an ApiCall tag, so a subclass overrides OnResponce to
 * consume results. Most helpers call getActivity(), so they are meant to run while the fragment is
 * attached.
 */
package com.belvara.Ui.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.belvara.Models.CategoryMainType;
import com.anyunitconverter.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseFragment extends Fragment {


    /**
     * Base address of the currency service, read from the currency.service.url system property
     * when set, else a built-in default. Both endpoint fields below append a path to it, so the
     * value needs a trailing slash for the paths to join correctly.
     */
    public String WebURL = System.getProperty("currency.service.url", "https://currency.sample-rates.example/");
    public String CONVERT_API = WebURL + "api.php";
    public String LIST_CURRENCY_API = WebURL + "common-currency.json";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * True for large and extra-large screens: the size bits of screenLayout are compared with
     * SCREENLAYOUT_SIZE_LARGE, so any size class at or above it counts. Throws if called while
     * detached, since getActivity() is then null.
     */
    public boolean isTablet() {
        return (getActivity().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Every preference helper here reads and writes this one default file, so these keys are
     * shared with any other code that uses the default preferences.
     */
    public SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(getActivity());
    }
    /**
     * apply() writes to disk in the background, but the new value is visible to getColor at once.
     */
    public void setColor(int color) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt("color", color);
        editor.apply();
    }

    public boolean getIsPurchased() {
        return getSharedPreferences().getBoolean("isPurchased", false);
    }

    public void setIsPurchased(boolean isPurchased) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean("isPurchased", isPurchased);
        editor.apply();
    }

    /**
     * Falls back to the mainColor resource until setColor has stored a value.
     */
    public int getColor() {
        return getSharedPreferences().getInt("color", ContextCompat.getColor(getActivity(), R.color.mainColor));
    }

    /**
     * Returns null when detached, when nothing is stored, or when the slot was cleared by passing
     * null to setFirstItem, which stores an empty string.
     */
    public CategoryMainType getFirstItem() {
        Gson gson = new Gson();
        if (getActivity() != null) {

            String json = getSharedPreferences().getString("CategoryFirstItem", "");
            return TextUtils.isEmpty(json) ? null : gson.fromJson(json, CategoryMainType.class);
        } else {
            return null;
        }
    }

    public CategoryMainType getSecondItem() {
        Gson gson = new Gson();
        if (getActivity() != null) {
            String json = getSharedPreferences().getString("CategorySecondItem", "");
            return TextUtils.isEmpty(json) ? null : gson.fromJson(json, CategoryMainType.class);
        } else {
            return null;
        }
    }

    public CategoryMainType getThirdItem() {
        Gson gson = new Gson();
        if (getActivity() != null) {
            String json = getSharedPreferences().getString("CategoryThirdItem", "");
            return TextUtils.isEmpty(json) ? null : gson.fromJson(json, CategoryMainType.class);
        } else {
            return null;
        }
    }

    public CategoryMainType getFourthItem() {
        Gson gson = new Gson();
        if (getActivity() != null) {
            String json = getSharedPreferences().getString("CategoryFourthItem", "");
            return TextUtils.isEmpty(json) ? null : gson.fromJson(json, CategoryMainType.class);
        } else {
            return null;
        }
    }

    /**
     * Same pattern as the other slot getters, but without the getActivity() guard.
     */
    public CategoryMainType getFifthItem() {
        Gson gson = new Gson();
        String json = getSharedPreferences().getString("CategoryFifthItem", "");
        return TextUtils.isEmpty(json) ? null : gson.fromJson(json, CategoryMainType.class);
    }

    /**
     * Null clears the slot by storing an empty string; when detached the call does nothing.
     */
    public void setFirstItem(CategoryMainType item) {
        Gson gson = new Gson();
        if (getActivity() != null) {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putString("CategoryFirstItem", item != null ? gson.toJson(item) : "");
            editor.apply();
        }
    }

    public void setSecondItem(CategoryMainType item) {
        Gson gson = new Gson();
        if (getActivity() != null) {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putString("CategorySecondItem", item != null ? gson.toJson(item) : "");
            editor.apply();
        }
    }

    public void setThirdItem(CategoryMainType item) {
        Gson gson = new Gson();
        if (getActivity() != null) {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putString("CategoryThirdItem", item != null ? gson.toJson(item) : "");
            editor.apply();
        }
    }

    public void setFourthItem(CategoryMainType item) {
        Gson gson = new Gson();
        if (getActivity() != null) {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putString("CategoryFourthItem", item != null ? gson.toJson(item) : "");
            editor.apply();
        }
    }

    /**
     * Writes without the getActivity() guard the other slot setters use.
     */
    public void setFifthItem(CategoryMainType item) {
        Gson gson = new Gson();
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString("CategoryFifthItem", item != null ? gson.toJson(item) : "");
        editor.apply();
    }

    public void setCurrencyItem(CategoryMainType item) {
        Gson gson = new Gson();
        if (getActivity() != null) {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putString("CategoryCurrencyItem", item != null ? gson.toJson(item) : "");
            editor.apply();
        }
    }

    public CategoryMainType getCurrencyItem() {
        Gson gson = new Gson();
        if (getActivity() != null) {
            String json = getSharedPreferences().getString("CategoryCurrencyItem", "");
            return TextUtils.isEmpty(json) ? null : gson.fromJson(json, CategoryMainType.class);
        } else {
            return null;
        }
    }

    /**
     * Reads the saved current category from the Category key; no setter for that key is defined in
     * this class.
     */
    public CategoryMainType getCategory() {
        Gson gson = new Gson();
        if (getActivity() != null) {
            String json = getSharedPreferences().getString("Category", "");
            return TextUtils.isEmpty(json) ? null : gson.fromJson(json, CategoryMainType.class);
        } else {
            return null;
        }
    }

    /**
     * Shifts each RGB channel by its offset. A channel that would leave 0–255 keeps its original
     * value rather than being clamped. For example, red 200 with r = 70 gives 270, so red stays
     * 200, while red 100 with r = -30 gives 70. The input's alpha is dropped, because the result
     * is built fully opaque.
     */
    public int convertColor(int color, int r, int g, int b) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        int mRed, mGreen, mBlue;

        mRed = r + red;
        mGreen = g + green;
        mBlue = b + blue;

        if (mRed > 255 || mRed < 0)
            mRed = red;
        if (mGreen > 255 || mGreen < 0)
            mGreen = green;
        if (mBlue > 255 || mBlue < 0)
            mBlue = blue;

        return getIntFromColor(mRed, mGreen, mBlue);
    }

    //Convert RGB to int
    public int getIntFromColor(int Red, int Green, int Blue) {
        Red = (Red << 16) & 0x00FF0000; //Shift red 16-bits and mask out other stuff
        Green = (Green << 8) & 0x0000FF00; //Shift Green 8-bits and mask out other stuff
        Blue = Blue & 0x000000FF; //Mask out anything not blue.

        // Example: (10, 20, 30) gives 0xFF0A141E; bits of a channel above 255 are cut off by the
        // masks.
        return 0xFF000000 | Red | Green | Blue; //0xFF000000 for 100% Alpha. Bitwise OR everything together.
    }


    /**
     * Posts an empty form to the currency-list endpoint; the reply arrives later in OnResponce
     * tagged LIST_CURRENCY_API.
     */
    public void getCurruncyList() {
        ApiCall(LIST_CURRENCY_API, new RequestParams(), ApiCall.LIST_CURRENCY_API);
    }

    /**
     * False when the connectivity service is unavailable or there is no active network.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm != null ? cm.getActiveNetworkInfo() : null;
        return ni != null && ni.isConnected();
    }

    /**
     * Sends value, from and to as form fields; the result comes back through OnResponce tagged
     * CONVERT_API.
     */
    public void convertCurruncy(String value, String from, String to) {
        RequestParams params = new RequestParams();
        params.put("value", value);
        params.put("from", from);
        params.put("to", to);

        ApiCall(CONVERT_API, params, ApiCall.CONVERT_API);
    }


    /**
     * Each call creates its own AsyncHttpClient and posts without blocking. Only a successful
     * reply whose body parses as a JSON object reaches OnResponce. It carries the type passed in,
     * so one override can tell the requests apart.
     */
    public void ApiCall(String link, RequestParams params, final ApiCall type) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(getActivity(), link, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                OnResponce(response, type);
            }

            // The failure overrides only defer to the library's default handling, so callers get
            // no callback when a request fails.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * No-op hook; subclasses override it to consume replies from ApiCall.
     */
    public void OnResponce(JSONObject jsonObject, ApiCall apiCall) {
    }


    /**
     * Tags each request so OnResponce knows which endpoint replied.
     */
    public enum ApiCall {
        LIST_CURRENCY_API,
        CONVERT_API
    }


}
