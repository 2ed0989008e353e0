package com.belnerix.bomtoon.lib.widget.zoom;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The webtoon viewer's zoom frame: a pinch zooms its content between 1x and the maximum zoom, around the pinch's
 * centre (the content keeps its own scrolling). The listener hears each change and the end of a pinch (zoom,
 * centre x, centre y). The mini map is kept as a setting only: this frame draws none.
 */
public class ZoomableLayout extends FrameLayout {

    public interface OnZoomListener {
        void onZoomChanged(float zoom, float focusX, float focusY);

        void onZoomEnded(float zoom, float focusX, float focusY);
    }

    private float maxZoom = 2f;
    private float zoom = 1f;
    private boolean miniMapEnabled;
    private OnZoomListener listener;
    private final ScaleGestureDetector scaleDetector;

    public ZoomableLayout(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setZoom(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                if (listener != null) {
                    listener.onZoomChanged(zoom, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (listener != null) {
                    listener.onZoomEnded(zoom, detector.getFocusX(), detector.getFocusY());
                }
            }
        });
    }

    public void setMiniMapEnabled(boolean enabled) {
        miniMapEnabled = enabled;
    }

    public boolean isMiniMapEnabled() {
        return miniMapEnabled;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = Math.max(1f, maxZoom);
    }

    public void setListner(OnZoomListener listener) {
        this.listener = listener;
    }

    public float getZoom() {
        return zoom;
    }

    private void setZoom(float value, float focusX, float focusY) {
        zoom = Math.max(1f, Math.min(maxZoom, value));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setPivotX(focusX);
            child.setPivotY(focusY);
            child.setScaleX(zoom);
            child.setScaleY(zoom);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        if (ev.getPointerCount() > 1) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
