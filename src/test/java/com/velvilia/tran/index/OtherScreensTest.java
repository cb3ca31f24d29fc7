/*
 * Starts secondary screens under Robolectric, with StubServer up and a user named driver1 saved
 * before each test. routed performs an OnclickService click on a bare FragmentActivity and returns
 * the intent it started, which the tests replay into the target activity. await polls while
 * draining the main looper, for screens that fill from background threads.
 */
package com.velvilia.tran.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.push.example.CustomActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velvilia.tran.R;
import com.velvilia.tran.entity.Recall;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.options.activity.Ideas;
import com.velvilia.tran.options.activity.Tuisong;
import com.velvilia.tran.services.MessageService;
import com.velvilia.tran.services.OnclickService;
import com.velvilia.tran.services.RecallService;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.stub.OtherEndpoints;
import com.velvilia.tran.stub.StubServer;
import com.velvilia.tran.travle.TravleList;
import com.velvilia.tran.user.service.AppRegister;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The screens only the host or an OnclickService case starts. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Before
	public void signedIn() {
		User user = new User();
		user.setUsername("driver1");
		user.setLoadtime("2026-12-16 08:00:00");
		// driver1 is also the name the feedback test expects to find in the sent text.
		new UserService(RuntimeEnvironment.getApplication()).saveUser(user);
	}

	/** The intent that OnclickService's case starts from a host screen. */
	static Intent routed(Vehicle vehicle, int clickId) {
		// A given vehicle goes to the three-argument constructor; onClick gets null, so the routed
		// case must not need the clicked view.
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		(vehicle == null ? new OnclickService(host, clickId) : new OnclickService(host, vehicle, clickId)).onClick(null);
		return shadowOf(host).getNextStartedActivity();
	}

	/** Runs the main looper until the condition holds (background threads post their results). */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// At most 200 rounds of 25 ms, about five seconds: each sleep lets background threads
		// post, each idle runs what they posted, and the final assert fails if time ran out.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void pushLandingShowsTheMessageAndEntersTheApp() {
		// the phone's notification sound, which the landing page plays
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
		// The registered 500 ms duration lets the shadow media player accept the notification
		// sound; the content extra is the text the dialog is expected to show.
		CustomActivity activity = Robolectric.buildActivity(CustomActivity.class,
				new Intent().putExtra("content", "您的车辆有一条新违法记录")).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("开车邦消息提醒", shadowOf(dialog).getTitle().toString());
		assertEquals("您的车辆有一条新违法记录", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Button clicks reach their listener through a posted message, so the looper is idled
		// before the started intent is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(IndexActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void messagesDownloadedSavedAndListed() throws Exception {
		// Case 11 routes to MessageActivity; the wait is on the database, for getMessageList(1) to
		// return three saved messages.
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, routed(null, 11)).setup().get();
		ListView list = activity.findViewById(R.id.info_alert_list);
		await(() -> new MessageService(activity).getMessageList(1).size() == 3);
		// the rows between the list's pull header and footer
		assertEquals(3, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void recallOfTheVehicleShown() {
		Recall recall = new Recall();
		recall.setVin("LSVAA4182E2123456");
		recall.setBrand("大众");
		recall.setReason("制动软管可能磨损");
		// Saved under the VIN that the vehicle carries as clsbdh, so the screen that case 12 opens
		// finds the recall by that number.
		new RecallService(RuntimeEnvironment.getApplication()).save(recall);
		Vehicle vehicle = new Vehicle();
		vehicle.setClsbdh("LSVAA4182E2123456");
		RecallActivity activity = Robolectric.buildActivity(RecallActivity.class, routed(vehicle, 12)).setup().get();
		assertEquals("品牌：大众", ((TextView) activity.findViewById(R.id.brand)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.reason)).getText().toString().startsWith("存在问题：制动软管"));
	}

	@Test
	public void emptyPagesCloseOnBack() {
		// Case 41 opens TestDriverActivity; Tuisong needs no routing and is built with a default
		// intent.
		TestDriverActivity testDrive = Robolectric.buildActivity(TestDriverActivity.class, routed(null, 41)).setup().get();
		testDrive.findViewById(R.id.ib_back).performClick();
		assertTrue(testDrive.isFinishing());
		Tuisong push = Robolectric.buildActivity(Tuisong.class).setup().get();
		push.findViewById(R.id.backhead).performClick();
		assertTrue(push.isFinishing());
	}

	@Test
	public void travelPageShowsTheAdsOfPlace58() throws Exception {
		// Case 17 opens TravleList, whose pager is expected to hold one ad from the stub server.
		TravleList activity = Robolectric.buildActivity(TravleList.class, routed(null, 17)).setup().get();
		ViewPager pager = activity.findViewById(R.id.viewPager);
		await(() -> pager.getAdapter() != null);
		assertEquals(1, pager.getAdapter().getCount());
		pager.findViewById(R.id.adImageView).performClick();
		assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void weChatRegistrationOnItsBroadcast() {
		// The refresh action is expected to reach the app's receiver, which registers
		// AppRegister.APP_ID; the stub factory keeps registered ids in REGISTERED.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(WXAPIFactory.REGISTERED.contains(AppRegister.APP_ID));
	}

	@Test
	public void feedbackSentOrRefusedWhenEmpty() throws Exception {
		Ideas activity = Robolectric.buildActivity(Ideas.class).setup().get();
		// With the field empty, sending only shows a toast.
		activity.findViewById(R.id.fasong).performClick();
		assertEquals("请输入意见或建议！", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.txtFlag)).setText("希望增加加油站查询");
		activity.findViewById(R.id.fasong).performClick();
		// The stub records feedback as name, colon and text, so both the saved user and the typed
		// text must reach the server.
		await(() -> OtherEndpoints.FEEDBACK.contains("driver1: 希望增加加油站查询"));
	}
}
