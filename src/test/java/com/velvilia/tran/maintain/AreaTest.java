package com.velvilia.tran.maintain;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.velvilia.tran.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Helpers of the maintenance tests: the stub server, waiting for tasks, rows of a list. */
public abstract class AreaTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** The loading dialog's endless swing would keep the looper busy. */
	@Before
	public void pauseAnimations() {
		ShadowChoreographer.setPaused(true);
	}

	/** Runs the main looper, its clock moving on, until the condition holds: the tasks post their results there. */
	public static void waitUntil(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The rows a list shows, without its headers and footers. */
	public static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
