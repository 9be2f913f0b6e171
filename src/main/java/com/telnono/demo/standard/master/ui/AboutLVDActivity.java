/*
 * Shows a company information page from the app's assets in a WebView, choosing the page by the
 * language saved in Preferences.
 */
package com.telnono.demo.standard.master.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.util.DateUtil;

public class AboutLVDActivity extends BaseActivity {


    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_lvd);
        DateUtil.addActivity(this);
    }

    @Override
    protected ActivityHeader initViews() {
        webView = (WebView) findViewById(R.id.webView);

        String locale = Preferences.getSelectedLanguage().getLanguageCode();

        // The file name ends with the stored language code, so a code of "en" loads
        // company_info_en.html; each selectable language needs its own asset under that name.
        webView.loadUrl("file:///android_asset/html/company_info_" + locale + ".html");

        return new ActivityHeader(true, getResources().getString(R.string.SETTINGS_ABOUT), "", "");
    }

    @Override
    protected void onRightOptionMenuClick() {

    }
}
