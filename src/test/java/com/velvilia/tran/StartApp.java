package com.velvilia.tran;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velvilia.tran.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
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
			for (int step = 0; step < 40 && intent == null; step++) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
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

	private static Bitmap shoot(Activity activity) {
		View root = activity.getWindow().getDecorView();
		int width = root.getWidth() > 0 ? root.getWidth() : 480;
		int height = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}
}
