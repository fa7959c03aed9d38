package com.vellalor.sharkprice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import apistub.ApiServer;

/** Starts the price API stand-in once and points the app's fixed API host at it through the HTTP proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	private static ApiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = ApiServer.start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	/** Runs the main looper until the condition holds, as answers arrive from the server. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		assertTrue("timed out", condition.call());
	}

	/** Lets requests in flight finish, for checks that nothing (more) arrived. */
	protected static void settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
