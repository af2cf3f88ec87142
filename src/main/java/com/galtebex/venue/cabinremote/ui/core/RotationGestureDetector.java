/*
 * Tracks a two-finger rotation on a view and reports the angle between the starting finger line
 * and the current one through abstract callbacks. A second finger going down snapshots both
 * positions. Each later move recomputes mAngle and calls onRotation, and a finger lifting clears
 * the snapshot and calls onRotationEnd. A cancel clears the snapshot without a callback.
 * Subclasses read the result through getAngle() inside their callbacks.
 */
package com.galtebex.venue.cabinremote.ui.core;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 *  RotationGestureDetector class handles with two finger rotation
 */
public abstract class RotationGestureDetector {
    /**
     * Finger positions in screen coordinates, stored as first x, first y, second x, second y when
     * the second finger touches down; null while no rotation is in progress.
     */
    private float[] downPoints;
    protected View mView;
    /**
     * Rotation in degrees from the starting line to the current line, between -180 and 180.
     */
    private float mAngle;

    public float getAngle() {
        return mAngle;
    }

    /*
    * Creates a detector for the given view.
    */
    public RotationGestureDetector(View view){
        mView = view;
    }

    /*
    * Touch event descriminator.
    */
    public boolean onTouchEvent(MotionEvent event) {
        // The masked action is needed to see secondary-pointer down and up events. Moves are
        // ignored until a second finger starts tracking, and every event is consumed by returning
        // true.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN://2nd Finger down event handler
                downPoints = new float[4];
                getRawPoint(event, downPoints);
                break;
            case MotionEvent.ACTION_MOVE://Bothe Finger move handler
                if (downPoints != null) {
                    float[] points = new float[4];
                    getRawPoint(event, points);
                    mAngle = getAngle(downPoints, points);
                    onRotation(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                downPoints = null;
                break;
            // Any secondary finger lifting ends the rotation and reports it.
            case MotionEvent.ACTION_POINTER_UP:
                downPoints = null;
                onRotationEnd(this);
                break;
        }
        return true;
    }

    /*
     *Return touch point(angle) based upon screen rotation if exists
     */
    private void getRawPoint(MotionEvent event, float[] points) {
        // Each finger's view-local point is turned into polar form around the view's origin, the
        // view's rotation is added to its angle, and it is converted back and offset by the view's
        // on-screen position. For example, local (10, 0) in a view rotated 90 degrees becomes (0,
        // 10) before the offset.
        int[] screenCoOrdinates = {0, 0};
        mView.getLocationOnScreen(screenCoOrdinates);
        float firstFingerX = event.getX(0);
        float firstFingerY = event.getY(0);
        float secondFingerX = event.getX(1);
        float secondFingerY = event.getY(1);

        double firstFingerDegrees = Math.toDegrees(Math.atan2(firstFingerY, firstFingerX));
        double secondFingerDegrees = Math.toDegrees(Math.atan2(secondFingerY, secondFingerX));

        firstFingerDegrees = firstFingerDegrees + mView.getRotation();
        secondFingerDegrees = secondFingerDegrees + mView.getRotation();

        float firstLine = PointF.length(firstFingerX, firstFingerY);
        float secondLine = PointF.length(secondFingerX, secondFingerY);
        firstFingerX = (float) (firstLine * Math.cos(Math.toRadians(firstFingerDegrees))) + screenCoOrdinates[0];
        firstFingerY = (float) (firstLine * Math.sin(Math.toRadians(firstFingerDegrees))) + screenCoOrdinates[1];
        secondFingerX = (float) (secondLine * Math.cos(Math.toRadians(secondFingerDegrees))) + screenCoOrdinates[0];
        secondFingerY = (float) (secondLine * Math.sin(Math.toRadians(secondFingerDegrees))) + screenCoOrdinates[1];

        points[0] = firstFingerX;
        points[1] = firstFingerY;
        points[2] = secondFingerX;
        points[3] = secondFingerY;
    }

    private float getAngle(float[] downPoints, float[] points) {
        // Each angle is that of the line from the second finger to the first; their difference in
        // degrees is wrapped into -180..180 and then negated. For example, a down line at 0 and a
        // current line at 90 give -90, returned as 90; a difference of -270 wraps to 90 and is
        // returned as -90.
        float angleDown = (float) Math.atan2(downPoints[1] - downPoints[3], downPoints[0] - downPoints[2]);
        float anglePostion = (float) Math.atan2(points[1] - points[3], points[0] - points[2]);
        float angle = (angleDown - anglePostion);
        float degree = ((float) Math.toDegrees(angle)) % 360;
        float currentAngle = degree;
        if (currentAngle < -180.f) {
            currentAngle += 360.0f;
        }
        currentAngle = -(currentAngle > 180.f ? (currentAngle - 360.0f) : currentAngle);
        return currentAngle;
    }

    /**
     * Called after every move while tracking; the current value is available from getAngle().
     */
    public abstract void onRotation(RotationGestureDetector rotationDetector);
    public abstract void onRotationEnd(RotationGestureDetector rotationDetector);
}
