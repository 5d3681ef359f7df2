// Stand-in for the crop frame of the Baidu OCR UI module (not served): a frame drawn over the
// picture, inset from the edges, that the finger moves by dragging.
package com.baidu.ocr.ui.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FrameOverlayView extends View {
    private final Rect frame = new Rect();
    private final Paint paint = new Paint();
    private float lastX, lastY;

    public FrameOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        frame.set(w / 10, h / 10, w - w / 10, h - h / 10);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Only moves the frame, while the OCR UI module's overlay also resizes it from its
            // corners.
            frame.offset((int) (event.getX() - lastX), (int) (event.getY() - lastY));
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(frame, paint);
    }

    public Rect getFrameRect() {
        return new Rect(frame);
    }
}
