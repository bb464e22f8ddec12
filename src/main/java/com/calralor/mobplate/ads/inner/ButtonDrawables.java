package com.calralor.mobplate.ads.inner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;

import java.io.IOException;
import java.io.InputStream;

/**
 * Builds three-state button drawables: normal at 0, pressed at 1, disabled at 2. Each uses an
 * asset image when one exists, or a drawn path when it does not.
 */
final class ButtonDrawables {

	/**
	 * Index of the pressed state.
	 */
	public static int pressedIndex = 1;

	/**
	 * Index of the disabled state.
	 */
	public static int disabledIndex = 2;

	private Activity activity;
	
	ButtonDrawables(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Returns null when the asset is missing. Callers then fall back to drawing a path.
	 */
	private Bitmap loadButtonImage(String path) {
		Bitmap bitmap = null;

		// Try to load the button from the assets.
		try {
			InputStream inputStream = activity.getAssets().open(path);
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
			// Ignore, use default.
			AdLog.verbose("Reading the button image failed.", e);
		}

		return bitmap;
	}

	/**
	 * Build a set of drawables for the button.
	 */
	private static Drawable[] buildBitmapDrawables(Bitmap img) {
		// The idea here is to basically take an image, break it down into its
		// alpha channel, then build a set of state drawables using
		// that alpha channel.

		Bitmap alphaBitmap = img.extractAlpha();

		// The array length comes from disabledIndex. Changing either index changes the layout
		// callers expect.
		Drawable[] drawables = new Drawable[ButtonDrawables.disabledIndex + 1];
		Drawable[] pressedLayers = new Drawable[2];

		pressedLayers[0] = new BitmapDrawable(alphaBitmap);
		pressedLayers[1] = new PaintDrawable(0x80FFFF00);
		((PaintDrawable) pressedLayers[1]).setCornerRadius(5f);

		LayerDrawable pressed = new LayerDrawable(pressedLayers);
		// Insets the yellow layer by 1px so the glyph's edge shows. The pressed LayerDrawable is
		// never put in the result.
		pressed.setLayerInset(1, 1, 1, 1, 1);
		pressed.setLayerInset(0, 0, 0, 0, 0);

		drawables[0] = new BitmapDrawable(alphaBitmap);
		((BitmapDrawable) drawables[0]).getPaint().setColor(Color.argb(200, 0, 191, 255));

		// Pressed uses the unaltered image. The other states are tinted copies of its alpha mask.
		drawables[ButtonDrawables.pressedIndex] = new BitmapDrawable(img);

		drawables[ButtonDrawables.disabledIndex] = new BitmapDrawable(alphaBitmap);
		((BitmapDrawable) drawables[ButtonDrawables.disabledIndex]).getPaint().setColor(Color.DKGRAY);

		return drawables;
	}

	/**
	 * Build a set of shape drawables for the button.
	 */
	private static Drawable[] buildShapeDrawables(PathShape shape) {
		// Normal, pressed and disabled share one shape and differ only in paint colour.
		Drawable[] drawables = new ShapeDrawable[ButtonDrawables.disabledIndex + 1];

		drawables[0] = new ShapeDrawable(shape);
		((ShapeDrawable) drawables[0]).getPaint().setColor(Color.argb(200, 0, 191, 255));

		drawables[ButtonDrawables.pressedIndex] = new ShapeDrawable(shape);
		((ShapeDrawable) drawables[ButtonDrawables.pressedIndex]).getPaint().setColor(0xfff5f5f5);

		drawables[ButtonDrawables.disabledIndex] = new ShapeDrawable(shape);
		((ShapeDrawable) drawables[ButtonDrawables.disabledIndex]).getPaint().setColor(
				Color.DKGRAY);

		return drawables;
	}

	/**
	 * Build the "forward" button.
	 */
	public final Drawable[] forwardDrawables() {
		Drawable[] forward = null;

		Bitmap bitmap = loadButtonImage("com_calralor_img/forward.png");

		if (bitmap == null) {
			// Defaults
			float w = AdBrowserView.getBarHeight();

			// The plain right arrow serves as forward.
			Path path = IconPaths.buildArrowIcon(w);

			PathShape shape = new PathShape(path, w, w);
			forward = buildShapeDrawables(shape);
		} else {
			forward = buildBitmapDrawables(bitmap);
		}

		return forward;
	}

	/**
	 * Build the "back" button.
	 */
	public final Drawable[] backDrawables() {
		Drawable[] back = null;

		Bitmap bitmap = loadButtonImage("com_calralor_img/back.png");

		if (bitmap == null) {
			float w = AdBrowserView.getBarHeight();

			Path path = new Path();

			path.addPath(IconPaths.buildArrowIcon(w));

			Matrix m = new Matrix();
			m.reset();

			// Rotates 180 degrees about the square's centre. The translate comes first because of
			// preTranslate, so the arrow ends up pointing left inside the same square.
			m.preRotate(180);
			m.preTranslate(-w, -w);
			
			path.transform(m);

			PathShape shape = new PathShape(path, w, w);

			back = buildShapeDrawables(shape);
		} else {
			back = buildBitmapDrawables(bitmap);
		}

		return back;
	}

	/**
	 * Build the "refresh" button.
	 */
	public final Drawable[] refreshDrawables() {
		
		Drawable[] refresh = null;

		Bitmap bitmap = loadButtonImage("com_calralor_img/refresh.png");

		if (bitmap == null) {
			// Defaults
			float w = AdBrowserView.getBarHeight();

			// Ring geometry: with w 70, the outer radius is 35 - 11.67 = 23.3 and the inner radius
			// is 23.3 - 10 = 13.3.
			float drawWidth = w / 6f;

			// Half the button size.
			float insideRadius = w / 2f;
			// The thickness of the ring.
			float ringThickness = w / 7f;

			Path path = new Path();

			// Draws an outer circle.
			path.addCircle(w / 2f, w / 2f, insideRadius - drawWidth, Path.Direction.CW);
			
			// Draws an inner circle wound the other way, which cuts out the ring.
			path.addCircle(w / 2f, w / 2f, insideRadius - drawWidth - ringThickness,
					Path.Direction.CCW);
			
			PathShape shape = new PathShape(path, w, w);

			refresh = buildShapeDrawables(shape);
		} else {
			refresh = buildBitmapDrawables(bitmap);
		}

		return refresh;
	}

	/**
	 * Build the "exit" button.
	 */
	public final Drawable[] exitDrawables() {
		Drawable[] no = null;

		Bitmap bitmap = loadButtonImage("com_calralor_img/exit.png");

		if (bitmap == null) {
			// Defaults
			float w = AdBrowserView.getBarHeight();

			float w2 = w / 2f;
			float w6 = w / 6f;

			float top = w - w6;

			float w5 = w / 5f;

			Path path = IconPaths.buildArrowIcon(w);

			// Centres on the origin, scales to 60 percent around it, then moves it into the lower
			// left area.
			path.offset(-w2, -w2);

			Matrix m = new Matrix();
			m.reset();
			m.preScale(0.6f, 0.6f);

			path.transform(m);

			path.offset(w2 - w6, w2);

			Path holder = new Path();

			holder.addPath(path);
			// frame
			holder.addRect(w2, top, top, top - w5, Path.Direction.CW);

			holder.addRect(w2, w5 + w6, top, w6, Path.Direction.CW);

			holder.addRect(w - w5 - w6, top, top, w6, Path.Direction.CW);

			PathShape shape = new PathShape(holder, w, w);

			no = buildShapeDrawables(shape);
		} else {
			no = buildBitmapDrawables(bitmap);
		}

		return no;
	}

}
