/*
 * Builds and shows an exit dialog entirely from static state. onCreateInit stores the Activity and
 * listener, creates the dialog from named resources, and initView wires the quit and cancel
 * controls. A background thread requests a game list, fills the shared list, and posts message 108
 * or 109 to a Handler. On 108 the Handler binds the list to the horizontal list view, and on 109
 * it toasts the server message. Tapping an entry starts an APK download through AutoInstaller_APK,
 * asking first when Util.isWifi is false.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.adapter.QuitGameAdapter;
import com.belvotia.bean.QuitGame;
import com.belvotia.biz.FatherBiz;
import com.belvotia.util.AutoInstaller_APK;
import com.belvotia.util.HorizontalListView;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is static, so a second onCreateInit call replaces the Activity, dialog and list used
 * by the handler and callbacks started by the first.
 */
public class QuitDialog {
	static Activity mActivity;
	public static Dialog dialog;
	private static View.OnClickListener mListener;
	private static Button quit;
	static HorizontalListView lv;
	static ArrayList<QuitGame> list;
	static String msgs;
	private static TextView img_concel;

	private static Operate.QuitListener mQuitListener;

	/**
	 * 调用退出界面
	 * 
	 * @param activity
	 *            传入的Activity
	 * @param mquitListener
	 *            退出回调
	 */
	public static void onCreateInit(Activity activity, Operate.QuitListener mquitListener) {
		mActivity = activity;
		mQuitListener = mquitListener;
		dialog = new Dialog(mActivity, Util.getResID(mActivity, "ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(mActivity, "ledi_quit_dialog_new", "layout"));
		initView();
	}

	private static void initView() {

		quit = (Button) dialog.findViewById(Util.getResID(mActivity, "quit", "id"));
		img_concel = (TextView) dialog.findViewById(Util.getResID(mActivity, "img_concel", "id"));
		lv = (HorizontalListView) dialog.findViewById(Util.getResID(mActivity, "listview", "id"));
		list = new ArrayList<QuitGame>();
		// When Util.checkInter returns true, initView stops here: no request is made, no click
		// listeners are set and the dialog is never shown.
		if (Util.checkInter(mActivity, false))
			return;
		mListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int _id = v.getId();
				// Both buttons dismiss the dialog and then tell the listener through isComeForum,
				// passing false for cancel and true for quit.
				if (_id == Util.getResID(mActivity, "img_concel", "id")) {
					dialog.dismiss();
					mQuitListener.isComeForum(false);
				}
				if (_id == Util.getResID(mActivity, "quit", "id")) {
					dialog.dismiss();
					mQuitListener.isComeForum(true);
				}
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {

				int result = -1;
				HashMap<String, String> data = new HashMap<String, String>();
				// The parameters g=rl and device=android are joined by Util.SplitJointStr and sent
				// through FatherBiz.getString.
				data.put("g", "rl");
				data.put("device", "android");
				try {
					String requestData = Util.SplitJointStr(data);
					String response = FatherBiz.getString(requestData, false);
					result = FatherBiz.getResult(response);
					System.out.println("退出接口：" + response);
					// Result 0 carries a JSON array of objects with name, url and icon keys; a
					// missing key throws JSONException, which ends the loop with only the earlier
					// entries added and no message posted.
					if (result == 0) {
						String infoData = FatherBiz.getResultList(response);
						JSONArray json = new JSONArray(infoData);
						for (int i = 0; i < json.length(); i++) {
							JSONObject temp = (JSONObject) json.get(i);
							String name = temp.getString("name");
							String url = temp.getString("url");
							String icon = temp.getString("icon");
							QuitGame quitgame = new QuitGame(icon, name, url);
							list.add(quitgame);
						}
						Message msg = new Message();
						msg.what = 108;
						handler.sendMessage(msg);

					}

					else if (result == 1) {
						msgs = FatherBiz.getResultMsg(response);
						System.out.println("msgs: " + msgs);
						Message msg = new Message();
						msg.what = 109;
						handler.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {

				}
			}
		}).start();

		// Listeners are set and the dialog shown right after the thread starts, so the dialog
		// appears at once and the list fills in when message 108 arrives.
		quit.setOnClickListener(mListener);
		img_concel.setOnClickListener(mListener);
		dialog.show();

	}

	/**
	 * This static Handler is created when the class is first initialized, on that thread's looper,
	 * so the first onCreateInit call must come from a looper thread such as the UI thread; the
	 * worker's messages are then handled there, where views may be touched.
	 */
	static Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 108:
				QuitGameAdapter adapter = new QuitGameAdapter(mActivity, list);
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, final int position,
							long id) {

						// On a non-Wi-Fi connection a confirmation dialog asks before downloading;
						// its cancel button does nothing beyond closing that dialog.
						if (!Util.isWifi(mActivity)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									mActivity);
							builder.setTitle("友情提示");
							builder.setMessage("当前网络为数据连接，是否继续下载?");
							builder.setPositiveButton("继续",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											download(position);
										}
									});
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {

										}
									});
							builder.create().show();
						} else {
							download(position);
						}

					}
				});
				break;
			case 109:
				showToast(msgs);
				break;

			}
		};
	};

	/**
	 * Takes the entry at the tapped list position and passes its url to installFromUrl, then
	 * registers callbacks for the download's progress.
	 */
	static void download(int position) {
		AutoInstaller_APK installer = AutoInstaller_APK
				.getDefault(mActivity);
		installer.installFromUrl(list.get(position).getUrl() + "");
		installer
				.setOnStateChangedListener(new AutoInstaller_APK.OnStateChangedListener() {

					@Override
					public void onStart() {
						// When the download starts, the exit dialog is closed and a toast says the
						// download continues in the background.
						dialog.dismiss();
						Toast.makeText(mActivity, "已进入后台下载 ",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onNeed2OpenService() {

					}

					@Override
					public void onComplete() {
						Toast.makeText(mActivity, "下载完成", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	static void showToast(String s) {
		Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
	}
}
