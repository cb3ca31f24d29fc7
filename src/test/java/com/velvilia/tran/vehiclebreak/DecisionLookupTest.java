/*
 * Starts at CameraActivity's manual-entry button, which opens JdsbhActivity, and types decision
 * numbers there. A short number is refused with a toast. A 16-digit number fills the plate and
 * payment status from the stub server. Paying hands BreakPay the number of the decision on screen.
 * Last, a violation is handled online through HttpUtil, and the decision number the server returns
 * for it is looked up.
 */
package com.velvilia.tran.vehiclebreak;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.ViolationTestHelper;
import com.velvilia.tran.breakHandle.activity.BreakPay;
import com.velvilia.tran.index.CameraActivity;
import com.velvilia.tran.stub.StubServer;
import com.velvilia.tran.util.HttpUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** From the scanner to typing a decision number, its lookup and payment. */
@RunWith(RobolectricTestRunner.class)
public class DecisionLookupTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@After
	public void resume() {
		ViolationTestHelper.resume();
	}

	@Test
	public void manualEntryLooksUpAndPays() throws Exception {
		ViolationTestHelper.login(RuntimeEnvironment.getApplication());
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
		// The manual-entry layout only starts the lookup screen; the intent is read from the
		// camera's queue.
		camera.findViewById(R.id.layout_writebh).performClick();
		Intent lookup = shadowOf(camera).getNextStartedActivity();
		assertEquals(JdsbhActivity.class.getName(), lookup.getComponent().getClassName());

		JdsbhActivity activity = Robolectric.buildActivity(JdsbhActivity.class, lookup).setup().get();
		EditText number = (EditText) activity.findViewById(R.id.jdsbh_val);
		// A 10-digit number is refused with a toast.
		number.setText("1101001234");
		activity.findViewById(R.id.click_qw).performClick();
		assertEquals("请输入有效的决定书编号", ShadowToast.getTextOfLatestToast());
		// A 16-digit number is accepted and looked up in the background.
		number.setText("1101002345678901");
		activity.findViewById(R.id.click_qw).performClick();
		ViolationTestHelper.await(() -> "京A12345".equals(((TextView) activity.findViewById(R.id.j_hphm)).getText().toString()));
		assertEquals("京A12345", ((TextView) activity.findViewById(R.id.j_hphm)).getText().toString());
		assertEquals("未缴款", ((TextView) activity.findViewById(R.id.j_jkzt)).getText().toString());
		// A number typed later but refused doesn't become the one paid for the shown decision.
		number.setText("1101");
		// The short number is refused, so the shown decision stays the 16-digit one, and that is
		// the number the pay intent carries.
		activity.findViewById(R.id.click_qw).performClick();
		activity.findViewById(R.id.j_jk).performClick();
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(BreakPay.class.getName(), pay.getComponent().getClassName());
		assertEquals("1101002345678901", pay.getStringExtra("jdsbh"));

		// A violation handled online (ynvioconfirm) is found by its new decision number.
		String handled = new JSONObject(HttpUtil.queryStringForGet("http://api.traffic.example/andriod.do?action=ynvioconfirm&hpzl=02&hphm="
				+ Uri.encode("云A54321") + "&xh=5301000001&syr=" + Uri.encode("李四") + "&sfzmhm=530102199001011234")).getString("message");
		// The "message" field of the ynvioconfirm reply is the new decision number, which is typed
		// in as a user would.
		number.setText(handled);
		activity.findViewById(R.id.click_qw).performClick();
		ViolationTestHelper.await(() -> "云A54321".equals(((TextView) activity.findViewById(R.id.j_hphm)).getText().toString()));
		assertEquals("云A54321", ((TextView) activity.findViewById(R.id.j_hphm)).getText().toString());
		// The office field is filled from the stub's record for the handled violation.
		assertEquals("530100000000", ((TextView) activity.findViewById(R.id.j_fxjg)).getText().toString());
	}
}
