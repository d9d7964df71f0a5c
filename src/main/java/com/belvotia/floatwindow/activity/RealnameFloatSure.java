/*
 * Holds static references to a confirmation dialog's button, back image, two text views, click
 * listener, host activity and dialog, and declares no methods.
 */
package com.belvotia.floatwindow.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class RealnameFloatSure {
	private static Button btn;
	private static ImageView realname_back;
	private static TextView realname, realname2;
	private static View.OnClickListener mListener;
	private static Activity mActivity;
	private static Dialog dialog2;

}
