// Stand-in for the crop view of the Baidu OCR UI module (not served): shows the picture of a file
// fitted into the view and cuts out a rectangle given in the view's coordinates.
package com.baidu.ocr.ui.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the picture fixed, while the OCR UI module's CropView also zooms by pinch and rotates it.
 */
public class CropView extends View {
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFilePath(String path) {
        bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        requestLayout();
        invalidate();
    }

    private void fit() {
        matrix.reset();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            fit();
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }

    /** The part of the picture under frame (view coordinates), or null without a picture. */
    public Bitmap crop(Rect frame) {
        if (bitmap == null || frame == null || frame.isEmpty()) {
            return null;
        }
        fit();
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF area = new RectF(frame);
        inverse.mapRect(area);
        Rect r = new Rect((int) area.left, (int) area.top, (int) area.right, (int) area.bottom);
        if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }
}
