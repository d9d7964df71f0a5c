/*
 * Manages one draggable floating button over an activity, all through static state. showFloatView
 * removes any earlier view, inflates the layout and adds it at the given or remembered position.
 * Tapping the icon toggles the menu, a menu entry closes it and opens its screen, dragging moves
 * the window and records the spot in lastX and lastY, and back closes the menu and notifies
 * keyBackListener. showMenu switches focusability so the window only takes key events while the
 * menu is open.
 */
package com.belvotia.floatwindow.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.belvotia.floatwindow.activity.AccountCenterActivity;
import com.belvotia.floatwindow.activity.PlatformCoinActivity;
import com.belvotia.floatwindow.activity.ScreenShotActivity;
import com.belvotia.floatwindow.activity.ServiceActivity;
import com.belvotia.util.Util;

/**
 * 游戏界面上的悬浮按钮，点开菜单进入个人中心、客服、平台币和截图
 */
public class FloatView {

	public interface KeyBackListener {
		/** 悬浮菜单打开时按下返回键 */
		void onKeyBack();
	}

	/**
	 * Static, so one listener and one float view exist at a time across the app.
	 */
	public static KeyBackListener keyBackListener;
	public static Activity mActivity;
	private static View mView;
	private static View mMenu;
	private static WindowManager.LayoutParams mParams;
	/**
	 * Kept across showFloatView calls so useLastPoint can put the button back where it was last
	 * dragged.
	 */
	private static int lastX, lastY;

	public static void showFloatView(Activity activity, int pointX,
			int pointY, boolean useLastPoint) {
		// Removes the old view first so repeated calls never stack two buttons.
		destoryFloatView(activity);
		mActivity = activity;
		// With useLastPoint the given point is ignored; if nothing was stored yet, lastX and lastY
		// are 0, the top-left corner.
		if (!useLastPoint) {
			lastX = pointX;
			lastY = pointY;
		}
		mView = View.inflate(activity,
				Util.getResID(activity, "float_window_view", "layout"), null);
		mMenu = mView.findViewById(Util.getResID(activity, "float_window_menu",
				"id"));
		// Starts not focusable so keys and touches outside the button still go to the activity
		// beneath.
		mParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		// Top-left gravity makes x and y screen offsets, matching the raw coordinates used while
		// dragging.
		mParams.gravity = Gravity.TOP | Gravity.LEFT;
		mParams.x = lastX;
		mParams.y = lastY;

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				Class<?> target = null;
				if (id == Util.getResID(mActivity, "float_window_menu_account", "id")) {
					target = AccountCenterActivity.class;
				} else if (id == Util.getResID(mActivity, "float_window_menu_service", "id")) {
					target = ServiceActivity.class;
				} else if (id == Util.getResID(mActivity, "float_window_menu_coin", "id")) {
					target = PlatformCoinActivity.class;
				} else if (id == Util.getResID(mActivity, "float_window_menu_screenshot", "id")) {
					target = ScreenShotActivity.class;
				}
				// An icon tap (target null) flips the menu, opening it if hidden and closing it if
				// shown; a menu entry always closes it before its screen opens.
				showMenu(mMenu.getVisibility() != View.VISIBLE && target == null);
				if (target != null) {
					mActivity.startActivity(new Intent(mActivity, target));
				}
			}
		};
		View icon = mView.findViewById(Util.getResID(activity,
				"float_window_icon", "id"));
		icon.setOnClickListener(listener);
		icon.setOnTouchListener(new View.OnTouchListener() {
			float downX, downY;
			int startX, startY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The window position at finger-down is kept so each move is an offset from there,
				// e.g. down at raw (100,200) with the window at (10,20), moving to (130,180) puts
				// it at (40,0).
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getRawX();
					downY = event.getRawY();
					startX = mParams.x;
					startY = mParams.y;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					lastX = mParams.x = startX + (int) (event.getRawX() - downX);
					lastY = mParams.y = startY + (int) (event.getRawY() - downY);
					mActivity.getWindowManager().updateViewLayout(mView, mParams);
				}
				// Returning false passes events on to the view's own handling, so the click
				// listener still fires on a tap.
				return false;
			}
		});
		for (String name : new String[] { "float_window_menu_account",
				"float_window_menu_service", "float_window_menu_coin",
				"float_window_menu_screenshot" }) {
			mView.findViewById(Util.getResID(activity, name, "id"))
					.setOnClickListener(listener);
		}
		mView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the release of the back key is consumed; other keys and the press itself
				// pass through.
				if (keyCode != KeyEvent.KEYCODE_BACK
						|| event.getAction() != KeyEvent.ACTION_UP) {
					return false;
				}
				showMenu(false);
				if (keyBackListener != null) {
					keyBackListener.onKeyBack();
				}
				return true;
			}
		});
		// Added through the activity's own window manager, so the button belongs to that
		// activity's window.
		activity.getWindowManager().addView(mView, mParams);
	}

	/**
	 * 菜单打开时悬浮窗取得焦点以接收返回键
	 */
	private static void showMenu(boolean show) {
		mMenu.setVisibility(show ? View.VISIBLE : View.GONE);
		// Flags 0 while open let the window take focus and receive back; closing restores
		// FLAG_NOT_FOCUSABLE, and any other flags are replaced rather than combined.
		mParams.flags = show ? 0 : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mView.setFocusableInTouchMode(show);
		if (show) {
			mView.requestFocus();
		}
		// Applies the new visibility and flags to the window that is already added.
		mActivity.getWindowManager().updateViewLayout(mView, mParams);
	}

	public static void destoryFloatView(Context pContext) {
		// Does nothing when no view is showing; removal goes through mActivity, the activity the
		// view was added to, not pContext.
		if (mView != null) {
			mActivity.getWindowManager().removeView(mView);
			mView = null;
		}
	}
}
