package com.belnerix.bomtoon.lib.webtoon.view;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The paged text viewers' gestures: a single tap, and a fling to the left or right (longer than a tenth of the
 * screen width and more sideways than up or down). A fling to the right goes back (onSwipeRight, onPrevious), to
 * the left forward (onSwipeLeft, onNext); a callback implements the pair it names.
 */
public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

    public interface SwipeCallback {
        void onTap();

        default void onSwipeRight() {
        }

        default void onSwipeLeft() {
        }

        default void onPrevious() {
        }

        default void onNext() {
        }
    }

    private static final int MIN_VELOCITY = 100;

    private final Activity activity;
    private final SwipeCallback callback;

    public SwipeGestureDetector(Activity activity, SwipeCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        callback.onTap();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        float minDistance = activity.getResources().getDisplayMetrics().widthPixels / 10f;
        if (Math.abs(dx) < minDistance || Math.abs(dx) < Math.abs(dy) || Math.abs(velocityX) < MIN_VELOCITY) {
            return false;
        }
        if (dx > 0) {
            callback.onSwipeRight();
            callback.onPrevious();
        } else {
            callback.onSwipeLeft();
            callback.onNext();
        }
        return true;
    }
}
