package com.velvilia.tran.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velvilia.tran.R;
import com.velvilia.tran.entity.Recall;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.options.activity.Ideas;
import com.velvilia.tran.options.activity.Tuisong;
import com.velvilia.tran.services.MessageService;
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
import org.robolectric.shadows.ShadowToast;

/** Table O: the screens only the host or an OnclickService case starts. */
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
		new UserService(RuntimeEnvironment.getApplication()).saveUser(user);
	}

	/** Runs the main looper until the condition holds (background threads post their results). */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void messagesDownloadedSavedAndListed() throws Exception {
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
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
		new RecallService(RuntimeEnvironment.getApplication()).save(recall);
		RecallActivity activity = Robolectric.buildActivity(RecallActivity.class,
				new Intent().putExtra("vin", "LSVAA4182E2123456")).setup().get();
		assertEquals("品牌：大众", ((TextView) activity.findViewById(R.id.brand)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.reason)).getText().toString().startsWith("存在问题：制动软管"));
	}

	@Test
	public void emptyPagesCloseOnBack() {
		TestDriverActivity testDrive = Robolectric.buildActivity(TestDriverActivity.class).setup().get();
		testDrive.findViewById(R.id.ib_back).performClick();
		assertTrue(testDrive.isFinishing());
		Tuisong push = Robolectric.buildActivity(Tuisong.class).setup().get();
		push.findViewById(R.id.backhead).performClick();
		assertTrue(push.isFinishing());
	}

	@Test
	public void travelPageShowsTheAdsOfPlace58() throws Exception {
		TravleList activity = Robolectric.buildActivity(TravleList.class).setup().get();
		ViewPager pager = activity.findViewById(R.id.viewPager);
		await(() -> pager.getAdapter() != null);
		assertEquals(1, pager.getAdapter().getCount());
		pager.findViewById(R.id.adImageView).performClick();
		assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void weChatRegistrationOnItsBroadcast() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(WXAPIFactory.REGISTERED.contains(AppRegister.APP_ID));
	}

	@Test
	public void feedbackSentOrRefusedWhenEmpty() throws Exception {
		Ideas activity = Robolectric.buildActivity(Ideas.class).setup().get();
		activity.findViewById(R.id.fasong).performClick();
		assertEquals("请输入意见或建议！", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.txtFlag)).setText("希望增加加油站查询");
		activity.findViewById(R.id.fasong).performClick();
		await(() -> OtherEndpoints.FEEDBACK.contains("driver1: 希望增加加油站查询"));
	}
}
