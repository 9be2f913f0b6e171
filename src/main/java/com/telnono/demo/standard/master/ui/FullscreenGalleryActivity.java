/*
 * Shows the current statement's pictures full screen in a swipeable pager. The "list" extra picks
 * picture set A, B or the "cai" scans, ignoring case, and the "position" extra picks the first
 * picture shown.
 */
package com.telnono.demo.standard.master.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.cai.Statement;
import com.telnono.demo.standard.master.ui.adapters.AdapterFullScreenGallery;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;

public class FullscreenGalleryActivity extends BaseActivity {
	private ViewPager viewPager;
	private AdapterFullScreenGallery adapter;
	String whichList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen_gallery);
		loadData();
	}


	@Override
	protected ActivityHeader initViews() {
		viewPager = (ViewPager) findViewById(R.id.galleryViewer);
		// loadData compares this value, so it must be read before loadData runs.
		whichList = getIntent().getStringExtra("list");

		return new ActivityHeader(true, getResources().getString(R.string.STATEMENT_TITLE), "", "");
	}

	@Override
	protected void onRightOptionMenuClick() {
	}


	private boolean loadData(){

		// Defaults to the first picture when the extra is missing.
		int position = getIntent().getIntExtra("position", 0);
		if(whichList.equalsIgnoreCase("A")){
			adapter = new AdapterFullScreenGallery(this, Statement.current.picturesA);
		}else if(whichList.equalsIgnoreCase("B")){
			adapter = new AdapterFullScreenGallery(this, Statement.current.picturesB);
		}else if(whichList.equalsIgnoreCase("cai")){
			adapter = new AdapterFullScreenGallery(this, Statement.current.caiMScans);
		}
		viewPager.setAdapter(adapter);
		// The position is set after the adapter, so it indexes the list just loaded.
		viewPager.setCurrentItem(position);
		return true;
	}

}
