/*
 * Runs IndexActivity under Robolectric against StubServer, which is started once for the class,
 * with the installed version reset before each test. Most tests go through start, which presets
 * the tranAppConfig preferences and builds the activity; run drains delayed posts after each
 * click, and pickKunming taps a city in the picker. Results are read from the latest dialog via
 * ShadowDialog, from started intents via the activity's shadow, and from views.
 */
package com.velvilia.tran.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.velvilia.tran.maintain.AreaTest.rows;
import static com.velvilia.tran.maintain.AreaTest.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.ProvinceModel;
import com.velvilia.tran.maintain.model.Busines;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.options.activity.Ideas;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.stub.StubServer;
import com.velvilia.tran.user.UserActivity;
import com.velvilia.tran.util.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The launcher start, first run, the location question, the city pick, the home page, web links, push, the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** The installed version is the server's, so the version check (CheckVersionTest) adds no dialog. */
	@Before
	public void upToDate() {
		Context app = RuntimeEnvironment.getApplication();
		// The shadow package info is edited in place, so the activity reads versionCode 2 when it
		// checks its version.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
	}

	/**
	 * Idles the main looper while moving its clock 300 ms ahead, so work posted with a delay of up
	 * to that long runs before the next check.
	 */
	private static void run() {
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void firstRunShowsTheIntroOnceThenTheAdScreenAsksForTheLocation() {
		IndexActivity first = Robolectric.setupActivity(IndexActivity.class);
		// With no notFirst stored, this launch counts as the first run, so the intro and its
		// aboutBut are shown.
		run();
		first.findViewById(R.id.aboutBut).performClick();
		run();
		assertTrue(new SharedPreferencesHelper(first, "tranAppConfig").getBoolean("notFirst"));
		assertEquals("开车邦需要访问您的位置信息", text(ShadowDialog.getLatestDialog(), R.id.message));

		// The second launch finds notFirst stored, so the intro's button is absent.
		IndexActivity second = Robolectric.setupActivity(IndexActivity.class);
		run();
		assertNull(second.findViewById(R.id.aboutBut));
	}

	@Test
	public void refusingTheLocationPicksACityThatHomeShows() {
		// start(false) stores no city, so the location question is showing; dialogButton is its
		// refuse choice.
		IndexActivity activity = start(false);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("拒绝", text(dialog, R.id.dialogButton));
		dialog.findViewById(R.id.dialogButton).performClick();
		run();
		pickKunming(activity);
		SharedPreferencesHelper prefs = new SharedPreferencesHelper(activity, "tranAppConfig");
		assertEquals("530100", prefs.getValue("cityCode"));
		assertEquals("0871", prefs.getValue("adCode"));
		assertTrue(prefs.getBoolean("isLocation"));
		assertEquals("昆明", ((TextView) activity.findViewById(R.id.cityNameText)).getText().toString());
	}

	@Test
	public void allowedLocationWithoutAFixOpensTheCityPicker() throws Exception {
		IndexActivity activity = start(false);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButton2).performClick();
		// dialogButton2 allows location; the picker may appear only after background work, so
		// waitUntil polls instead of a single run.
		waitUntil(() -> activity.findViewById(R.id.country_lvcountry) != null);
	}

	@Test
	public void cityPickedFromHomeShowsHomeAgain() {
		IndexActivity activity = start(true);
		// start(true) stores a city, so home shows; tapping its name opens the picker, and after
		// the pick the tiles grid is shown again.
		activity.findViewById(R.id.cityNameView).performClick();
		run();
		pickKunming(activity);
		assertEquals("昆明", ((TextView) activity.findViewById(R.id.cityNameText)).getText().toString());
		assertTrue(activity.findViewById(R.id.sortView).isShown());
	}

	@Test
	public void backOnHomeAsksBeforeLeaving() {
		IndexActivity activity = start(true);
		assertTrue(activity.findViewById(R.id.mainButton).isShown());
		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您确定要退出应用程序吗？", text(dialog, R.id.message));
		dialog.findViewById(R.id.dialogButton).performClick();
		assertTrue(!dialog.isShowing() && !activity.isFinishing());
	}

	@Test
	public void maintenanceTileSaysTheRegionIsNotServed() {
		IndexActivity activity = start(true);
		GridView tiles = (GridView) activity.findViewById(R.id.sortView);
		// Tile 1 is built straight from the adapter with no convert view and its contentBut
		// clicked; with area code 0531 stored, the test expects the not-served message.
		tiles.getAdapter().getView(1, null, tiles).findViewById(R.id.contentBut).performClick();
		assertEquals("该地区暂不支持该服务，敬请期待！", text(ShadowDialog.getLatestDialog(), R.id.message));
	}

	@Test
	public void feedbackRowOfThePersonalTabOpensTheFeedbackScreen() {
		IndexActivity activity = start(true);
		activity.findViewById(R.id.myButton).performClick();
		run();
		activity.findViewById(R.id.lauout_userFeedback).performClick();
		// With no saved user, feedback leads to UserActivity; once a user row exists the same tap
		// leads to Ideas, so the check reads the database at each click.
		assertEquals(UserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		User user = new User();
		user.setUsername("driver1");
		new UserService(activity).saveUser(user);
		activity.findViewById(R.id.lauout_userFeedback).performClick();
		assertEquals(Ideas.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homePageShowsTheStoresAndAdsOfTheCity() throws Exception {
		IndexActivity activity = start(true);
		ListView stores = (ListView) activity.findViewById(R.id.listView);
		ViewPager ads = (ViewPager) activity.findViewById(R.id.viewPage);
		// Stores and ads arrive from the stub server off the main thread, so the test polls for
		// two store rows and an ad adapter.
		waitUntil(() -> rows(stores) == 2 && ads.getAdapter() != null);
		assertEquals("济南开车邦旗舰店", ((Busines) stores.getItemAtPosition(0)).getBusinesName());
		assertEquals(3, ads.getAdapter().getCount());
		ImageView picture = (ImageView) ads.getChildAt(0).findViewById(R.id.adImageView);
		// The ad picture loads after the adapter is set, so its drawable is awaited before the
		// click that opens its url.
		waitUntil(() -> picture.getDrawable() != null);
		ads.getChildAt(0).findViewById(R.id.adImageView).performClick();
		assertEquals("http://www.tran.example/ad/weizhang.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void buyCarTileOpensThePartnerPage() {
		IndexActivity activity = start(true);
		GridView tiles = (GridView) activity.findViewById(R.id.sortView);
		tiles.getAdapter().getView(3, null, tiles).findViewById(R.id.contentBut).performClick();
		// The started intent is replayed into a real WebActivity to check its title and the url
		// its WebView loaded.
		WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("开车邦", ((TextView) web.findViewById(R.id.link_title_text)).getText().toString());
		assertEquals("http://m.tuanche.com/km/plan/", shadowOf((WebView) web.findViewById(R.id.wview)).getLastLoadedUrl());
	}

	@Test
	public void launchStartsAndBindsThePush() {
		IndexActivity activity = start(true);
		// bind_flag in the default preferences is how the test sees that push binding finished
		// during launch.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("bind_flag", false));
	}

	@Test
	public void groupTabAsksALoggedOutUserToLogIn() {
		IndexActivity activity = start(true);
		activity.findViewById(R.id.groupButton).performClick();
		// No user row is saved in this test, so the group tab sends the user to log in.
		assertEquals(UserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** Taps 昆明 in the city picker that is shown. */
	private static void pickKunming(IndexActivity activity) {
		// The scan has no bound, so it relies on the picker holding a row for 昆明; otherwise
		// getItem is asked for a position past the end.
		ListView list = (ListView) activity.findViewById(R.id.country_lvcountry);
		int position = 0;
		while (!"昆明".equals(((ProvinceModel) list.getAdapter().getItem(position)).getCityName())) {
			position++;
		}
		list.performItemClick(null, position, position);
		run();
	}

	private static IndexActivity start(boolean located) {
		SharedPreferencesHelper prefs = new SharedPreferencesHelper(RuntimeEnvironment.getApplication(), "tranAppConfig");
		// notFirst skips the intro; located adds a city name, an area code and isLocation, so no
		// location question is asked.
		prefs.putValue("notFirst", true);
		if (located) {
			prefs.putValue("cityName", "济南");
			prefs.putValue("adCode", "0531");
			prefs.putValue("isLocation", true);
		}
		IndexActivity activity = Robolectric.setupActivity(IndexActivity.class);
		run();
		return activity;
	}
}
