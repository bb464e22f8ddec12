package com.calralor.mobplate.ads.inner;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that rotates the view on the X axis between two specified angles,
 * around the given center point.
 */
public final class Rotate3dAnimation extends Animation {
    private final float fromDegrees;

    private final float centerX;

    private final float centerY;

    private Camera camera;

	private final float toDegrees;
    /**
     * Constructor.
     * @param fromDegrees the degrees that the view starts rotating at
     * @param toDegrees the degrees that the view ends rotating at
     * @param centerX The X coordinate of the center of the view
     * @param centerY The Y coordinate of the center of the view
     */
    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
    }
    
    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }
    
    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = this.fromDegrees;
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;

        final float centerX = this.centerX;
        final float centerY = this.centerY;
        // Camera is made in initialize(), which Android calls before any transformation is
        // applied.
        final Camera camera = this.camera;

        final Matrix matrix = t.getMatrix();

        camera.save();
        camera.rotateX(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Moves the pivot to the origin before rotating and back after, so the turn is about
        // (centerX, centerY), not the top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
