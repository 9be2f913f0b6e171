/*
 * Base View for the traffic legend views, giving both subclasses an 8 px stroke width and an extra
 * 8 px horizontal inset for the bar, set alike by each constructor.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TrafficInfoDescBaseView extends View {
	protected int strokeWidth;
	protected int lineCircleDiff;
	
	public TrafficInfoDescBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		strokeWidth = 8;
		lineCircleDiff = 8;
	}

    public TrafficInfoDescBaseView(Context context) {
        super(context);

        strokeWidth = 8;
        lineCircleDiff = 8;
    }
}
