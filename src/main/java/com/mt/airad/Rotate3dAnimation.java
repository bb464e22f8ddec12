/*
 * 3D rotation Animation that uses a graphics Camera to turn about the X, Y or Z axis, chosen by
 * the type string, from fromDegrees to toDegrees. The constructor picks the pivot from the type,
 * and one type uses half the screen width or height depending on orientation. Each frame
 * interpolates the angle, snaps it to ±90 once it passes ±76, applies the camera rotation, and
 * shifts the matrix so the turn happens about the pivot. initialize must run before any frame,
 * because that is where the camera is created.
 */
package com.mt.airad;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 实现旋转的3D动画
 * 
 */
final class Rotate3dAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	/**
	 * Pivot in pixels. pivotX also sets the camera depth offset in the unsnapped branch.
	 */
	private float pivotX = 0;
	private float pivotY = 0;
	private Camera camera;
	private String evaluate_type;
	private Configuration conf;

	protected Rotate3dAnimation(final Activity activity, final String type, final float fromDegrees, final float toDegrees) {
		this.evaluate_type = type;
		if (type.equalsIgnoreCase("")) {
			this.pivotX = -10;
			this.pivotY = 0;
		} else if (type.equalsIgnoreCase("")) {
			this.conf = activity.getResources().getConfiguration();
			if (this.conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// In portrait on a 480-pixel-wide display, pivotX becomes 240. Landscape uses half
				// the display height instead.
				this.pivotX = activity.getWindowManager().getDefaultDisplay().getHeight() / 2;
			} else if (this.conf.orientation == Configuration.ORIENTATION_PORTRAIT) {
				this.pivotX = activity.getWindowManager().getDefaultDisplay().getWidth() / 2;
			} else if (this.conf.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO) {
				final int hardKeyboardHidden = this.conf.hardKeyboardHidden;
			}
			this.pivotY = 0;
		} else if (type.equalsIgnoreCase("")) {
			this.pivotX = 0;
			this.pivotY = 0;
		}
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
	}

	@Override
	protected final void applyTransformation(final float interpolatedTime, final Transformation t) {
		// Linear interpolation of the angle: from 0 to 90 at time 0.5 gives 45.
		final float degrees = this.fromDegrees + (this.toDegrees - this.fromDegrees) * interpolatedTime;
		final float centerX = this.pivotX;
		final float centerY = this.pivotY;
		final Matrix matrix = t.getMatrix();
		// Past ±76 the angle snaps to exactly ±90. For example, 0 to 90 at time 0.9 gives 81,
		// which is at least 76, so the view is drawn edge-on with no depth translation.
		if (degrees <= -76.0F) {
			this.camera.save();
			if (this.evaluate_type.equalsIgnoreCase("")) {
				this.camera.rotateX(-90);
			} else if (this.evaluate_type.equalsIgnoreCase("")) {
				this.camera.rotateY(-90);
			} else if (this.evaluate_type.equalsIgnoreCase("")) {
				this.camera.rotateZ(-90);
			}
			this.camera.getMatrix(matrix);
			this.camera.restore();
		} else if (degrees >= 76.0F) {
			this.camera.save();
			if (this.evaluate_type.equalsIgnoreCase("")) {
				this.camera.rotateX(90);
			} else if (this.evaluate_type.equalsIgnoreCase("")) {
				this.camera.rotateY(90);
			} else if (this.evaluate_type.equalsIgnoreCase("")) {
				this.camera.rotateZ(90);
			}
			this.camera.getMatrix(matrix);
			this.camera.restore();
		} else {
			this.camera.save();
			// Pushing the camera back by pivotX before rotating and returning afterwards sets how
			// strong the perspective looks at intermediate angles.
			this.camera.translate(0.0F, 0.0F, centerX);
			if (this.evaluate_type.equalsIgnoreCase("")) {
				this.camera.rotateX(degrees);
			} else if (this.evaluate_type.equalsIgnoreCase("")) {
				this.camera.rotateY(degrees);
			} else if (this.evaluate_type.equalsIgnoreCase("")) {
				this.camera.rotateZ(degrees);
			}
			this.camera.translate(0.0F, 0.0F, -centerX);
			this.camera.getMatrix(matrix);
			this.camera.restore();
		}
		// The pre- and post-translation move the rotation centre from the view origin to (pivotX,
		// pivotY).
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

	@Override
	public final void initialize(final int width, final int height, final int parentWidth, final int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera is created here, so a frame drawn before initialize would hit a null camera.
		this.camera = new Camera();
	}
}
