/*
 * Exercises the club screens under Robolectric against the server at APP: the feed, row actions,
 * friends, a single post, video and the local feed store. Tests seed data by calling the server
 * directly with post or a raw request, then drive the fragments and activities. They wait with
 * waitFor and check both the shown views and the server's own reply from feedOf. Rows are found by
 * their visible text through rows, row and texts. Comments go through the shared reply popup with
 * send, and dialogs are answered with confirm.
 */
package com.velvilia.tran.clubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.fragement.BlogList;
import com.velvilia.tran.clubs.fragement.UserBlogList;
import com.velvilia.tran.clubs.pullrefresh.XListViewFragement;
import com.velvilia.tran.clubs.service.BlogContentService;
import com.velvilia.tran.clubs.service.BlogInfoService;
import com.velvilia.tran.clubs.service.ClubsService;
import com.velvilia.tran.clubs.service.FriendService;
import com.velvilia.tran.clubs.service.UploadService;
import com.velvilia.tran.entity.BlogInfo;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.stub.StubServer;
import com.velvilia.tran.util.HttpClienUtil;
import com.velvilia.tran.util.HttpUtil;

import io.vov.vitamio.widget.VideoView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The club screens against the stub server: feed, row actions, friends, one post, video. */
@RunWith(RobolectricTestRunner.class)
public class ClubsTest {

	/**
	 * Base of every direct request the tests send past the screens.
	 */
	private static final String APP = "http://appsns.clubs.example/app/";

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	// ---- helpers

	private static void login(String name) {
		// Saves the logged-in user with a password and fixed register and load times.
		User user = new User();
		user.setUsername(name);
		user.setPassword("123456");
		user.setRegistertime("2026-12-01 08:00:00");
		user.setLoadtime("2026-12-16 08:00:00");
		new UserService(RuntimeEnvironment.getApplication()).saveUser(user);
	}

	/** Runs the main looper until cond holds (worker threads report there). */
	private static void waitFor(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/**
	 * commitNow attaches the fragment synchronously, so its view exists when this returns.
	 */
	private static FragmentActivity host(Fragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return activity;
	}

	/** The list's rows (headers and footers left out), laid out as the list shows them. */
	private static List<View> rows(ListView list) {
		List<View> rows = new ArrayList<View>();
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			rows.add(adapter.getView(i, null, list));
		}
		return rows;
	}

	/**
	 * Returns the first row whose visible text contains the given text. Otherwise it throws with
	 * the number of rows it saw.
	 */
	private static View row(ListView list, String text) {
		for (View row : rows(list)) {
			if (texts(row).contains(text)) {
				return row;
			}
		}
		throw new AssertionError("no row with " + text + " in " + rows(list).size() + " rows");
	}

