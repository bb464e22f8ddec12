/*
 * Builds the arrow path that toolbar buttons draw when their image asset is missing.
 */
package com.calralor.mobplate.ads.inner;

import android.graphics.Path;

public final class IconPaths {

	private IconPaths() {
	}

	/**
	 * For barHeight 50 (w5 10, w2 25), the path starts at (0,25), runs up to (0,15), across to
	 * (25,15), up to (25,5), out to the tip at (50,25), and then mirrors back. The result is a
	 * right-pointing arrow.
	 */
	static Path buildArrowIcon(float barHeight) {

		final float w = barHeight;
		final float w5 = w / 5f;
		final float w2 = w / 2f;

		final Path path = new Path();

		path.moveTo(0f, w2);
		path.rLineTo(0f, -w5);
		path.rLineTo(w2, 0f);
		path.rLineTo(0f, -w5);
		path.rLineTo(w2, w5 + w5);
		path.rLineTo(-w2, w5 + w5);
		path.rLineTo(0f, -w5);
		path.rLineTo(-w2, 0f);
		path.rLineTo(0f, -w5);
		path.close();

		return path;
	}
}
