package com.velvilia.tran;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvilia.tran.entity.ProvinceModel;

import com.velvilia.tran.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README): the program under Robolectric with the stub server. It launches the
 * manifest's launcher, lets it run, follows each activity it starts, and writes a PNG of each new
 * screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/** Set once the home page has shown its ads and stores, so that look is saved before it scrolls. */
	private static boolean homeShown;

	@Test
	public void start() throws Exception {
		StubServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		File dir = new File("target/screens");
		dir.mkdirs();
		Bitmap last = null;
		int shots = 0;
		for (int activities = 0; intent != null && activities < 10; activities++) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			intent = null;
			for (int step = 0; step < 200 && intent == null; step++) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
				act(activity);
				Bitmap screen = shoot(activity);
				if (last == null || !screen.sameAs(last)) {
					String name = String.format("%02d-%s.png", ++shots, type.getSimpleName());
					try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
						screen.compress(Bitmap.CompressFormat.PNG, 100, out);
					}
					System.out.println("screen " + name);
					last = screen;
				}
				intent = shadowOf(activity).getNextStartedActivity();
				if (intent != null && intent.getComponent() == null) {
					System.out.println("leaves the app: " + intent);
					intent = null;
					break;
				}
			}
		}
	}

	/**
	 * What a new user does on the start screens: goes past the first-run intro, puts off the update,
	 * allows the location question (where AMap gets no fix, the city picker follows), picks 昆明 and,
	 * once the home page has shown its ads and stores, scrolls down to its activities and stores.
	 */
	private static void act(Activity activity) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialogButton2) != null) {
			TextView allow = (TextView) dialog.findViewById(R.id.dialogButton2);
			System.out.println("dialog " + ((TextView) dialog.findViewById(R.id.message)).getText());
			(allow.getText().toString().equals("允许") ? allow : dialog.findViewById(R.id.dialogButton)).performClick();
			return;
		}
		View about = activity.findViewById(R.id.aboutBut);
		if (about != null && about.isShown()) {
			about.performClick();
			return;
		}
		View stores = activity.findViewById(R.id.btjContent);
		ImageView ad = (ImageView) activity.findViewById(R.id.adImageView);
		if (stores != null && stores.isShown() && ad != null && ad.getDrawable() != null) {
			ScrollView home = (ScrollView) activity.findViewById(R.id.scrollView);
			if (homeShown) {
				home.scrollTo(0, home.getChildAt(0).getHeight());
			}
			homeShown = true;
			return;
		}
		ListView cities = (ListView) activity.findViewById(R.id.country_lvcountry);
		if (cities != null && cities.isShown()) {
			for (int i = 0; i < cities.getCount(); i++) {
				if (((ProvinceModel) cities.getItemAtPosition(i)).getCityName().equals("昆明")) {
					cities.performItemClick(null, i, i);
				}
			}
		}
	}

	private static Bitmap shoot(Activity activity) {
		View root = activity.getWindow().getDecorView();
		dropDisappearing(root);
		int width = root.getWidth() > 0 ? root.getWidth() : 480;
		int height = root.getHeight() > 0 ? root.getHeight() : 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Robolectric runs view animations on its own clock and clears them when they end, but a view that
	 * a fragment transaction removed with an exit animation stays in its parent's disappearing list,
	 * which only a drawing frame of a real window empties: drop those views, or they cover the screen.
	 */
	private static void dropDisappearing(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			group.clearDisappearingChildren();
			for (int i = 0; i < group.getChildCount(); i++) {
				dropDisappearing(group.getChildAt(i));
			}
		}
	}
}
