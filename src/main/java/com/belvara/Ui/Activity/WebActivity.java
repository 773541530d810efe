/*
 * Shows one fixed web page in a WebView with JavaScript enabled, plus a back button that finishes
 * the screen. A banner ad is added only when getIsPurchased is false; otherwise its container is
 * hidden.
 */
package com.belvara.Ui.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.anyunitconverter.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class WebActivity extends BaseActivity {

    WebView webView;
    ImageView mBack;
    private AdView adView;
    private LinearLayout mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.webView);
        mBack = findViewById(R.id.back);
        // The ad view is created even for purchased users, so onDestroy always has an instance to
        // destroy, whether or not it was attached.
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        mAdView = findViewById(R.id.adView);
        if (!getIsPurchased()) {
            mAdView.addView(adView);
            adView.loadAd();
        } else {
            mAdView.setVisibility(View.GONE);
        }
        mBack.setOnClickListener(v -> finish());
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("http://news.example/WhatsHot/iPhone.php");
    }

    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }
}
