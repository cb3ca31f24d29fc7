/*
 * Checks the settings screen. Each test opens a new SetingActivity and works its controls: the
 * share popup's two WeChat targets recorded in WXAPIFactory.SENT, the clear-data popup, the three
 * agreement pages loaded into a WebView, and the About fragment. The fragment checks swap what
 * sits in viewContent, and the main looper is idled after each click or back press so the pending
 * transaction runs.
 */
package com.velvilia.tran.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velvilia.tran.R;
import com.velvilia.tran.entity.Message;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.services.MessageService;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.services.VehicleService;
import com.velvilia.tran.user.fragment.AboutTran;
import com.velvilia.tran.user.fragment.SetingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings (OnclickService 10): share to WeChat, clear the cache, the agreements, About. */
@RunWith(RobolectricTestRunner.class)
public class SetingTest {

	private FragmentActivity open() {
		return Robolectric.buildActivity(SetingActivity.class).setup().get();
	}

	@Test
	public void shareSendsToFriendAndTimeline() {
		FragmentActivity activity = open();
		// SENT is shared across tests, so it is cleared first. Index 0 is then the friend share
		// and index 1 the timeline share.
		WXAPIFactory.SENT.clear();
		for (int item : new int[] {R.id.wechat_friend, R.id.wechat_circle}) {
			// The share popup is opened again for each target, and the latest popup window is used
			// for each choice.
			activity.findViewById(R.id.share).performClick();
			shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		}
		assertEquals(SendMessageToWX.Req.WXSceneSession, WXAPIFactory.SENT.get(0).scene);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.SENT.get(1).scene);
		assertTrue(WXAPIFactory.SENT.get(1).message.mediaObject.text.contains("开车邦"));
	}

	@Test
	public void clearEmptiesMessagesAndKeepsUserAndCars() throws Exception {
		FragmentActivity activity = open();
		User user = new User();
		user.setUsername("driver1");
		new UserService(activity).saveUser(user);
		Vehicle vehicle = new Vehicle();
		vehicle.setHphm("云A12345");
		new VehicleService(activity).saveVehicle(vehicle);
		MessageService messages = new MessageService(activity);
		Message message = new Message();
		message.setContent("违法处理成功");
		message.setType(1);
		// Saves one message of type 1 next to a user and a vehicle. The clear should remove only
		// the message.
		messages.save(message);
		assertEquals(1, messages.getMessageList(1).size());

		activity.findViewById(R.id.cleardata).performClick();
		shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_clear).performClick();
		// Polls up to 50 × 100 ms, about 5 seconds, for the type-1 messages to be removed after
		// the clear is confirmed.
		for (int i = 0; i < 50 && messages.getMessageList(1).size() > 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, messages.getMessageList(1).size());
		assertNotNull(new UserService(activity).getUser());
		assertEquals(1, new VehicleService(activity).getVehicleCount());
	}

	@Test
	public void agreementsShowTheirPages() {
		FragmentActivity activity = open();
		int[] rows = {R.id.yhzc_pact, R.id.wfcl_pact, R.id.xifb_pact};
		String[] pages = {"user_pact", "wfcl_pact", "clubs_pact"};
		String[] titles = {"用户使用协议", "交通违法网上处理协议", "用户信息发布使用协议"};
		for (int i = 0; i < rows.length; i++) {
			activity.findViewById(rows[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			WebView webView = (WebView) activity.findViewById(R.id.webView);
			assertEquals("file:///android_asset/" + pages[i] + ".html", shadowOf(webView).getLastLoadedUrl());
			assertEquals(titles[i], ((TextView) activity.findViewById(R.id.pact_text)).getText().toString());
			// Back returns to the settings list, so the next row can be found and clicked.
			activity.onBackPressed();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void aboutReplacesSettingsAndBackReturns() {
		FragmentActivity activity = open();
		activity.findViewById(R.id.about).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// About replaces the settings fragment in viewContent, and back brings the SetingFragment
		// back.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.viewContent) instanceof AboutTran);
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.viewContent) instanceof SetingFragment);
	}
}
