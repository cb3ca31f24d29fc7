/*
 * Runs the CheckVersion task against the stub server, whose version file reports versionCode 2.
 * When the app's own versionCode is lower, the task shows an update dialog. Choosing to update
 * opens a progress dialog, which must close once the download fails. When the installed
 * versionCode is set to 2, no dialog is shown at all.
 */
package com.velvilia.tran.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The version check against the stub server's version file (versionCode 2). */
@RunWith(RobolectricTestRunner.class)
public class CheckVersionTest {

	@BeforeClass
	public static void server() throws Exception {
		// Starts the stub server once for the whole class, before any test asks it for the version
		// file.
		StubServer.start();
	}

	@Test
	public void newerVersionOffersTheUpdate() throws Exception {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		// get only waits for the background work. The idle that follows runs what the task posted
		// to the main thread, which is where the dialog is shown.
		new CheckVersion(activity).execute().get(10, TimeUnit.SECONDS);
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// This relies on Robolectric's default package info having a versionCode below the
		// server's 2.
		assertEquals("发现新版本1.1", ((TextView) dialog.findViewById(R.id.title)).getText().toString());

		// 立即更新 downloads under a progress dialog, which closes when the download fails.
		dialog.findViewById(R.id.dialogButton2).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Polls for up to 100 × 50 ms, about 5 seconds, and idles the main looper on each pass so
		// that the dismissal posted by the failed download can run.
		for (int i = 0; i < 100 && progress.isShowing(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertFalse(progress.isShowing());
	}

	@Test
	public void sameVersionOffersNothing() throws Exception {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		// Makes the installed versionCode equal to the server's 2, so the check finds nothing
		// newer.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
		new CheckVersion(activity).execute().get(10, TimeUnit.SECONDS);
		ShadowLooper.idleMainLooper();
		// Passes only if the task showed no dialog at all during this test.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
