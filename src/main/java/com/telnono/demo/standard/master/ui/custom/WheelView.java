/*
 * Draws a square ring gauge made of stacked open arcs that start at the 3 o'clock position and
 * sweep clockwise. The outer shadow, the inner shadow and the empty track sweep to
 * percentageEmpty, and the coloured fill sweeps to percentageFull on top of them. Rectangles and
 * paints are built once, on the first onDraw, from the size the view has at that moment. The two
 * percentage setters store a fraction and request a redraw.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;

public class WheelView extends View{

    /**
     * Geometry is built lazily because getWidth() and getHeight() are only meaningful after
     * layout, so later size changes do not move the arcs.
     */
    private boolean isInitiated = false;

    /**
     * Fractions of a full turn: 1.0 gives a 360° sweep and 0.25 gives 90°.
     */
    private float percentageEmpty = 0.0f;
    private float percentageFull = 0.0f;

    /**
     * Read only when the full paint is built, so setFullColor takes effect only if called before
     * the first draw.
     */
    private int fullColor = getResources().getColor(R.color.colorBaseBlue);
    private RectF outerRectF, rectF;
    private Paint outerShadow, shadow, empty, full;
    private Path path;

    private Context context;

    public WheelView(Context context) {
        super(context);
        this.context = context;
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    // Square view: the width spec is used for both dimensions
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    private void initiate(){
        isInitiated = true;

        outerRectF = new RectF();
        rectF = new RectF();

        // The 24dp outer-shadow stroke is centred on a rectangle inset 12dp, so it spans from the
        // view edge to 24dp inward without clipping.
        float inset = ConversionUtil.convertDpToPixel(12, context);
        outerRectF.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // On the 18dp inset, the 26dp shadow stroke spans 5–31dp, while the 18dp track and fill
        // span 9–27dp, leaving 4dp of shadow visible on each side.
        inset = ConversionUtil.convertDpToPixel(18, context);
        rectF.set(inset, inset, getWidth() - inset, getHeight() - inset);
        outerShadow = new Paint();
        outerShadow.setColor(getResources().getColor(R.color.wheelOutShadow));
        outerShadow.setStyle(Paint.Style.STROKE);
        outerShadow.setStrokeWidth(ConversionUtil.convertDpToPixel(24, context));
        outerShadow.setAntiAlias(true);
        // Round caps extend each arc's ends by half the stroke width beyond the swept angle.
        outerShadow.setStrokeCap(Paint.Cap.ROUND);

        shadow = new Paint();
        shadow.setColor(getResources().getColor(R.color.wheelShadow));
        shadow.setStyle(Paint.Style.STROKE);
        shadow.setStrokeWidth(ConversionUtil.convertDpToPixel(26, context));
        shadow.setAntiAlias(true);
        shadow.setStrokeCap(Paint.Cap.ROUND);

        empty = new Paint();
        empty.setColor(getResources().getColor(R.color.wheelEmpty));
        empty.setStyle(Paint.Style.STROKE);
        empty.setStrokeWidth(ConversionUtil.convertDpToPixel(18, context));
        empty.setAntiAlias(true);
        empty.setStrokeCap(Paint.Cap.ROUND);

        full = new Paint();
        full.setColor(fullColor);
        full.setStyle(Paint.Style.STROKE);
        full.setStrokeWidth(ConversionUtil.convertDpToPixel(18, context));
        full.setAntiAlias(true);
        full.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setPercentageEmpty(float percentageEmpty){
        this.percentageEmpty = percentageEmpty;
        invalidate();
    }

    public void setPercentageFull(float percentageFull){
        this.percentageFull = percentageFull;
        invalidate();
    }

    public void setFullColor(int fullColor){
        // Does not call invalidate and does not touch an already-built paint.
        this.fullColor = fullColor;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if(!isInitiated)
            initiate();

        // The order sets the layering: the shadows go underneath, then the empty track, and the
        // fill is drawn last so it covers the track; useCenter false draws open arcs rather than
        // wedges.
        canvas.drawArc(outerRectF, 0, percentageEmpty * 360, false, outerShadow);
        canvas.drawArc(rectF, 0, percentageEmpty * 360, false, shadow);
        canvas.drawArc(rectF, 0, percentageEmpty * 360, false, empty);
        canvas.drawArc(rectF, 0, percentageFull * 360, false, full);
        super.onDraw(canvas);
    }
}
