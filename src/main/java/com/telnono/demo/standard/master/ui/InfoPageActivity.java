/*
 * Shows the info page, bundled as an HTML asset, in a WebView under a header whose right option is
 * labelled close and returns to the previous screen.
 */
package com.telnono.demo.standard.master.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.util.DateUtil;

public class InfoPageActivity extends BaseActivity {
    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_page);
        DateUtil.addActivity(this);
    }

    @Override
    protected ActivityHeader initViews() {
        webView = (WebView) this.findViewById(R.id.webView);

        webView.loadUrl("file:///android_asset/html/info_page.html");

        ActivityHeader header = new ActivityHeader(true, getResources().getString(R.string.INFO), "", getResources().getString(R.string.LEGEND_CLOSE));

        return header;
    }

    @Override
    protected void onRightOptionMenuClick() {
        this.onBackPressed();
    }
}
