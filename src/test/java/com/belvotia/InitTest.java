/*
 * Robolectric tests for SDK start-up through Operate.init, for screens that only inflate a layout,
 * and for UtilBiz.getLoadData. Results from init arrive asynchronously as strings in events, so
 * failing paths are awaited by event count, and redirected Conet URLs are restored in finally
 * blocks because those statics outlive the test.
 */
package com.belvotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.ViewGroup;

import com.belvotia.activity.BuyRechargeActivity2;
import com.belvotia.biz.UtilBiz;
import com.belvotia.floatwindow.activity.DemoFloatWindowActivity;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InitTest extends SdkTestBase {

	@Test
	public void initReadsChannelFromAssetsAndGameSettings() throws Exception {
		// Game id "1" is accepted, so qid comes from the assets config and the currency from the
		// game settings.
		init("1");
		assertEquals("10001", Conet.qid);
		assertEquals("元宝", Conet.gameInfor.getCurrency());
		assertEquals(Collections.singletonList("init:true"), events);
	}

	@Test
	public void initFailsWhenPlatformAnswersR1OrCannotBeReached() throws Exception {
		// Game id "404" must give init:false.
		Operate.init(activity, "404", "com.game", "com.game.Main", this, this);
		await("init:false");
		String terrace = Conet.TerraceUrl;
		// Points the terrace request at a local port that refuses connections, to cover the
		// unreachable case.
		Conet.TerraceUrl = "http://127.0.0.1:1/sdk/terrace";
		try {
			Operate.init(activity, "1", "com.game", "com.game.Main", this, this);
			// Waits for the second result, since the first is already in events.
			await(() -> events.size() == 2);
		} finally {
			Conet.TerraceUrl = terrace;
		}
		assertEquals(Arrays.asList("init:false", "init:false"), events);
	}

	@Test
	public void screensThatOnlyOpenShowTheirLayouts() {
		for (Class<? extends Activity> screen : java.util.Arrays.asList(
				DemoFloatWindowActivity.class, BuyRechargeActivity2.class)) {
			Activity a = Robolectric.buildActivity(screen).setup().get();
			// One child under the content frame shows the layout was inflated.
			assertEquals(1, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
		}
	}

	@Test
	public void getLoadDataNeedsADataObject() {
		// A data object yields a result; a reply without one yields null.
		assertNotNull(new UtilBiz().getLoadData("{\"data\":{}}"));
		assertNull(new UtilBiz().getLoadData("{\"r\":1}"));
	}
}
