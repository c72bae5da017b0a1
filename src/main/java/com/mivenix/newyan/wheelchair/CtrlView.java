/*
 * Draws the pad entirely in onDraw from the current view size: one stroked circle and one
 * triangle, drawn four times at a quarter turn each about the centre. The view handles no touch
 * itself, so it only displays and keeps no state beyond its two paints and a reusable path.
 */
package com.mivenix.newyan.wheelchair;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Direction pad drawn over the wheelchair's video: a ring with an arrow at each side. The drive
 * buttons beside it send the commands.
 */
public class CtrlView extends View {
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mArrow = new Path();

    public CtrlView(Context context) {
        this(context, null);
    }

    public CtrlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CtrlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRingPaint.setStyle(Paint.Style.STROKE);
        // Alpha 160 and 200 out of 255 keep the ring and the arrows see-through over the video,
        // with the arrows a little more solid.
        mRingPaint.setColor(Color.argb(160, 255, 255, 255));
        mArrowPaint.setColor(Color.argb(200, 255, 255, 255));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is 90% of half the smaller side, so the ring and its stroke fit. A 200x300
        // view gives r = 90.
        float r = Math.min(cx, cy) * 0.9f;
        // A view that has not been laid out yet has zero size, and drawing stops here.
        if (r <= 0) {
            return;
        }
        // The stroke is 8% of the radius, for example 7.2 px at r = 90.
        mRingPaint.setStrokeWidth(r * 0.08f);
        canvas.drawCircle(cx, cy, r, mRingPaint);
        // Half the arrow's base width and also its height, 18% of r: 16.2 at r = 90.
        float a = r * 0.18f;
        for (int i = 0; i < 4; i++) {
            canvas.save();
            // save and restore bracket each rotation so the turns do not pile up. i = 0..3 places
            // the arrows at top, right, bottom and left.
            canvas.rotate(90 * i, cx, cy);
            mArrow.reset();
            // The tip sits 0.75r above the centre and the base lies a below it, so each arrow
            // points outward toward the ring.
            mArrow.moveTo(cx, cy - r * 0.75f);
            mArrow.lineTo(cx - a, cy - r * 0.75f + a);
            mArrow.lineTo(cx + a, cy - r * 0.75f + a);
            mArrow.close();
            canvas.drawPath(mArrow, mArrowPaint);
            canvas.restore();
        }
    }
}
