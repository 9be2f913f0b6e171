/*
 * A plain ViewPager that only passes the inflation constructor through and adds no behaviour of
 * its own.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the drill-down pages. Page changes use the ViewPager's own smooth scroll.
 */
public class SmoothScrollViewPager extends ViewPager {

	public SmoothScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
