/*
 * After login, offers a choice between binding a phone number and skipping. Skipping, by either
 * the quit button or the quit image, shows a success toast, stores the username with an empty
 * phone in Conet and reports Conet.session_id and Conet.uid through Operate.backListener, which
 * must already be set. Confirming opens BindPhoneDialog for the same username instead, so the
 * login report is left to that dialog.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;

public class BindPhoneDeclare {
	private static Activity mActivity;
	private static Dialog mDialog;
	private static Button declare_phone_quit;
	private static Button declare_phone_sure;
	private static View.OnClickListener mListener;
	private static ImageView declare_phone_qiut_img;

	/**
	 * username is final because the click listener captures it; each call replaces the static
	 * dialog, views and listener.
	 */
	public static void onCreateInitBindPhone(Activity activity,
			final String username) {
		mActivity = activity;
		mDialog = new Dialog(mActivity, Util.getResID(mActivity,
				"ledi_myDialogTheme", "style"));
		mDialog.setContentView(Util.getResID(mActivity,
				"ledi_login_declare_phone", "layout"));
		declare_phone_quit = (Button) mDialog.findViewById(Util.getResID(
				mActivity, "declare_phone_quit", "id"));
		declare_phone_sure = (Button) mDialog.findViewById(Util.getResID(
				mActivity, "declare_phone_sure", "id"));
		declare_phone_qiut_img = (ImageView) mDialog.findViewById(Util
				.getResID(mActivity, "declare_phone_qiut_img", "id"));

		mListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (v.getId() == Util.getResID(mActivity,
						"declare_phone_quit", "id")) {
					// The quit button and the quit image run the same steps, so a change to one
					// branch must be made to the other or the two exits will differ.
					Toast.makeText(mActivity, "登录成功", Toast.LENGTH_SHORT).show();
					Conet.userName = username;
					Conet.phone = "";
					Operate.backListener.loginReback(Conet.session_id,
							Conet.uid);
					mDialog.dismiss();
				} else if (v.getId() == Util.getResID(mActivity,
						"declare_phone_qiut_img", "id")) {
					Toast.makeText(mActivity, "登录成功", Toast.LENGTH_SHORT).show();
					Conet.userName = username;
					Conet.phone = "";
					Operate.backListener.loginReback(Conet.session_id,
							Conet.uid);
					mDialog.dismiss();
				} else if (v.getId() == Util.getResID(mActivity,
						"declare_phone_sure", "id")) {
					// The bind dialog is built and shown before this one is dismissed, and no
					// login report is sent on this path.
					BindPhoneDialog.onCreateInit(mActivity, username);
					mDialog.dismiss();
				}

			}
		};
		declare_phone_quit.setOnClickListener(mListener);
		declare_phone_sure.setOnClickListener(mListener);
		declare_phone_qiut_img.setOnClickListener(mListener);
		mDialog.show();
	}
}
