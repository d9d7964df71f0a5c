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

import org.junit.Test;
import org.robolectric.Robolectric;

public class InitTest extends SdkTestBase {

	@Test
	public void initReadsChannelFromAssetsAndGameSettings() throws Exception {
		init("1");
		assertEquals("10001", Conet.qid);
		assertEquals("元宝", Conet.gameInfor.getCurrency());
	}

	@Test
	public void initFailsWhenPlatformAnswersR1() throws Exception {
		Operate.init(activity, "404", "com.game", "com.game.Main", this, this);
		await("init:false");
	}

	@Test
	public void screensThatOnlyOpenShowTheirLayouts() {
		for (Class<? extends Activity> screen : java.util.Arrays.asList(
				DemoFloatWindowActivity.class, BuyRechargeActivity2.class)) {
			Activity a = Robolectric.buildActivity(screen).setup().get();
			assertEquals(1, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
		}
	}

	@Test
	public void getLoadDataNeedsADataObject() {
		assertNotNull(new UtilBiz().getLoadData("{\"data\":{}}"));
		assertNull(new UtilBiz().getLoadData("{\"r\":1}"));
	}
}
