/*
 * Builds the browser's bottom toolbar: one table row of four stretched cells holding back,
 * forward, reload and exit buttons, each a plain View drawn by a state-dependent drawable. Click
 * listeners receive this toolbar, and the back and forward buttons start disabled until
 * AdBrowserView enables them through its NavigationListener methods. Button size and gradient
 * height both come from AdBrowserView.getBarHeight, so the toolbar must be created after that
 * value is set.
 */
package com.calralor.mobplate.ads.inner;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

public final class ToolbarLayout extends TableLayout {
	private final Activity activity;
	BrowserControls listener = null;
	/**
	 * Package-visible because AdBrowserView toggles the enabled state of this button and
	 * backButton.
	 */
	View forwardButton = null;
	View backButton = null;
	private View reloadButton = null;
	private View exitButton = null;

	public ToolbarLayout(Activity activity, BrowserControls listener) {
		super(activity);
		this.activity = activity;
		this.listener = listener;
		ButtonDrawables imgManager = new ButtonDrawables(this.activity);

		backButton = createButton(imgManager.backDrawables(), new BackClickListener(this));
		// Starts disabled because a freshly opened page has no history; AdBrowserView enables it
		// when told there is something to go back to.
		backButton.setEnabled(false);

		forwardButton = createButton(imgManager.forwardDrawables(), new ForwardClickListener(this));
		forwardButton.setEnabled(false);

		reloadButton = createButton(imgManager.refreshDrawables(), new RefreshClickListener(this));
		exitButton = createButton(imgManager.exitDrawables(), new ExitClickListener(this));

		TableRow tableRow = new TableRow(this.activity);
		// Each button is a square of the bar height; example: 32 dp at density 1.5 gives 48 by 48
		// pixels.
		int btnSize = AdBrowserView.getBarHeight();
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		layoutParams.column = 0;
		// Stretching all columns lets the four cells share the row's spare width instead of
		// bunching at the left.
		setStretchAllColumns(true);

		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
				btnSize, btnSize);
		// This one params object is shared by all four buttons and centers each square button in
		// its cell.
		buttonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout backLayout = new RelativeLayout(this.activity);
		backLayout.addView(backButton, buttonLayoutParams);
		tableRow.addView(backLayout, layoutParams);

		RelativeLayout forwardLayout = new RelativeLayout(this.activity);
		forwardLayout.addView(forwardButton, buttonLayoutParams);
		tableRow.addView(forwardLayout, layoutParams);

		RelativeLayout reloadLayout = new RelativeLayout(this.activity);
		reloadLayout.addView(reloadButton, buttonLayoutParams);
		tableRow.addView(reloadLayout, layoutParams);

		RelativeLayout exitLayout = new RelativeLayout(this.activity);
		exitLayout.addView(exitButton, buttonLayoutParams);
		tableRow.addView(exitLayout, layoutParams);

		TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams(
				TableRow.LayoutParams.FILL_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		rowLayoutParams.gravity = Gravity.CENTER;
		addView(tableRow, rowLayoutParams);

		// Vertical gradient from dark grey at the top to black at the bar height; CLAMP keeps
		// black below that point if the view is taller.
		ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
		shapeDrawable.getPaint().setShader(
				new LinearGradient(0.0F, 0.0F, 0.0F, AdBrowserView
						.getBarHeight(), Color.rgb(80, 80, 80), Color.rgb(0, 0,
						0), Shader.TileMode.CLAMP));
		setBackgroundDrawable(shapeDrawable);
	}

	/**
	 * Expects images in ButtonDrawables order: index 0 while enabled and pressed, pressedIndex
	 * while enabled and not pressed, disabledIndex otherwise. StateListDrawable uses the first
	 * matching state set, so the enabled-and-pressed entry must come before the enabled-only one,
	 * and the empty set last catches the disabled state.
	 */
	private View createButton(Drawable[] images,
			android.view.View.OnClickListener onClickListener) {
		View view = new View(activity);
		view.setOnClickListener(onClickListener);
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(
				new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed },
				images[0]);
		stateListDrawable.addState(
				new int[] { android.R.attr.state_enabled }, images[ButtonDrawables.pressedIndex]);
		stateListDrawable
				.addState(new int[0], images[ButtonDrawables.disabledIndex]);
		view.setBackgroundDrawable(stateListDrawable);
		return view;
	}
}
