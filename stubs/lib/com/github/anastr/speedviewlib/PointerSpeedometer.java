// Stand-in for the SpeedView library's PointerSpeedometer: a plain view drawing a grey arc
// as the scale, a line as the pointer and the speed as a number.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PointerSpeedometer extends View {

    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int maxSpeed = 100;
    private float speed;

    public PointerSpeedometer(Context context) {
        super(context);
    }

    public PointerSpeedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
        invalidate();
    }

    /**
     * moveDuration is ignored and the pointer jumps at once. SpeedView's speedTo animates the
     * pointer over moveDuration milliseconds.
     */
    public void speedTo(float speed, long moveDuration) {
        this.speed = Math.max(0f, Math.min(speed, maxSpeed));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.8f;
        float stroke = radius / 10f;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, paint);

        float fraction = maxSpeed > 0 ? speed / maxSpeed : 0f;
        double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * fraction);
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(cx, cy, cx + (float) Math.cos(angle) * radius,
                cy + (float) Math.sin(angle) * radius, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 3f);
        canvas.drawText(String.valueOf(Math.round(speed)), cx, cy + radius * 0.6f, paint);
    }
}
