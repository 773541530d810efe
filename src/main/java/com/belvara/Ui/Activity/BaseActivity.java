/*
 * Base activity for the app's screens: it keeps user settings and selected conversion items in the
 * default SharedPreferences, provides color arithmetic helpers, and sends HTTP POSTs to a currency
 * service. Primitive settings are stored directly, and CategoryMainType objects are stored as Gson
 * JSON strings under fixed keys. Subclasses start a request with getCurruncyList or
 * convertCurrency. Each parsed JSON reply comes back through the overridable OnResponce hook,
 * tagged with an ApiCall value that names the request.
 */
package com.belvara.Ui.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.belvara.Models.CategoryMainType;
import com.anyunitconverter.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
    public final String ITEM_SKU = "YOUR_ITEM_SKU";
    /**
     * The service base comes from the JVM system property currency.service.url when it is set, and
     * from the built-in default otherwise. It must end with a slash, because the endpoint names
     * below are appended to it directly.
     */
    public String WebURL = System.getProperty("currency.service.url", "http://api.rates.example/");
    /**
     * Both endpoint strings are built once during instance initialisation, so assigning WebURL
     * later does not change them.
     */
    public String CONVERT_API = WebURL + "api.php";
    public String LIST_CURRENCY_API = WebURL + "common-currency.json";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public boolean isTablet() {
        // Screen-size bucket values are ordered, so comparing the masked value with >= treats
        // large and any larger bucket as a tablet.
        return ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    public SharedPreferences getSharedPreferences() {
        // Every setting below shares the app-wide default preferences file, so all activities
        // extending this class read and write the same values.
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public void setColor(int color) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt("color", color);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getter sees the new value before the write finishes.
        editor.apply();
    }

    public int getColor() {
        // Until setColor has been called, this returns the mainColor resource resolved for this
        // context.
        return getSharedPreferences().getInt("color", ContextCompat.getColor(this, R.color.mainColor));
    }

    public void setColorValue(int color) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt("colorValue", color);
        editor.apply();
    }

    public int getColorValue() {
        return getSharedPreferences().getInt("colorValue", 999);
    }

    public void setColorPosition(int position) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt("colorPosition", position);
        editor.apply();
    }

    public int getColorPosition() {
        return getSharedPreferences().getInt("colorPosition", 999);
    }

    public void setPointerColor(int color) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt("colorPointer", color);
        editor.apply();
    }

    public int getPointerColor() {
        return getSharedPreferences().getInt("colorPointer", 0);
    }

    public boolean getIsShowIntro() {
        return getSharedPreferences().getBoolean("isShowIntro", false);
    }

    public void setIsShowIntro(boolean isShowIntro) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean("isShowIntro", isShowIntro);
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

    public boolean getIsTempMinus() {
        return getSharedPreferences().getBoolean("isTempMinus", false);
    }

    public void setIsTempMinus(boolean isTempMinus) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean("isTempMinus", isTempMinus);
        editor.apply();
    }

    public CategoryMainType getCategory() {
        Gson gson = new Gson();
        String json = getSharedPreferences().getString("Category", "");
        if (!TextUtils.isEmpty(json)) {
            // Returns null when nothing has been stored; otherwise Gson rebuilds the object from
            // the JSON that setCategory wrote.
            return gson.fromJson(json, CategoryMainType.class);
        }
        return null;
    }

    public void setCategory(CategoryMainType category) {
        Gson gson = new Gson();
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString("Category", gson.toJson(category));
        editor.apply();
    }


    public void setFirstItem(CategoryMainType category) {
        Gson gson = new Gson();
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // A null category is stored as an empty string, which getFirstItem turns back into null.
        // The second through fifth slots and the currency slot use the same scheme, each under its
        // own key.
        editor.putString("CategoryFirstItem", category == null ? "" : gson.toJson(category));
        editor.apply();
    }

    public CategoryMainType getFirstItem() {
        Gson gson = new Gson();
        String json = getSharedPreferences().getString("CategoryFirstItem", "");
        if (!TextUtils.isEmpty(json)) {
            return gson.fromJson(json, CategoryMainType.class);
        }
        return null;
    }

    public void setSecondItem(CategoryMainType category) {
        Gson gson = new Gson();
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString("CategorySecondItem", category == null ? "" : gson.toJson(category));
        editor.apply();
    }

    public CategoryMainType getSecondItem() {
        Gson gson = new Gson();
        String json = getSharedPreferences().getString("CategorySecondItem", "");
        if (!TextUtils.isEmpty(json)) {
            return gson.fromJson(json, CategoryMainType.class);
        }
        return null;
    }

    public void setThirdItem(CategoryMainType category) {
        Gson gson = new Gson();
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString("CategoryThirdItem", category == null ? "" : gson.toJson(category));
        editor.apply();
    }

    public CategoryMainType getThirdItem() {
        Gson gson = new Gson();
        String json = getSharedPreferences().getString("CategoryThirdItem", "");
        if (!TextUtils.isEmpty(json)) {
            return gson.fromJson(json, CategoryMainType.class);
        }
        return null;
    }

    public void setFourthItem(CategoryMainType category) {
        Gson gson = new Gson();
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString("CategoryFourthItem", category == null ? "" : gson.toJson(category));
        editor.apply();
    }

    public CategoryMainType getFourthItem() {
        Gson gson = new Gson();
        String json = getSharedPreferences().getString("CategoryFourthItem", "");
        if (!TextUtils.isEmpty(json)) {
            return gson.fromJson(json, CategoryMainType.class);
        }
        return null;
    }

    public void setFifthItem(CategoryMainType category) {
        Gson gson = new Gson();
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString("CategoryFifthItem", category == null ? "" : gson.toJson(category));
        editor.apply();
    }

    public CategoryMainType getFifthItem() {
        Gson gson = new Gson();
        String json = getSharedPreferences().getString("CategoryFifthItem", "");
        if (!TextUtils.isEmpty(json)) {
            return gson.fromJson(json, CategoryMainType.class);
        }
        return null;
    }

    public void setCurrencyItem(CategoryMainType category) {
        Gson gson = new Gson();
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString("CategoryCurrencyItem", category == null ? "" : gson.toJson(category));
        editor.apply();
    }

    public CategoryMainType getCurrencyItem() {
        Gson gson = new Gson();
        String json = getSharedPreferences().getString("CategoryCurrencyItem", "");
        if (!TextUtils.isEmpty(json)) {
            return gson.fromJson(json, CategoryMainType.class);
        }
        return null;
    }

    public String getFromValue() {
        String value = getSharedPreferences().getString("setFromValue", "");
        // A missing or empty stored value yields the string "0", so callers never receive an empty
        // string.
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return "0";
    }

    public void setFromValue(String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString("setFromValue", value);
        editor.apply();
    }
    public int getCurentPosition() {
        // Defaults to 0 when no position has been saved; it reads the same key that
        // setCurrentPosition writes.
        return getSharedPreferences().getInt("setCurrentPosition", 0);
    }

    public void setCurrentPosition(int value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt("setCurrentPosition", value);
        editor.apply();
    }

    public String getToValue() {
        String value = getSharedPreferences().getString("setToValue", "");
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return "0";
    }

    public void setToValue(String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString("setToValue", value);
        editor.apply();
    }

    /**
     * Adds per-channel offsets to a color. For example, a red channel of 250 with offset +10 would
     * reach 260, so that offset is reset to 0 and red stays 250, while a green channel of 100 with
     * offset -20 becomes 80. The result is rebuilt by getIntFromColor, so any alpha in the input
     * is replaced by full opacity.
     */
    public int convertColor(int color, int red, int green, int blue) {
        int currentColorRed = Color.red(color);
        int currentColorGreen = Color.green(color);
        int currentColorBlue = Color.blue(color);
        // An offset that would leave 0..255 is dropped so the channel keeps its value
        if (currentColorRed + red > 255 || currentColorRed + red < 0) {
            red = 0;
        }
        if (currentColorGreen + green > 255 || currentColorGreen + green < 0) {
            green = 0;
        }
        if (currentColorBlue + blue > 255 || currentColorBlue + blue < 0) {
            blue = 0;
        }

        return getIntFromColor(red + currentColorRed, green + currentColorGreen, blue + currentColorBlue);
    }

    /**
     * Scales each RGB channel up by the given fraction and keeps the original alpha. With a
     * fraction of 0.2, a channel of 100 becomes 120, a channel of 250 would become 300 and is
     * capped at 255, and a channel of 0 stays 0 because the increase is proportional.
     */
    public int lighten(@ColorInt int color, double fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = Color.alpha(color);
        red = lightenColor(red, fraction);
        green = lightenColor(green, fraction);
        blue = lightenColor(blue, fraction);
        return Color.argb(alpha, red, green, blue);
    }

    private int lightenColor(int color, double fraction) {
        // The cast truncates, so 101 with a fraction of 0.05 gives 106.05, which becomes 106.
        return (int) Math.min(color + (color * fraction), 255);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads an int field named variableName from class c by reflection. Passing the Field object
     * as the target works for static fields, where the target is ignored. Any exception, such as
     * an unknown name, is printed and yields -1.
     */
    public int getResId(String variableName, Class<?> c) {

        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Tags each request so that the single OnResponce hook can tell which endpoint a reply came
     * from.
     */
    public enum ApiCall {
        LIST_CURRENCY_API,
        CONVERT_API
    }

    public void getCurruncyList() {
        // Posts empty parameters to the currency list endpoint; the reply arrives later through
        // OnResponce tagged LIST_CURRENCY_API.
        ApiCall(LIST_CURRENCY_API, new RequestParams(), ApiCall.LIST_CURRENCY_API);
    }


    public boolean isNetworkConnected() {
        // Returns false when the connectivity service is unavailable or there is no active
        // network, and true only when the active network reports that it is connected.
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * Strips thousands separators and places the values in the query string, so "1,250.50" from
     * USD to EUR becomes ?value=1250.50&from=USD&to=EUR appended to CONVERT_API. The request
     * carries no body and goes through ApiCall1, and the result arrives via OnResponce tagged
     * CONVERT_API.
     */
    public void convertCurrency(String amount, String fromCode, String toCode) {

        amount = amount.replace(",", "");

        String param = "?value=" + amount + "&from=" + fromCode + "&to=" + toCode;
        ApiCall1(CONVERT_API + param, ApiCall.CONVERT_API);
    }

    /**
     * Posts params to url and passes a successful reply to OnResponce with the given type. A body
     * the library delivers as a JSON object is forwarded directly. One delivered as a plain string
     * is parsed first, and if it is not a JSON object the error is printed and OnResponce is not
     * called.
     */
    public void ApiCall(String url, final RequestParams params, final ApiCall type) {

        AsyncHttpClient client = new AsyncHttpClient();

        client.post(this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                OnResponce(response, type);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    OnResponce(jsonObject, type);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            // The failure overrides only delegate to the library defaults, so a failed request
            // never reaches OnResponce.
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

    public void ApiCall1(String url, final ApiCall type) {

        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is in milliseconds: 1 * 60 * 1000 = 60000, one minute.
        client.setTimeout(1 * 60 * 1000);

        // Encoding is enabled because every parameter travels in the URL that convertCurrency
        // builds.
        client.setURLEncodingEnabled(true);

        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody, "UTF-8");

                    // Line breaks are removed before parsing. If the body still is not a JSON
                    // object, the error is only printed and OnResponce is skipped.
                    str = str.replace("\n", "");

                    JSONObject jsonObject = new JSONObject(str);
                    OnResponce(jsonObject, type);

                } catch (JSONException ex) {
                    ex.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // A failed request produces no callback, so subclasses receive nothing when a
            // conversion request fails.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

    }

    /**
     * Empty hook that subclasses override to handle replies from both ApiCall and ApiCall1,
     * branching on type.
     */
    public void OnResponce(JSONObject jsonObject, ApiCall type) {
    }

    /**
     * Packs three 8-bit channels into an opaque ARGB int. Each value keeps only its low 8 bits, so
     * 0x12, 0x34 and 0x56 give 0xFF123456, while a red value of 256 contributes 0.
     */
    public int getIntFromColor(int Red, int Green, int Blue) {
        Red = (Red << 16) & 0x00FF0000; //Shift red 16-bits and mask out other stuff
        Green = (Green << 8) & 0x0000FF00; //Shift Green 8-bits and mask out other stuff
        Blue = Blue & 0x000000FF; //Mask out anything not blue.

        return 0xFF000000 | Red | Green | Blue; //0xFF000000 for 100% Alpha. Bitwise OR everything together.
    }
}
