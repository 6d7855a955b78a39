/*
 * Builds a centered loading dialog around an image whose size is set in pixels, and keeps the last
 * built dialog, its layout and context in static fields. showLoading must run before setIcon,
 * setMessage or a focus change, since those read the static instance and layout. The frame
 * animation starts on focus changes and needs the image background to be an AnimationDrawable.
 */
package com.velrolor.photowidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class LoadingDialog extends Dialog {
	private static View layout;

	private static LoadingDialog instance = null;

	private static Context context = null;

	public LoadingDialog(Context context) {
		super(context);
		LoadingDialog.context = context;
	}

	/**
	 * 带对话框风格对话框
	 * 
	 * @param theme
	 *            the theme resource
	 */
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		LoadingDialog.context = context;
	}

	/**
	 * Each call replaces the static instance, layout and context. size sets both the height and width
	 * of the pb image in pixels. The dialog is not shown here.
	 */
	public static LoadingDialog showLoading(Context c, int size) {
		context = c;
		instance = new LoadingDialog(context, R.style.CustomProgressDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		layout = inflater.inflate(R.layout.process, null);

		instance.setContentView(layout);
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;

		ImageView image = (ImageView) layout.findViewById(R.id.pb);
		image.getLayoutParams().height = size;
		image.getLayoutParams().width = size;

		return instance;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Returns early when showLoading has not yet built an instance, because layout would still
		// be null then.
		if (null == instance)
			return;

		ImageView imageView = (ImageView) layout.findViewById(R.id.pb);
		// The cast fails unless the pb view's background is an AnimationDrawable; the animation
		// starts whether focus is gained or lost.
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
	}

	/**
	 * specify icon.
	 */
	public LoadingDialog setIcon(Drawable drawable) {
		// Looks up the icon in the static instance rather than this dialog, and returns that
		// instance so calls can be chained.
		ImageView icon = (ImageView) instance.findViewById(R.id.icon);
		icon.setImageDrawable(drawable);
		icon.setVisibility(View.VISIBLE);
		return instance;
	}

	/**
	 * specify content text.
	 */
	public LoadingDialog setMessage(String message) {
		TextView txt = (TextView) layout.findViewById(R.id.body);

		txt.setText(message);

		txt.setVisibility(View.VISIBLE);
		return instance;
	}
}
