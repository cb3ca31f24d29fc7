/*
 * Hosts ClubFragment in a plain FragmentActivity and checks which child fragment is shown, using
 * shown. The tests cover the logged-out redirect to UserActivity, the "more" popup's launches, and
 * the Manual activity that hosts the user's own posts. Each test that expects a logged-in tab
 * first saves a user with login.
 */
package com.velvilia.tran.clubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.PopupWindow;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.fragement.BlogList;
import com.velvilia.tran.clubs.fragement.UserBlogList;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.index.fragment.ClubFragment;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.stub.StubServer;
import com.velvilia.tran.user.UserActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The club tab, its "more" menu and the personal tab's Manual. */
@RunWith(RobolectricTestRunner.class)
public class ClubTabTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/**
	 * Saves a user with a current load time and no password; that is enough for the tab to count
	 * as logged in.
	 */
	private static void login(String name) {
		User user = new User();
		user.setUsername(name);
		user.setLoadtime(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		new UserService(RuntimeEnvironment.getApplication()).saveUser(user);
	}

	/**
	 * commitNow attaches the fragment synchronously; the idle then runs what it posted, such as
	 * its own child transactions.
	 */
	private static FragmentActivity clubTab() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ClubFragment()).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Scans only the fragments of the activity's own manager. It returns the first one of the type
	 * that is added and not hidden, or null.
	 */
	private static Fragment shown(FragmentActivity activity, Class<?> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.isAdded() && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void clubTabShowsTheFeedAndOwnPosts() {
		login("tab1");
		FragmentActivity activity = clubTab();
		// Right after opening, the tab shows the feed.
		assertTrue(shown(activity, BlogList.class) != null);
		activity.findViewById(R.id.manualBut).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The manual button swaps the feed for the user's own posts, and the feed is then hidden
		// or removed.
		assertTrue(shown(activity, UserBlogList.class) != null);
		assertTrue(shown(activity, BlogList.class) == null);
	}

	@Test
	public void loggedOutTabOpensLogin() {
		FragmentActivity activity = clubTab();
		// This test saves no user, so opening the tab starts UserActivity at once.
		assertEquals(UserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moreMenuOpensPostingAndFriends() {
		login("tab7");
		FragmentActivity activity = clubTab();
		activity.findViewById(R.id.moreBut).performClick();
		// The popup is found through the application shadow, because it is not part of the
		// activity's view tree.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.club_add_blog).performClick();
		assertEquals(AddBlog.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.moreBut).performClick();
		// The PopupWindow looked up earlier is clicked again, so the menu is expected to be reused
		// and not rebuilt on each open.
		menu.getContentView().findViewById(R.id.club_friends).performClick();
		assertEquals(FriendList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void manualHostsOwnPostsAndClosesOnBack() {
		login("tab8");
		Manual manual = Robolectric.buildActivity(Manual.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(manual, UserBlogList.class) != null);
		// Back on Manual finishes the activity.
		manual.onBackPressed();
		assertTrue(manual.isFinishing());
	}
}
