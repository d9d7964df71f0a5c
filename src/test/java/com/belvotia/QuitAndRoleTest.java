/*
 * Tests the two quit dialogs and role reporting. finishGame tells the game through isComeForum
 * which button was pressed. finishGame2 also lists recommended games from the server and can
 * download one for the installer. roleInfo posts role data to the server. The events list is
 * compared as a whole string, so both the number and the order of the callbacks matter.
 */
package com.belvotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.belvotia.util.Conet;
import com.belvotia.util.HorizontalListView;
import com.belvotia.util.Operate;
import com.belvotia.util.OperateGame;
import com.belvotia.util.Util;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class QuitAndRoleTest extends SdkTestBase {

	@Test
	public void quitDialogAnswersTheGame() {
		// No init or login is needed for the quit dialog.
		Operate.finishGame(activity, this);
		Dialog quit = dialog();
		click(quit, "quit");
		assertFalse(quit.isShowing());
		Operate.finishGame(activity, this);
		click(dialog(), "retain");
		// quit answers true and retain answers false, in the order the buttons were pressed.
		assertEquals("[quit:true, quit:false]", events.toString());
	}

	@Test
	public void quitWithRecommendedGamesDownloadsOneForTheInstaller() throws Exception {
		Operate.finishGame2(activity, this);
		// With no recommended games on the server, a toast appears and the dialog is closed with
		// img_concel.
		awaitToast("暂无推荐游戏");
		click(dialog(), "img_concel");
		server.addRecommended("仙侠世界");

		Operate.finishGame2(activity, this);
		Dialog quit = dialog();
		HorizontalListView list = view(quit, "listview");
		// The list is filled in the background, so its single row is awaited.
		await(() -> list.getChildCount() == 1);
		TextView name = list.getChildAt(0).findViewById(Util.getResID(activity, "quit_game_name", "id"));
		assertEquals("仙侠世界", name.getText().toString());
		list.getChildAt(0).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// On the default network the SDK asks before downloading over mobile data, and the
		// negative button leaves the quit dialog open.
		assertEquals("当前网络为数据连接，是否继续下载?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(quit.isShowing());

		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Once Wi-Fi is active, the download starts without asking. When it completes, a toast
		// appears and the dialog closes.
		list.getChildAt(0).performClick();
		awaitToast("下载完成");
		assertFalse(quit.isShowing());
		Intent install = shadowOf(activity).getNextStartedActivity();
		// The installer is started with the APK MIME type and points at the downloaded file.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("stand-in apk", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));

		Operate.finishGame2(activity, this);
		click(dialog(), "quit");
		// Across the whole test only two quit answers arrive, and the last one comes from the quit
		// button.
		assertEquals("[quit:false, quit:true]", events.toString());
	}

	@Test
	public void roleInfoReachesThePlatformSigned() throws Exception {
		loggedIn("1");
		OperateGame game = new OperateGame() {
		};
		Operate.setOperateGame(game);
		// setOperateGame stores the very same instance in Conet.
		assertSame(game, Conet.operateGame);
		Operate.roleInfo("1", Conet.uid, "r1", "剑客", "10", "s1", "一区", "0", "100");
		// The post happens in the background, so the test waits until the server's last role is
		// r1.
		await(() -> server.lastRole() != null && "r1".equals(server.lastRole().get("roleId")));
		assertEquals(Conet.uid, server.lastRole().get("uid"));
		assertEquals("\\u5251\\u5ba2", server.lastRole().get("roleName"));
	}
}
