package com.velvilia.tran.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

/** S12: the version check against the stub server's version file (versionCode 2). */
@RunWith(RobolectricTestRunner.class)
public class CheckVersionTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void newerVersionOffersTheUpdate() throws Exception {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		new CheckVersion(activity).execute();
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本1.1", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void sameVersionReportsUpToDate() throws Exception {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
		final int[] what = {-1};
		new CheckVersion(activity, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		}).execute();
		for (int i = 0; i < 100 && what[0] < 0; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(0, what[0]);
		assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
	}
}
