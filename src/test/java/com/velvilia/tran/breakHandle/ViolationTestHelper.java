package com.velvilia.tran.breakHandle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.services.UserService;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

/** Helpers of the violation-area tests: a logged-in user, waiting for async replies, the shown alert. */
public class ViolationTestHelper {

	public static final String USER = "13800138000";

	/** Also pauses the choreographer first, so screens that open with a loading dialog can start. */
	public static User login(Context context) {
		ShadowChoreographer.setPaused(true);
		User user = new User();
		user.setUsername(USER);
		user.setPassword("123456");
		user.setLoadtime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		new UserService(context).saveUser(user);
		return user;
	}

	/**
	 * Runs the main looper until the condition holds (async tasks post their results there). The
	 * choreographer is paused and the clock moves on by steps, so the loading dialogs' endless
	 * animations don't keep the looper busy, and each step's frame lifts the layout barrier.
	 */
	public static void await(BooleanSupplier done) throws InterruptedException {
		ShadowChoreographer.setPaused(true);
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Lets the choreographer run again, for the tests of other areas that share the JVM. */
	public static void resume() {
		ShadowChoreographer.setPaused(false);
	}

	/** The message of the last TranAlert shown, or null. */
	public static String alert() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.message);
		return message == null ? null : message.getText().toString();
	}
}