	/**
	 * Walks the tree depth first and joins the text of visible TextViews, one per line. It skips
	 * children of nested AdapterViews such as grids, and it does not check the root's own
	 * visibility.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
					sb.append(texts(((ViewGroup) view).getChildAt(i))).append('\n');
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Posts a topic as any user and returns the raw reply, which idOf can read.
	 */
	private static String post(String username, String sort, String content) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("bsort", sort));
		params.add(new BasicNameValuePair("content", content));
		return new HttpClienUtil(5, 5).doPost(APP + "addBlog.do", params);
	}

	/**
	 * The new post's id is the first entry of the reply's "contents" array.
	 */
	private static String idOf(String reply) throws Exception {
		return new org.json.JSONObject(reply).getJSONArray("contents").getJSONObject(0).getString("id");
	}

	/**
	 * The user's feed as raw JSON; tests search it with contains to see what the server holds.
	 */
	private static String feedOf(String username) {
		return HttpUtil.queryStringForGet(APP + "findBlogs.do?uname=&username=" + username + "&bsort=0&countsum=50&indexid=0&isnew=1", 3);
	}

	/** Types into the shared reply popup and sends. */
	private static void send(String text) {
		// The popup must already be showing: a reply click has to come first.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((EditText) popup.getContentView().findViewById(R.id.reply_content)).setText(text);
		((Button) popup.getContentView().findViewById(R.id.reply_send)).performClick();
	}

	private static void confirm(int button) {
		// Clicks a button of the latest AlertDialog, chosen by a DialogInterface button constant.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
	}

	private static ListView feed(BlogList blogList) {
		return (ListView) blogList.getView().findViewById(R.id.blog_xlist);
	}

	// ---- the feed, a link preview, pictures

	@Test
	public void feedShowsPostsWithLinkAndPictures() throws Exception {
		login("reader1");
		// "长文" plus 148 filler characters makes 150, longer than what a row shows collapsed.
		String story = "长文" + new String(new char[148]).replace('\0', '路');
		post("xiaoma", "1", story);
		final BlogList blogList = new BlogList();
		FragmentActivity activity = host(blogList);
		waitFor(() -> rows(feed(blogList)).size() >= 2);

		String all = "";
		for (View row : rows(feed(blogList))) {
			all += texts(row);
		}
		assertTrue(all.contains("新车刚上牌"));
		// Posts of the video sort are stored locally but kept out of the feed's rows.
		assertFalse("the video sort stays out of the feed", all.contains("冬季轮胎保养"));
		assertTrue("video posts are stored too", new BlogInfoService(activity).findAllBlog().size() >= 3);

		View longRow = row(feed(blogList), "长文");
		TextView text = (TextView) longRow.findViewById(R.id.blog_content);
		// Collapsed, the 150-character post shows its first 110 characters; look_more expands it
		// to the full text and switches its label to "收起".
		assertEquals(110, text.getText().length());
		longRow.findViewById(R.id.look_more).performClick();
		assertEquals(story, text.getText().toString());
		assertEquals("收起", ((TextView) longRow.findViewById(R.id.look_more)).getText().toString());

		View linkRow = row(feed(blogList), "周末一起去自驾吧");
		assertEquals("车友俱乐部自驾活动报名", ((TextView) linkRow.findViewById(R.id.link_title)).getText().toString());
		linkRow.findViewById(R.id.link_llt).performClick();
		Intent link = shadowOf(activity).getNextStartedActivity();
		// Clicking the link preview starts an activity with the link in the "url" extra; the test
		// builds that page itself.
		assertEquals("http://www.example.com/news/club.html", link.getStringExtra("url"));
		Activity page = Robolectric.buildActivity(ShowLinkUrlActivity.class, link).setup().get();
		assertEquals("http://www.example.com/news/club.html",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.wview)).getLastLoadedUrl());
		// Only the first 10 characters of the title are compared.
		assertEquals("车友俱乐部自驾活动报名".substring(0, 10),
				((TextView) page.findViewById(R.id.link_title_text)).getText().toString().substring(0, 10));

		AdapterView<?> grid = (AdapterView<?>) linkRow.findViewById(R.id.gv_pic);
		assertEquals(2, grid.getAdapter().getCount());
		// Clicking picture 1 of 2 opens the viewer with both URLs, and the viewer starts on index
		// 1.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent pictures = shadowOf(activity).getNextStartedActivity();
		assertEquals(2, pictures.getStringArrayExtra("url").length);
		Activity viewer = Robolectric.buildActivity(ShowOnePicActivity.class, pictures).setup().get();
		ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, pager.getCurrentItem());
	}

	// ---- comment, reply, delete one's own

	@Test
	public void commentReplyAndDeleteOwn() throws Exception {
		login("Commenter");
		String blogId = idOf(post("lanlan", "1", "有人去洗车吗"));
		final BlogList blogList = new BlogList();
		host(blogList);
		waitFor(() -> rows(feed(blogList)).size() >= 2);
		View row = row(feed(blogList), "有人去洗车吗");
		final LinearLayout replies = (LinearLayout) row.findViewById(R.id.replay);

		row.findViewById(R.id.click_replay).performClick();
		// Whitespace only counts as empty and is rejected with a toast.
		send("  ");
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		row.findViewById(R.id.click_replay).performClick();
		send("我去");
		waitFor(() -> replies.getChildCount() == 1);
		assertEquals("Commenter: 我去", ((TextView) replies.getChildAt(0)).getText().toString());
		// The comment is checked on the server as well as in the row.
		assertTrue(feedOf("lanlan").contains("\"content\":\"我去\""));

		// another user's comment on the post: replying to it
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", "xiaoma"));
		params.add(new BasicNameValuePair("blogid", blogId));
		params.add(new BasicNameValuePair("content", "下午去"));
		// A second user comments directly on the server; the refresh that follows loads it into
		// the row.
		new HttpClienUtil(5, 5).doPost(APP + "addComment.do", params);
		blogList.onRefresh();
		waitFor(() -> {
			for (View r : rows(feed(blogList))) {
				if (texts(r).contains("有人去洗车吗") && texts(r).contains("xiaoma: 下午去")) {
					return true;
				}
			}
			return false;
		});
		// The refresh rebuilt the rows, so the row and its replies layout are looked up again.
		View fresh = row(feed(blogList), "有人去洗车吗");
		final LinearLayout freshReplies = (LinearLayout) fresh.findViewById(R.id.replay);
		// Child 1 is the other user's comment; clicking it opens the popup as a reply to that
		// user.
		freshReplies.getChildAt(1).performClick();
		send("一起");
		waitFor(() -> freshReplies.getChildCount() == 3);
		// A reply shows as "<user>回复<target>: <text>".
		assertEquals("Commenter回复xiaoma: 一起", ((TextView) freshReplies.getChildAt(2)).getText().toString());

		// one's own comment, stored lowercased from the server, opens delete
		assertEquals("commenter: 我去", ((TextView) freshReplies.getChildAt(0)).getText().toString());
		freshReplies.getChildAt(0).performClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> freshReplies.getChildCount() == 2);
		assertFalse(feedOf("lanlan").contains("\"content\":\"我去\""));
		// and so does one's new reply, which deletes that reply only
		freshReplies.getChildAt(1).performClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> freshReplies.getChildCount() == 1);
		assertFalse(feedOf("lanlan").contains("\"content\":\"一起\""));
		assertTrue(feedOf("lanlan").contains("\"content\":\"下午去\""));
	}

	// ---- praise, follow

	@Test
	public void praiseAndFollow() throws Exception {
		login("Praiser");
		post("xiaoma", "1", "新买的行车记录仪");
		final BlogList blogList = new BlogList();
		FragmentActivity activity = host(blogList);
		waitFor(() -> rows(feed(blogList)).size() >= 2);
		View row = row(feed(blogList), "新买的行车记录仪");
		final TextView praise = (TextView) row.findViewById(R.id.praise_num);

		// Praising switches the label to "已赞", and the server lists the praiser's name in
		// lowercase.
		row.findViewById(R.id.click_praise).performClick();
		waitFor(() -> "已赞".equals(praise.getText().toString()));
		assertTrue(feedOf("xiaoma").contains("[praiser]"));
		// A row built afresh shows the praise too, so the state lives in the row's data and not
		// just in the old view.
		assertEquals("已赞", ((TextView) row(feed(blogList), "新买的行车记录仪").findViewById(R.id.praise_num)).getText().toString());
		// A second click withdraws the praise.
		row.findViewById(R.id.click_praise).performClick();
		waitFor(() -> "赞".equals(praise.getText().toString()));
		assertFalse(feedOf("xiaoma").contains("[praiser]"));

		row.findViewById(R.id.cb_report).performClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));

		final TextView focus = (TextView) row.findViewById(R.id.cb_focus);
		focus.performClick();
		// Following is confirmed with the negative button of that dialog.
		confirm(DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> "已关注".equals(focus.getText().toString()));
		// findAllFriends answers the string "true" when the user has friends.
		assertEquals("true", new ClubsService(activity).findAllFriends("Praiser"));
		// The post's author becomes the first entry of friend list 1.
		assertEquals("xiaoma", new FriendService(activity).getFriendList(1).get(0).getUsername());
	}

	// ---- post a topic, and upload a picture

	@Test
	public void postATopicAndSeeItInTheFeed() throws Exception {
		login("writer9");
		final Activity add = Robolectric.buildActivity(AddBlog.class).setup().get();
		// Submitting with empty content is rejected with a toast.
		add.findViewById(R.id.bt_tjyz).performClick();
		assertEquals("主题信息不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.content)).setText("第一次发帖，请多关照");
		add.findViewById(R.id.bt_tjyz).performClick();
		// On success the screen finishes itself, and the post then shows on the server.
		waitFor(() -> add.isFinishing());
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		assertTrue(feedOf("writer9").contains("第一次发帖，请多关照"));

		final BlogList blogList = new BlogList();
		host(blogList);
		waitFor(() -> rows(feed(blogList)).size() >= 1);
		assertEquals("writer9", ((TextView) row(feed(blogList), "第一次发帖，请多关照").findViewById(R.id.cb_username)).getText().toString());

		// A small file in the app's files directory is enough for the upload call.
		java.io.File picture = new java.io.File(add.getFilesDir(), "p.jpg");
		java.nio.file.Files.write(picture.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3 });
		final String[] url = new String[1];
		// The handler is created on the test's thread, the main looper, so its message is
		// delivered by waitFor's idle calls.
		new UploadService().uploadFile(picture, "addClubs", "jpg", add, new android.os.Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				url[0] = msg.getData().getString("url");
			}
		});
		waitFor(() -> url[0] != null);
		// The returned URL lies under the addClubs folder and ends with "_p.jpg", keeping the
		// local file name.
		assertTrue(url[0], url[0].startsWith("http://upload.example/addClubs/") && url[0].endsWith("_p.jpg"));
	}

	// ---- posts involving the user

	@Test
	public void userBlogListShowsOwnPosts() throws Exception {
		login("owner1");
		// 7 characters plus 120 fillers, long enough to be collapsed in the row.
		String story = "我的第一条动态" + new String(new char[120]).replace('\0', '长');
		post("owner1", "1", story);
		final UserBlogList userBlogList = new UserBlogList();
		host(userBlogList);
		final ListView list = ((com.velvilia.tran.clubs.pulldown.PullDownView) userBlogList.getView()
				.findViewById(R.id.show_pull_dv)).getListView();
		waitFor(() -> rows(list).size() == 1);
		assertTrue(texts(rows(list).get(0)).contains("我的第一条动态"));
		// 查看更多 shows the whole of a long post.
		LinearLayout more = (LinearLayout) rows(list).get(0).findViewById(R.id.get_more_content);
		// In get_more_content, child 0 is the text and child 1 is the "查看更多" toggle.
		more.getChildAt(1).performClick();
		assertEquals(story, ((TextView) more.getChildAt(0)).getText().toString());
		assertEquals("与我相关", ((TextView) userBlogList.getView().findViewById(R.id.topText)).getText().toString());

		rows(list).get(0).findViewById(R.id.click_replay).performClick();
		// After the empty text is rejected the popup stays open, so the second send works without
		// another reply click.
		send("");
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		send("自己顶一下");
		waitFor(() -> feedOf("owner1").contains("\"content\":\"自己顶一下\""));
	}

	// ---- friends

	@Test
	public void addFriendAndListFriends() throws Exception {
		login("friendly");
		Activity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		final View recommended = add.findViewById(R.id.recom_lt);
		// The screen loads its recommended users on start; the search is tried only after they
		// show.
		waitFor(() -> recommended.getVisibility() == View.VISIBLE);
		add.findViewById(R.id.check_friend).performClick();
		waitFor(() -> "用户名不能为空".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) add.findViewById(R.id.check_username)).setText("lanlan");
		add.findViewById(R.id.check_friend).performClick();
		final View found = add.findViewById(R.id.show_user);
		waitFor(() -> found.getVisibility() == View.VISIBLE);
		assertEquals("lanlan", ((TextView) add.findViewById(R.id.add_username)).getText().toString());
		add.findViewById(R.id.add_user_btn).performClick();
		waitFor(() -> "添加好友成功".equals(ShadowToast.getTextOfLatestToast()));

		Activity friends = Robolectric.buildActivity(FriendList.class).setup().get();
		final AdapterView<?> grid = (AdapterView<?>) friends.findViewById(R.id.gridView);
		// Cell 0 is the "添加朋友" entry, so the added friend is cell 1.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals("添加朋友", texts(grid.getAdapter().getView(0, null, grid)).trim());
		assertEquals("lanlan", texts(grid.getAdapter().getView(1, null, grid)).trim());

		grid.performItemClick(null, 1, 1);
		Intent friendPosts = shadowOf(friends).getNextStartedActivity();
		assertEquals("lanlan", friendPosts.getStringExtra("username"));
		// The activity UserBlogList is named in full to tell it apart from the fragment of the
		// same name imported above.
		Activity posts = Robolectric.buildActivity(com.velvilia.tran.clubs.UserBlogList.class, friendPosts).setup().get();
		final ListView list = ((com.velvilia.tran.clubs.pulldown.PullDownView) posts.findViewById(R.id.show_pull_dv)).getListView();
		waitFor(() -> rows(list).size() > 0);
		for (View row : rows(list)) {
			assertEquals("lanlan", ((TextView) row.findViewById(R.id.cb_username)).getText().toString());
		}
		assertEquals("好友动态", ((TextView) posts.findViewById(R.id.topText)).getText().toString());

		// The long-click listener is called directly, with null views, for position 1; confirming
		// deletes that friend.
		grid.getOnItemLongClickListener().onItemLongClick(null, null, 1, 1);
		confirm(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		// With no friends left, findAllFriends answers "false".
		assertEquals("false", new ClubsService(friends).findAllFriends("friendly"));
	}

	// ---- one friend's feed

	@Test
	public void friendFeedShowsThatFriendsPosts() throws Exception {
		login("viewer12");
		post("pal12", "1", "好友的路况分享");
		// The friend's name selects whose posts load, and the title fills the header.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XListViewFragement.class)
				.putExtra("friendName", "pal12").putExtra("title", "好友动态");
		Activity activity = Robolectric.buildActivity(XListViewFragement.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.xListView);
		waitFor(() -> rows(list).size() == 1);
		View row = rows(list).get(0);
		assertTrue(texts(row).contains("好友的路况分享"));
		// The delete button is hidden on another user's post.
		assertEquals(View.GONE, row.findViewById(R.id.del_blog).getVisibility());
		assertEquals("好友动态", ((TextView) activity.findViewById(R.id.blog_show_title)).getText().toString());

		// A pull to refresh after the friend's next post shows each post once.
		post("pal12", "1", "好友的第二条分享");
		((XListViewFragement) activity).onRefresh();
		// Moves the clock 2 seconds so the refresh's delayed work runs. The exact count then shows
		// the first post is not listed twice.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> rows(list).size() >= 2);
		assertEquals(2, rows(list).size());
	}

	// ---- one post, commented

	@Test
	public void oneBlogDetailTakesAComment() throws Exception {
		login("detail13");
		post("author13", "1", "单条话题详情");
		Activity any = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Fetches the author's posts through the service and takes the first; the detail screen
		// gets it as the "blogInfo" extra.
		BlogInfo blogInfo = (BlogInfo) new ClubsService(any).findAllBlog(any, 1, "detail13", "author13", "0", 20, "0", 1).get(0);
		Intent intent = new Intent(any, ShowOneBlogActivity.class).putExtra("blogInfo", blogInfo);
		Activity detail = Robolectric.buildActivity(ShowOneBlogActivity.class, intent).setup().get();
		assertEquals("单条话题详情", ((TextView) detail.findViewById(R.id.blog_content)).getText().toString());
		detail.findViewById(R.id.click_replay).performClick();
		send("顶");
		final LinearLayout replies = (LinearLayout) detail.findViewById(R.id.replay);
		// The comment added on the detail screen appears in its own replies layout.
		waitFor(() -> replies.getChildCount() == 1);
		assertTrue(feedOf("author13").contains("\"content\":\"顶\""));
	}

	// ---- a video plays, and takes a comment

	@Test
	public void videoPlaysAndTakesAComment() throws Exception {
		login("watcher");
		Activity any = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		BlogInfo video = null;
		// The loop keeps the last entry of the sort "10" list, the video post used below.
		for (Object o : new ClubsService(any).findAllBlog(any, 1, "watcher", "xiaoma", "10", 20, "0", 1)) {
			video = (BlogInfo) o;
		}
		// The video path comes from the stored content row found by the post's bkey.
		String path = new BlogContentService(any).findAllBlog(video.getBkey()).getVideoUrl();
		Intent intent = new Intent(any, VideoActivity.class).putExtra("videoPath", path).putExtra("blogInfo", video);
		Activity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		VideoView videoView = (VideoView) player.findViewById(R.id.buffer);
		assertEquals("http://upload.example/video/tyre.mp4", videoView.getVideoURI().toString());
		// The player starts playback right after setup and the idle.
		assertTrue(videoView.isPlaying());
		assertEquals("冬季轮胎保养小视频", ((TextView) player.findViewById(R.id.intro_video)).getText().toString());

		// write_discuss opens the same reply popup that send types into.
		player.findViewById(R.id.write_discuss).performClick();
		send("学到了");
		waitFor(() -> feedOf("xiaoma").contains("\"content\":\"学到了\""));
	}

	// ---- the feed's local store

	@Test
	public void refreshRewritesTheStoredFeed() throws Exception {
		login("keeper");
		Activity any = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ClubsService service = new ClubsService(any);
		BlogInfoService infos = new BlogInfoService(any);
		String gone = idOf(post("temp15", "1", "马上删除的话题"));
		// A fetch stores the feed locally; a post no one has praised has praiseuid "".
		service.findAllBlog(any, 1, "keeper", "", "0", 50, "0", 1);
		BlogInfo stored = infos.findBlogInfo(gone);
		assertEquals("", stored.getPraiseuid());

		// A praise added on the server between fetches.
		new HttpClienUtil(2, 2).doPost(APP + "complimentBlog.do",
				Arrays.<NameValuePair>asList(new BasicNameValuePair("username", "xiaoma"), new BasicNameValuePair("blogid", gone)));
		service.findAllBlog(any, 1, "keeper", "", "0", 50, "0", 1);
		// The next fetch overwrites the stored row with the server's praises, in brackets.
		assertEquals("a stored post takes the server's praises", "[xiaoma]", infos.findBlogInfo(gone).getPraiseuid());
		// Still a single stored row for the post, so the re-fetch updates the row in place and
		// does not add a copy.
		assertEquals(1, infos.findAllBlogByZid(gone).size());

		HttpUtil.queryStringForGet(APP + "deleteBlog.do?blogid=" + gone, 2);
		service.findAllBlog(any, 1, "keeper", "", "0", 50, "0", 1);
		// After the server deletes the post, a fetch removes both its info row and its content
		// row, found through the bkey kept from before.
		assertEquals("a refresh drops posts the server no longer has", null, infos.findBlogInfo(gone));
		assertEquals(null, new BlogContentService(any).findAllBlog(stored.getBkey()));

		int before = infos.findAllBlog().size();
		// Fetching one named user's posts leaves the stored feed's size unchanged.
		service.findAllBlog(any, 1, "keeper", "lanlan", "0", 50, "0", 1);
		assertEquals("one user's posts leave the feed's store alone", before, infos.findAllBlog().size());
	}
}
