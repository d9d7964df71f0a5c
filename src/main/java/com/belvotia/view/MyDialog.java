/*
 * Builds but does not show a centred dialog whose theme and layout are looked up by name.
 */
package com.belvotia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.belvotia.util.Util;

/**
 * 网络请求时的加载对话框
 */
public class MyDialog {

	public static Dialog getDialog(Context context) {
		Dialog dialog = new Dialog(context, Util.getResID(context,
				"ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(context, "ledi_load_dialog",
				"layout"));
		dialog.getWindow().setGravity(Gravity.CENTER);
		return dialog;
	}
}
