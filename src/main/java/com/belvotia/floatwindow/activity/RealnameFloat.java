/*
 * Holds static references to a real-name dialog's views, listener, host activity and entered
 * names, plus two result codes, and a helper that shows a short toast.
 */
package com.belvotia.floatwindow.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

public class RealnameFloat {
	private static Button realname_yes,realname_no;
	private static View.OnClickListener mListener;
	private static Activity mActivity;
	private static Dialog dialog2;
	private static EditText realname,realname2;
	private static ImageView back;

	private static Button realname_yes2;
	private static String realname_name,realname_name2;
	private static final int REALNAME_FAILED = 0;
	private static final int REALNAME_SUCCESS = 1;

	/**
	 * Uses the static mActivity as the toast context, so mActivity must be assigned before this is
	 * called.
	 */
	private static void showToask(String string) {
		Toast.makeText(mActivity, string, Toast.LENGTH_SHORT).show();
	}
}
