/*
 * Draws a vertical traffic legend bar ending in a triangular arrow head that points down or up.
 * init prepares the paints and a reusable Path, setColor picks the colour and direction and
 * requests a redraw, and onDraw builds the shapes from the current width and height. Until a known
 * type has been given, nothing is drawn.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.adapters.TrafficAdapter;

public class TrafficInfoDescArrowView extends TrafficInfoDescBaseView {

	/**
	 * Only colorDark is read when drawing; -1 marks that no colour has been chosen.
	 */
	private int colorDark, colorMiddle, colorLight;
	
	private Paint arrowPaint, bodyPaint, strokePaint;
	
	private boolean isDown;

    private Path path;
	
	public TrafficInfoDescArrowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public TrafficInfoDescArrowView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		this.colorDark = -1;
		this.colorMiddle = -1;
		this.colorLight = -1;

        arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arrowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        arrowPaint.setStrokeWidth(1);

		bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bodyPaint.setStyle(Paint.Style.FILL);

		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		// strokeWidth is already 8 here because the base constructor runs before init.
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setColor(getResources().getColor(android.R.color.white));

        path = new Path();
	}

	public void setColor(int type, boolean isDown){
        Log.e("ARROW", "type " + type);

		// A type matching none of the TrafficAdapter constants keeps the previous colour, or -1 if
		// none was set.
		if(type == TrafficAdapter.GREEN){
			colorDark = getResources().getColor(R.color.traffic_info_legend_green);
		}
		else if(type == TrafficAdapter.BLUE){
			colorDark = getResources().getColor(R.color.traffic_info_legend_blue);
		}
		else if(type == TrafficAdapter.YELLOW){
			colorDark = getResources().getColor(R.color.traffic_info_legend_yellow);
		}
		else if(type == TrafficAdapter.ORANGE){
			colorDark = getResources().getColor(R.color.traffic_info_legend_orange);
		}
		else if(type == TrafficAdapter.RED){
			colorDark = getResources().getColor(R.color.traffic_info_legend_red);
		}
		else if(type == TrafficAdapter.BLACK){
			colorDark = getResources().getColor(R.color.traffic_info_legend_black);
		}
		else if(type == TrafficAdapter.GREY){
			colorDark = getResources().getColor(R.color.traffic_info_legend_grey);
		}
		
		this.isDown = isDown;
		
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();


        Log.e("ARROW", "isDown " + isDown);
        Log.e("ARROW", "width " + width);
        Log.e("ARROW", "is white " + (colorDark ==  -1));
        // With no colour chosen the whole view is left blank, the white ring included.
        if(colorDark == -1){
            return;
        }

        // the arrow path is rebuilt on every draw
        path.reset();

        if(isDown){
            arrowPaint.setColor(colorDark);
            // Start and end colours are the same, so the gradient fills solidly with colorDark.
            bodyPaint.setShader(new LinearGradient(width / 2, 0, width / 2, height - (width / 2), colorDark, colorDark, Shader.TileMode.MIRROR));

            // With width 40, the body spans x 16 to 24 (8 px stroke plus 8 px inset each side) and
            // y 8 to height - 20, where the arrow base begins.
            canvas.drawRect(strokeWidth + lineCircleDiff, strokeWidth, width - strokeWidth - lineCircleDiff, height - (width / 2), bodyPaint);
            // Radius (40 - 8) / 2 = 16 and centre y 8 - 16 = -8, so the ring's centre lies above
            // the top edge and only its lower arc falls inside.
            canvas.drawCircle(width / 2, strokeWidth - (width - strokeWidth) / 2, (width - strokeWidth) / 2, strokePaint);


            // Triangle with its base across the full width at height - width/2 and its tip at the
            // bottom centre; halves use integer division, so an odd width rounds down.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.moveTo(0, height - (width / 2));
            path.lineTo(width, height - (width / 2));
            path.lineTo(width / 2, height);
            path.lineTo(0, height - (width / 2));
            path.close();
        }
        else{
            arrowPaint.setColor(colorDark);
            bodyPaint.setShader(new LinearGradient(width / 2, width / 2, width / 2, height, colorDark, colorDark, Shader.TileMode.MIRROR));

            // Up case mirrors the down case: the body runs from width/2 to the bottom, the ring's
            // centre lies one radius below the bottom edge, and the tip sits at the top centre.
            canvas.drawRect(strokeWidth + lineCircleDiff, width / 2, width - strokeWidth - lineCircleDiff, height, bodyPaint);
            canvas.drawCircle(width / 2, height + (width - strokeWidth) / 2, (width - strokeWidth) / 2, strokePaint);

            path.setFillType(Path.FillType.EVEN_ODD);
            path.moveTo(0, width / 2);
            path.lineTo(width, width / 2);
            path.lineTo(width / 2, 0);
            path.lineTo(0, width / 2);
            path.close();
        }



        canvas.drawPath(path, arrowPaint);
	}

	public enum TrafficInfoDetailsType {
		RED,
		YELLOW,
		GREEN
	}
}
