/*
 * Draws one segment of a vertical traffic legend: a coloured bar down the middle, a filled circle
 * ringed in white at the top, a ring arc at the bottom edge and, on the last segment, a second
 * circle where the bar stops. setColor chooses the colour and whether the segment is last;
 * setColorWithoutCircle also switches the circles off. onDraw reads that state and the current
 * size on every draw.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.adapters.TrafficAdapter;

public class TrafficInfoDescView extends TrafficInfoDescBaseView {
    /**
     * Once setColorWithoutCircle clears this, nothing sets it back, so a reused view keeps drawing
     * without circles.
     */
    private boolean drawCircle;

    private int colorTopDark, colorTopMiddle, colorTopLight;
	private int colorBottomDark, colorBottomMiddle, colorBottomLight;

	private boolean isLeft, isLast;

	private Paint circlePaint, topPaint, bottomPaint, strokePaint;

	public TrafficInfoDescView(Context context, AttributeSet attrs) {
		super(context, attrs);

        drawCircle = true;
		init();
	}

    public TrafficInfoDescView(Context context) {
        super(context);

        drawCircle = true;
        init();
    }

    @SuppressWarnings("deprecation")
    private void init() {
        // onDraw does not test these for -1; before setColor it draws with colour -1.
        colorTopDark = -1;
        colorTopMiddle = -1;
        colorTopLight = -1;
        colorBottomDark = -1;
        colorBottomMiddle = -1;
        colorBottomLight = -1;
        isLeft = false;

        circlePaint = new Paint();

        topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        topPaint.setStyle(Paint.Style.FILL);
        // The shader set in onDraw takes the place of this colour while it is attached.
        topPaint.setColor(getResources().getColor(R.color.txt_red));

        bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bottomPaint.setStyle(Paint.Style.FILL);
        bottomPaint.setColor(getResources().getColor(R.color.txt_red));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(getResources().getColor(android.R.color.white));
    }
	
	public void setColor(int type, boolean isLast){
		// An unknown type keeps the previous top colour; of the six colour fields only
		// colorTopDark is ever changed.
		if(type == TrafficAdapter.GREEN){
			colorTopDark = getResources().getColor(R.color.traffic_info_legend_green);
		}
		else if(type == TrafficAdapter.BLUE){
			colorTopDark = getResources().getColor(R.color.traffic_info_legend_blue);
		}
		else if(type == TrafficAdapter.YELLOW){
			colorTopDark = getResources().getColor(R.color.traffic_info_legend_yellow);
		}
		else if(type == TrafficAdapter.ORANGE){
			colorTopDark = getResources().getColor(R.color.traffic_info_legend_orange);
		}
		else if(type == TrafficAdapter.RED){
			colorTopDark = getResources().getColor(R.color.traffic_info_legend_red);
		}
		else if(type == TrafficAdapter.BLACK){
			colorTopDark = getResources().getColor(R.color.traffic_info_legend_black);
		}
		else if(type == TrafficAdapter.GREY){
			colorTopDark = getResources().getColor(R.color.traffic_info_legend_grey);
		}
		
		this.isLast = isLast;
		invalidate();
	}

    public void setColorWithoutCircle(int type, boolean isLast){
        drawCircle = false;
        setColor(type, isLast);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();

		// Both gradients run from one colour to itself, so they fill solidly with colorTopDark.
		circlePaint.setShader(new LinearGradient(width / 2, (height - width) / 2,
                width / 2, (height + width) / 2, colorTopDark, colorTopDark, Shader.TileMode.MIRROR));
		topPaint.setShader(new LinearGradient(width / 2, 0, width / 2, height, colorTopDark, colorTopDark, Shader.TileMode.MIRROR));

		// With width 40 and height 100 the bar covers x 16 to 24; on the last segment it stops at
		// y 100 - 16 = 84 instead of the bottom.
		if (!isLast) {
			canvas.drawRect(strokeWidth + lineCircleDiff, 0, width - strokeWidth - lineCircleDiff, height, topPaint);
		} else {
			canvas.drawRect(strokeWidth + lineCircleDiff, 0, width - strokeWidth - lineCircleDiff, height - (width - strokeWidth) / 2, topPaint);
		}

		if(drawCircle) {
            // Radius (width - 8) / 2, which is 16 for width 40, with the centre one radius down;
            // the circle is filled first and then ringed in white.
            canvas.drawCircle(width / 2, (width - strokeWidth) / 2, (width - strokeWidth) / 2, circlePaint);
            canvas.drawCircle(width / 2, (width - strokeWidth) / 2, (width - strokeWidth) / 2, strokePaint);

            // This ring's centre is one radius below the bottom edge, so with the 8 px stroke only
            // about 4 px of its outer edge reaches into the view.
            canvas.drawCircle(width / 2, (width - strokeWidth) / 2 + height, (width - strokeWidth) / 2, strokePaint);

            if (isLast) {
                // The last segment adds a filled, ringed circle centred at height - width/2, y 80
                // in the example, over the bar's end.
                canvas.drawCircle(width / 2, height - width / 2, (width - strokeWidth) / 2, circlePaint);
                canvas.drawCircle(width / 2, height - width / 2, (width - strokeWidth) / 2, strokePaint);
            }
        }
	}
	
	public enum TrafficInfoDetailsType {
		GREY,
		BLACK,
		RED,
		ORANGE,
		YELLOW,
		BLUE,
		GREEN
	}
}
