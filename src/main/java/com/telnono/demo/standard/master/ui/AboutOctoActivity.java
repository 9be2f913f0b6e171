/*
 * Shows a fixed HTML page from the app's assets in a WebView, under a titled header whose text
 * uses the evergreen colour.
 */
package com.telnono.demo.standard.master.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.util.DateUtil;

public class AboutOctoActivity extends BaseActivity {


    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_octo);
        DateUtil.addActivity(this);
    }

    @Override
    protected ActivityHeader initViews() {
        webView = (WebView) findViewById(R.id.webView);

        String locale = Preferences.getSelectedLanguage().getLanguageCode();
        setHeaderTextColor(getResources().getColor(R.color.evergreen));

        // The page path is fixed, so the same asset loads whatever language is selected, unlike
        // the company page, which builds its file name from the language code.
        webView.loadUrl("file:///android_asset/html/about_octo_it.html");

        return new ActivityHeader(true, getResources().getString(R.string.ABOUT_OCTO_TITLE), "", "");
    }

    @Override
    protected void onRightOptionMenuClick() {

    }
}
