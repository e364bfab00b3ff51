/*
 * Feeds every touch on the view to a GestureDetector whose inner listener claims the first down
 * and judges each fling. The fling is sorted by its larger axis, must pass both the distance and
 * the speed threshold on that axis, and then calls one of four empty hooks that subclasses
 * override. For example, a fling of 150 px right and 40 px down at 300 px/s calls onSwipeRight.
 */
package com.jalnoza.jalnoza;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tells swipes in four directions apart with a GestureDetector. pos and movePos are left for
 * subclasses that follow a drag themselves.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
    /**
     * Least distance in pixels along the main axis for a fling to count.
     */
    private static final int SWIPE_THRESHOLD = 100;
    /**
     * Least speed along the main axis, in pixels per second as GestureDetector reports it.
     */
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;
    protected float pos;
    protected float movePos;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    /**
     * Lets a subclass that overrides onTouch still pass events to the detector.
     */
    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeTop() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeBottom() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Claims the touch, so the moves and the release that follow come here too.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Start and end points of the fling; the sign of each difference gives the direction.
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // A tie goes to the vertical branch.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    return true;
                }
            } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffY > 0) {
                    onSwipeBottom();
                } else {
                    onSwipeTop();
                }
                return true;
            }
            // Reached when the fling is too short or too slow on its main axis, e.g. 80 px across;
            // the fling is then left unconsumed.
            return false;
        }
    }
}
