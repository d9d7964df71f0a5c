package com.belvotia.floatwindow.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvotia.floatwindow.util.Const;
import com.belvotia.floatwindow.util.FloatView;
import com.belvotia.floatwindow.util.ScreenShot;
import com.belvotia.util.Util;

public class ScreenShotActivity extends FatherActivity {

	private RelativeLayout mLayout;
	private ImageView mImageView;
	private View.OnClickListener mListener;
	private Bitmap _bit;
	private MediaPlayer mPlayer;
	private String mImageName = "";
	private View mLayoutShare;

	/** Called when the activity is first created. */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(true);
		setContentView(Util.getResID(this,
				"float_window_screenshotactivity", "layout"));
		mImageName = Const.dateFormat();
		_bit = ScreenShot.takeScreenShot(FloatView.mActivity);
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				screenWidth - 70, screenHeight - 70);

		mImageView = (ImageView) findViewById(Util.getResID(this,
				"float_window_screenshot_image", "id"));
		mLayout = (RelativeLayout) findViewById(Util.getResID(this,
				"float_window_screenshot_relativelayout", "id"));
		mLayoutShare = findViewById(Util.getResID(this,
				"float_window_screenshot_layout_share", "id"));
		mLayoutShare.setOnClickListener(mListener);
		mLayout.setLayoutParams(layoutParams);
		if (_bit != null) {
			mImageView.setImageBitmap(_bit);

			mPlayer = MediaPlayer.create(getApplicationContext(), Util
					.getResID(this, "float_window_screenshot_layout_share",
							"raw"));
			mPlayer.start();
		}

	}

}
