/*
 * Activity that shows the image at the "imageurl" extra in a square as wide as the screen. It
 * loads the image with Universal Image Loader using the app's default display options and closes
 * on any touch.
 */
package com.renbetix.education.util;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbetix.education.AppDelegate;
import com.renbetix.education.R;

public class ImageShower extends Activity {
	private String url;
	private ImageView imageView;
	private RelativeLayout relativeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.imageshower);
		url = getIntent().getStringExtra("imageurl");
		Log.e("url", url);
		imageView = (ImageView) findViewById(R.id.image);
		relativeLayout = (RelativeLayout) findViewById(R.id.relative);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// Both the image and its container are sized screenWidth × screenWidth. The container gets
		// FrameLayout params, which fits a FrameLayout parent.
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));
		relativeLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenWidth));
		ImageLoader.getInstance().displayImage(url, imageView, AppDelegate.getInstance().getDefaultDisplayImageOptions());

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch event, including the first down, closes the activity.
		this.finish();
		return true;
	}

}
