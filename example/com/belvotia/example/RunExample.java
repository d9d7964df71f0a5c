/*
 * Drives GameActivity end to end in Robolectric: a PlatformServer is created on Conet.host with a
 * game registered under id "1", the same id GameActivity passes to Operate.init, then the activity
 * is set up and the main looper is polled until a MainPagerActivityDialog appears.
 */
package com.belvotia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.belvotia.activity.MainPagerActivityDialog;
import com.belvotia.stub.PlatformServer;
import com.belvotia.util.Conet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs GameActivity under Robolectric against the platform stand-in (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

	@Test
	public void run() throws Exception {
		PlatformServer server = new PlatformServer(Conet.host, Conet.roleInfo_sign);
		server.addGame("1", 0, 0, "元宝");
		Robolectric.buildActivity(GameActivity.class).setup();
		Dialog dialog = null;
		// Up to 500 rounds of idling the main looper and sleeping 20 ms, about 10 seconds, so
		// background work can finish and its posted results can run.
		for (int i = 0; i < 500 && !(dialog instanceof MainPagerActivityDialog); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			dialog = ShadowDialog.getLatestDialog();
		}
		System.out.println("login dialog shown: " + (dialog instanceof MainPagerActivityDialog && dialog.isShowing()));
		// The result is only printed, so the test fails only when something throws.
		server.stop();
	}
}
