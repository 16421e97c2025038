/*
 * Draws the drawable through baseMatrix, which fits it centred and is rebuilt by fit() on each new
 * drawable or size, times zoomMatrix, which holds pinch zoom, double-tap zoom and drags. Every
 * change goes through update(), which multiplies the two matrices, shifts zoomMatrix so no gap
 * shows, and applies the result. Touches reach the scale detector first, and reach the gesture
 * detector only while no pinch is in progress.
 */
package com.talverio.frontiersurgery.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片: 双指缩放, 双击放大/还原, 放大后拖动; 单击交给 OnClickListener
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix baseMatrix = new Matrix(); // 图片适应视图
    private final Matrix zoomMatrix = new Matrix(); // 在此之上的缩放和移动
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor is the change since the last event, so it multiplies the current
                // scale; zoomTo then clamps the result.
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Single taps reach the click listener only after the double-tap timeout rules out
                // a second tap.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 animates back to the fitted size; otherwise the view zooms to
                // 2x around the tapped point.
                float target = getScale() > 1f ? 1f : DOUBLE_TAP_SCALE;
                PostCompat.postCompat(PhotoView.this, new ZoomAnimation(target, e.getX(), e.getY()));
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx and dy are the distances from the previous event to this one, so negating
                // them moves the image with the finger.
                zoomMatrix.postTranslate(-dx, -dy);
                update();
                return true;
            }
        });
    }

    private float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomTo(float scale, float x, float y) {
        // Turns the clamped absolute target into a relative factor; e.g. at scale 2.5, a pinch
        // asking for 3.75 is clamped to 3, giving factor 1.2.
        float factor = Math.max(1f, Math.min(MAX_SCALE, scale)) / getScale();
        zoomMatrix.postScale(factor, factor, x, y);
        update();
    }

    private void fit() {
        Drawable d = getDrawable();
        // Before layout the width is 0; onSizeChanged calls fit again once the view has a size.
        if (d == null || getWidth() == 0) {
            return;
        }
        baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoomMatrix.reset();
        update();
    }

    /** 图片比视图小的方向居中, 大的方向不露空边 */
    private void update() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        Drawable d = getDrawable();
        if (d != null) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float dx = offset(rect.left, rect.right, getWidth());
            float dy = offset(rect.top, rect.bottom, getHeight());
            // The correction also goes into zoomMatrix, so the next gesture starts from the
            // corrected position.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }

    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            // When the image is smaller than the view, it is centred; e.g. edges 100..300 in a
            // 600-wide view shift by 100, to 200..400. When it is larger, a gap at the start edge
            // is closed first, then one at the end edge.
            return (size - start - end) / 2;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 放大时自己拖动, 否则让 ViewPager 翻页
        getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        // Skipping the gesture detector during a pinch keeps two-finger movement from being read
        // as a drag or tap.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /** 双击时的缩放动画 (200 毫秒) */
    private class ZoomAnimation implements Runnable {
        private final long startTime = SystemClock.uptimeMillis();
        private final float from = getScale();
        private final float to;
        private final float x;
        private final float y;

        ZoomAnimation(float to, float x, float y) {
            this.to = to;
            this.x = x;
            this.y = y;
        }

        @Override
        public void run() {
            // Progress runs linearly from 0 to 1 over 200 ms; e.g. 100 ms into a 1-to-2 zoom asks
            // for scale 1.5.
            float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / 200f);
            zoomTo(from + (to - from) * t, x, y);
            if (t < 1f) {
                PostCompat.postCompat(PhotoView.this, this);
            }
        }
    }
}
