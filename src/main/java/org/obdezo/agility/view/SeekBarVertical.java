/*
 * The stock horizontal SeekBar does all the work, fed swapped sizes. onMeasure and onSizeChanged
 * both hand it width as height and height as width. onDraw turns the canvas so that sideways bar
 * appears upright. onTouchEvent replaces the horizontal drag handling, then reruns the swapped
 * size change so the thumb follows the new progress.
 */
package org.obdezo.agility.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn bottom to top: the horizontal bar is laid out with width and height swapped and
 * turned a quarter, and a drag maps the touch's height to the progress.
 */
public class SeekBarVertical extends SeekBar {

    public SeekBarVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures as a horizontal bar with the constraints swapped, then reports the result
        // swapped back. A bar that wants 300 wide by 40 high thus takes 40 wide by 300 high.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass keeps sizing its track and thumb along its own width, which here is the
        // view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The rotation puts the bar's left end, progress 0, at the bottom. The shift by the height
        // keeps the drawing on screen.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled bar consumes no touch.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // A zero height before layout is raised to 1 so the division below can't divide by
                // zero.
                int height = Math.max(getHeight(), 1);
                // Distance from the bottom over the height scales the max. With max 100 and height
                // 200, a touch at y 50 gives 100 × 150 / 200 = 75.
                int progress = (int) (getMax() * (height - event.getY()) / height);
                // Touches above or below the bar give values outside 0..max, so they are clamped.
                setProgress(Math.max(0, Math.min(getMax(), progress)));
                // Rerunning the size change after setProgress makes the superclass recompute its
                // thumb and track bounds for the new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                return true;
            default:
                // Other actions are left to SeekBar's own handling.
                return super.onTouchEvent(event);
        }
    }
}
