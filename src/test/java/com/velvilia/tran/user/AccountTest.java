/*
 * Exercises the account screens against the stub server. AccountEndpoints holds the server-side
 * accounts and the SMS codes it sent, so tests can seed an account, read back the code to type,
 * and check which fields the server stored. Helpers type into views, click, and pump the main
 * looper in bounded steps while replies come back, then read the message of the latest dialog. The
 * local state is checked through UserService, VehicleService, DriverService and shared
 * preferences. Each test seeds its own account names, so tests do not depend on each other's
 * accounts.
 */
package com.velvilia.tran.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.services.DriverService;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.services.VehicleService;
import com.velvilia.tran.stub.AccountEndpoints;
import com.velvilia.tran.stub.StubServer;
import com.velvilia.tran.user.task.UserLoginTask;
import com.velvilia.tran.util.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The account screens through the stub server: register, log in, recover, edit the profile, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@BeforeClass
	public static void server() throws Exception {
		// Starts the stub server once, before any test in the class talks to it.
		StubServer.start();
	}

	/**
	 * Runs what the main thread has due, a bounded number of tasks: the loading dialog's swing
	 * animation never ends, and a view traversal run out of turn may find its barrier gone.
	 */
	private static void idle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		try {
			// Stops early as soon as the looper has nothing due. The cap of 100 keeps the endless
			// animation from holding the test forever.
			for (int i = 0; i < 100 && !looper.isIdle(); i++) {
				looper.runOneTask();
			}
		} catch (IllegalStateException barrierGone) {
		}
	}

	/** Runs the main looper until the condition holds (tasks reply from the stub server). */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Tries up to 300 times, pausing 20 ms after each idle, which is roughly 6 seconds. It
		// returns quietly if the condition never holds, so the caller's own assertion reports the
		// failure.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
		// One more idle runs whatever the last reply posted before the caller goes on to its
		// checks.
		idle();
	}

	private static String alert() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null when no dialog exists or the latest one has closed, so a dialog that was
		// dismissed earlier never counts as the current alert.
		return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.message)).getText().toString() : null;
	}

	private static void waitForAlert(String text) throws InterruptedException {
		waitFor(() -> text.equals(alert()));
		// Asserts again after waiting, so a timeout fails with the expected text shown.
		assertEquals(text, alert());
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static void click(Activity activity, int id) throws InterruptedException {
		// Waits for the view to exist first, because a click may switch to a screen whose views
		// are added later.
		waitFor(() -> activity.findViewById(id) != null);
		activity.findViewById(id).performClick();
		idle();
	}

	private static void closeAlert() {
		// Closes the latest dialog through its single button. Callers use it only while an alert
		// is showing.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButton).performClick();
	}

	/**
	 * Seeds a stub-server account under the given name, with an empty email, and returns it so the
	 * test can inspect it later.
	 */
	private static AccountEndpoints.Account account(String name, String password, String mobile) {
		AccountEndpoints.Account account = new AccountEndpoints.Account();
		account.fields.put("password", password);
		account.fields.put("mobile", mobile);
		account.fields.put("email", "");
		AccountEndpoints.ACCOUNTS.put(name, account);
		return account;
	}

	/** Asks for an SMS code on the screen shown and types the one the server sent. */
	private static void smsCode(Activity activity, String mobile) throws InterruptedException {
		// Clears both the stub's stored code for this mobile and the app's messageCode preference.
		// The wait below therefore passes only on this request's reply, and the code typed is the
		// one just sent.
		AccountEndpoints.CODES.remove(mobile);
		SharedPreferencesHelper prefs = new SharedPreferencesHelper(activity, "tranAppConfig");
		prefs.putValue("messageCode", "");
		click(activity, R.id.codeBut);
		waitFor(() -> !"".equals(prefs.getValue("messageCode")));
		type(activity, R.id.mobileCode, AccountEndpoints.CODES.get(mobile));
	}

	private static FragmentActivity loggedIn(String name) {
		User user = new User();
		user.setUsername(name);
		user.setMobile("13800000001");
		// This activity is never set up. It only supplies a Context, so the user is saved before
		// the real screen is created.
		FragmentActivity activity = Robolectric.buildActivity(UserinfoActivity.class).get();
		new UserService(activity).saveUser(user);
		account(name, "oldpass1", "13800000001");
		// The screen is built after the local user and the stub account exist, so it starts
		// already signed in as that user.
		return Robolectric.buildActivity(UserinfoActivity.class).setup().get();
	}

	@Test
	public void registerThenLogin() throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(UserActivity.class).create().start().resume().get();
		// regText switches the login screen to registration. The mobile entered must be new, so
		// the server will send a code for it.
		click(activity, R.id.regText);
		type(activity, R.id.userName, "newdriver");
		type(activity, R.id.mobile, "19912345678");
		smsCode(activity, "19912345678");
		type(activity, R.id.passWord, "secret12");
		click(activity, R.id.regBut);
		waitForAlert("用户注册成功！点击确定登录系统！");
		closeAlert();
		// Closing the success alert finishes the screen. By then the stub holds the password and
		// the local user is already saved.
		assertTrue(activity.isFinishing());
		assertEquals("secret12", AccountEndpoints.ACCOUNTS.get("newdriver").fields.get("password"));
		assertEquals("newdriver", new UserService(activity).getUser().getUsername());

		Map<String, String> car = new HashMap<String, String>();
		car.put("hpzl", "02");
		car.put("hphm", "云A12345");
		// Gives the stub account a vehicle and a driver, so the login below has data to download
		// into VehicleService and DriverService.
		AccountEndpoints.ACCOUNTS.get("newdriver").vehicles.add(car);
		Map<String, String> driver = new HashMap<String, String>();
		driver.put("driversfzmhm", "530102199001011234");
		driver.put("xm", "张三");
		AccountEndpoints.ACCOUNTS.get("newdriver").driver = driver;
		// With chickid set to 10, the finished login starts SetingActivity, as the assertion below
		// checks.
		new SharedPreferencesHelper(activity, "tranAppConfig").putValue("chickid", 10);
		// A new login screen is needed because the first one has finished.
		activity = Robolectric.buildActivity(UserActivity.class).create().start().resume().get();
		type(activity, R.id.userName, "newdriver");
		type(activity, R.id.passWord, "secret12");
		click(activity, R.id.loginBut);
		waitFor(activity::isFinishing);
		assertEquals(SetingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("云A12345", new VehicleService(activity).getVehicleList().get(0).getHphm());
		assertEquals("张三", new DriverService(activity).getDriver().getXm());
	}

	@Test
	public void loginChecksAndRefusals() throws Exception {
		account("driver2", "secret12", "13800000002");
		FragmentActivity activity = Robolectric.buildActivity(UserActivity.class).create().start().resume().get();
		// The empty-name and empty-password checks are made on the device, so their alerts are
		// read at once without waiting.
		click(activity, R.id.loginBut);
		assertEquals("请输入登录账户名。", alert());
		closeAlert();
		type(activity, R.id.userName, "driver2");
		click(activity, R.id.loginBut);
		assertEquals("请输入账户密码。", alert());
		closeAlert();
		type(activity, R.id.passWord, "wrong123");
		click(activity, R.id.loginBut);
		waitForAlert("登录密码不正确");
		closeAlert();
		// Changes only the name, and keeps the wrong password, so the server answers with the
		// unknown-user refusal.
		type(activity, R.id.userName, "nobody");
		click(activity, R.id.loginBut);
		waitForAlert("登录用户名不正确");
		assertFalse(activity.isFinishing());
		// None of the refused attempts saved a local user.
		assertNull(new UserService(activity).getUser());
	}

	@Test
	public void registrationChecks() throws Exception {
		account("taken1", "secret12", "13800000003");
		FragmentActivity activity = Robolectric.buildActivity(UserActivity.class).create().start().resume().get();
		click(activity, R.id.regText);
		type(activity, R.id.userName, "abc");
		click(activity, R.id.regBut);
		// "abc" has 3 characters, below the 4-20 limit, and is rejected on the device.
		assertEquals("注册账户名长度限制4-20位字符。", alert());
		closeAlert();
		type(activity, R.id.userName, "freename1");
		// The availability check answers asynchronously. nameTips is hidden for a free name and
		// shown for a taken one.
		waitFor(() -> activity.findViewById(R.id.nameTips).getVisibility() == android.view.View.GONE);
		type(activity, R.id.userName, "taken1");
		waitFor(() -> activity.findViewById(R.id.nameTips).getVisibility() == android.view.View.VISIBLE);
		click(activity, R.id.nameTips);
		assertEquals("您输入的用户名已被注册", alert());
		closeAlert();
		// Seven digits fail the device check, so no code request reaches the server. The number
		// registered to taken1 fails on the server instead.
		type(activity, R.id.mobile, "1234567");
		click(activity, R.id.codeBut);
		assertEquals("请输入正确的手机号码。", alert());
		closeAlert();
		type(activity, R.id.mobile, "13800000003");
		click(activity, R.id.codeBut);
		waitForAlert("您输入的手机号已存在");
		closeAlert();
		// A fresh name and mobile with a real code, so each later refusal comes only from the
		// password or the code.
		type(activity, R.id.userName, "driver3");
		type(activity, R.id.mobile, "13700000003");
		smsCode(activity, "13700000003");
		// Five characters fall below the 6-16 password limit.
		type(activity, R.id.passWord, "12345");
		click(activity, R.id.regBut);
		assertEquals("账户登录密码长度限制6-16位字符。", alert());
		closeAlert();
		type(activity, R.id.passWord, "secret12");
		type(activity, R.id.mobileCode, "000000x");
		click(activity, R.id.regBut);
		assertEquals("您输入的短信验证码不正确或已失效。", alert());
		closeAlert();
		click(activity, R.id.userZcxy);
		// After userZcxy is tapped, regBut no longer takes clicks. The final check confirms that
		// no attempt created driver3 on the server.
		assertFalse(activity.findViewById(R.id.regBut).isClickable());
		assertNull(AccountEndpoints.ACCOUNTS.get("driver3"));
	}

	@Test
	public void recoverPasswordThenLogin() throws Exception {
		account("driver4", "oldpass1", "17600000004");
		FragmentActivity activity = Robolectric.buildActivity(UserActivity.class).create().start().resume().get();
		click(activity, R.id.backPassword);
		// Recovery goes in steps through the same submit button: first the name, then the SMS
		// code, then the new password twice.
		click(activity, R.id.submitBut);
		assertEquals("请输入用户名。", alert());
		closeAlert();
		type(activity, R.id.userName, "driver4");
		click(activity, R.id.submitBut);
		// The code field appears only after the server has accepted the name.
		waitFor(() -> activity.findViewById(R.id.mobileCode) != null);
		type(activity, R.id.mobileCode, "999999x");
		click(activity, R.id.submitBut);
		assertEquals("验证码错误，请输入正确的手机验证码。", alert());
		closeAlert();
		smsCode(activity, "17600000004");
		click(activity, R.id.submitBut);
		type(activity, R.id.password, "newpass1");
		type(activity, R.id.password1, "newpass2");
		click(activity, R.id.submitBut);
		assertEquals("两次输入的密码不一致。", alert());
		closeAlert();
		type(activity, R.id.password1, "newpass1");
		click(activity, R.id.submitBut);
		waitForAlert("账户密码修改成功，点击确定登录。");
		// Confirming the success alert returns to the login form, where the new password is used.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButton).performClick();
		idle();
		type(activity, R.id.userName, "driver4");
		type(activity, R.id.passWord, "newpass1");
		click(activity, R.id.loginBut);
		waitFor(activity::isFinishing);
		assertEquals("driver4", new UserService(activity).getUser().getUsername());
	}

	@Test
	public void profileEditsSavedLocallyAndOnServer() throws Exception {
		FragmentActivity activity = loggedIn("driver5");
		click(activity, R.id.user_reaname);
		// A name made of a single space counts as empty and is refused on the device.
		type(activity, R.id.reaname, " ");
		click(activity, R.id.saveBut);
		assertEquals("请输入真实姓名。", alert());
		closeAlert();
		type(activity, R.id.reaname, "李四");
		click(activity, R.id.saveBut);
		// The save reaches the stub account and the local user, and the field then shows the new
		// name.
		waitFor(() -> "李四".equals(new UserService(activity).getUser().getRealname()));
		assertEquals("李四", AccountEndpoints.ACCOUNTS.get("driver5").fields.get("realname"));
		assertEquals("李四", ((TextView) activity.findViewById(R.id.reaname)).getText().toString());

		click(activity, R.id.user_addres);
		type(activity, R.id.addres, "昆明市五华区");
		type(activity, R.id.postcode, "650000");
		click(activity, R.id.saveBut);
		waitFor(() -> "昆明市五华区".equals(new UserService(activity).getUser().getAddress()));
		// After saving, the address row shows 已添加 rather than the address, so the stored address
		// is checked through UserService.
		assertEquals("已添加", ((TextView) activity.findViewById(R.id.addres)).getText().toString());

		click(activity, R.id.user_phone);
		type(activity, R.id.mobile, "13900000005");
		// "123" is refused as a wrong code. The real code from smsCode is then accepted, and the
		// new mobile is saved in both places.
		type(activity, R.id.mobileCode, "123");
		click(activity, R.id.saveBut);
		assertEquals("您输入的短信验证码不正确或已失效。", alert());
		closeAlert();
		smsCode(activity, "13900000005");
		click(activity, R.id.saveBut);
		waitFor(() -> "13900000005".equals(new UserService(activity).getUser().getMobile()));
		assertEquals("13900000005", AccountEndpoints.ACCOUNTS.get("driver5").fields.get("mobile"));
	}

	@Test
	public void photoUploadedAndSaved() throws Exception {
		FragmentActivity activity = loggedIn("driver6");
		Intent crop = new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
		// Passes a 300×300 bitmap as the "data" extra, with request code 0xa2 and RESULT_OK,
		// straight to the fragment in viewContent, as a cropped photo.
		activity.getSupportFragmentManager().findFragmentById(R.id.viewContent).onActivityResult(0xa2, Activity.RESULT_OK, crop);
		// String.valueOf turns a still-null photo into "null", so the poll keeps going instead of
		// throwing, until the stub's upload URL arrives.
		waitFor(() -> String.valueOf(new UserService(activity).getUser().getPhoto()).startsWith("http://upload.example/"));
		assertEquals(new UserService(activity).getUser().getPhoto(), AccountEndpoints.ACCOUNTS.get("driver6").fields.get("photo"));
	}

	@Test
	public void changePasswordThenLoggedOut() throws Exception {
		FragmentActivity activity = loggedIn("driver7");
		click(activity, R.id.user_password);
		type(activity, R.id.oldpassword, "oldpass1");
		type(activity, R.id.password, "newpass1");
		// Mismatched confirmation is refused on the device before anything is sent.
		type(activity, R.id.password1, "newpass9");
		click(activity, R.id.saveBut);
		assertEquals("两次输入的密码不一致。", alert());
		closeAlert();
		type(activity, R.id.password1, "newpass1");
		click(activity, R.id.saveBut);
		waitForAlert("账户密码修改成功，点击确定重新登录。");
		// Closing the success alert signs the user out: the local user is gone and the login
		// screen is started.
		closeAlert();
		assertEquals("newpass1", AccountEndpoints.ACCOUNTS.get("driver7").fields.get("password"));
		assertNull(new UserService(activity).getUser());
		assertEquals(UserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The stub clears pushBound asynchronously, so it is polled before the assertion.
		waitFor(() -> !AccountEndpoints.ACCOUNTS.get("driver7").pushBound);
		assertFalse(AccountEndpoints.ACCOUNTS.get("driver7").pushBound);
	}

	@Test
	public void logoutClearsLocalUser() throws Exception {
		FragmentActivity activity = loggedIn("driver8");
		click(activity, R.id.logout);
		assertEquals("您确定要注销用户吗？", alert());
		// dialogButton2 confirms the logout.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButton2).performClick();
		assertNull(new UserService(activity).getUser());
		assertTrue(activity.isFinishing());
		assertEquals(UserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// getBoolean is given true as its default, so this passes only if the logout explicitly
		// wrote bind_flag as false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("bind_flag", true));
		waitFor(() -> !AccountEndpoints.ACCOUNTS.get("driver8").pushBound);
		assertFalse(AccountEndpoints.ACCOUNTS.get("driver8").pushBound);
	}

	@Test
	public void automaticLoginRenewsLoadtime() throws Exception {
		FragmentActivity activity = loggedIn("driver9");
		User user = new UserService(activity).getUser();
		// Sets an old loadtime first, so a successful automatic login can be seen as a change to
		// it.
		user.setLoadtime("2000-01-01 00:00:00");
		new UserService(activity).updateUser(user);
		UserLoginTask task = new UserLoginTask(activity);
		// With isAutomatic set to 1, the task logs in in the background. The checks at the end
		// show it neither finishes the current screen nor starts another.
		task.setIsAutomatic(1);
		task.setUserName("driver9");
		task.setPassWord("oldpass1");
		task.execute();
		waitFor(() -> !"2000-01-01 00:00:00".equals(new UserService(activity).getUser().getLoadtime()));
		assertFalse("2000-01-01 00:00:00".equals(new UserService(activity).getUser().getLoadtime()));
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
