/*
 * Captures the screen of the activity held in FloatView.mActivity, shows it in a shrunk preview
 * with a shutter sound, and lets the user share it. onCreate takes the shot, sizes the preview and
 * wires the share view. The share click writes the bitmap as a PNG into the app's external
 * pictures directory and opens a send chooser. The MediaPlayer is created only when a bitmap was
 * captured, and it is released in onDestroy.
 */
package com.belvotia.floatwindow.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvotia.floatwindow.util.Const;
import com.belvotia.floatwindow.util.FloatView;
import com.belvotia.floatwindow.util.ScreenShot;
import com.belvotia.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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
		// Touching outside the window closes this screen.
		setFinishOnTouchOutside(true);
		setContentView(Util.getResID(this,
				"float_window_screenshotactivity", "layout"));
		// Set once per screen, so every share from the same instance writes to the same file name.
		mImageName = Const.dateFormat();
		// The capture comes from the activity stored in FloatView, not from this screen. A null
		// result leaves the preview empty, skips the sound and makes the share click do nothing.
		_bit = ScreenShot.takeScreenShot(FloatView.mActivity);
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// Leaves a 70-pixel margin in each dimension, e.g. a 1080x1920 display gives a 1010x1850
		// preview.
		ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				screenWidth - 70, screenHeight - 70);

		mImageView = (ImageView) findViewById(Util.getResID(this,
				"float_window_screenshot_image", "id"));
		mLayout = (RelativeLayout) findViewById(Util.getResID(this,
				"float_window_screenshot_relativelayout", "id"));
		mLayoutShare = findViewById(Util.getResID(this,
				"float_window_screenshot_layout_share", "id"));
		mListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 截图存为图片后分享
				if (_bit == null) {
					return;
				}
				File file = new File(
						getExternalFilesDir(Environment.DIRECTORY_PICTURES),
						mImageName + ".png");
				try {
					FileOutputStream out = new FileOutputStream(file);
					// PNG is lossless, so compress ignores the quality value 100.
					_bit.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					// If the write fails, the chooser is not opened.
					return;
				}
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/png");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				startActivity(Intent.createChooser(intent, "分享"));
			}
		};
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPlayer != null) {
			mPlayer.release();
		}
	}

}
