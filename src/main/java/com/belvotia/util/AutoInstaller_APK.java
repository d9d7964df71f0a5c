/*
 * Downloads a file from a URL into the app's external cache on a background thread, then asks the
 * system to open it as an APK. Listener calls and the install intent are posted to the main looper
 * through mHandler: onStart before the download begins, onComplete just before install.
 */
package com.belvotia.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载APK并交给系统安装器
 */
public class AutoInstaller_APK {

	public interface OnStateChangedListener {
		void onStart();

		void onNeed2OpenService();

		void onComplete();
	}

	private Activity mActivity;
	private OnStateChangedListener mListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private AutoInstaller_APK(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Returns a new instance on each call, so a listener set on one is not seen by another.
	 */
	public static AutoInstaller_APK getDefault(Activity activity) {
		return new AutoInstaller_APK(activity);
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		mListener = listener;
	}

	/**
	 * 后台下载，开始和完成时在主线程通知监听者
	 */
	public void installFromUrl(final String url) {
		new Thread() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mListener != null) {
							mListener.onStart();
						}
					}
				});
				try {
					// The file is named after the URL's last path segment, so downloading the same
					// name again overwrites the earlier file.
					final File file = new File(mActivity.getExternalCacheDir(),
							Uri.parse(url).getLastPathSegment());
					InputStream in = new URL(url).openStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
					}
					in.close();
					out.close();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mListener != null) {
								mListener.onComplete();
							}
							install(file);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// NEW_TASK lets the installer start in a task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(intent);
	}
}
