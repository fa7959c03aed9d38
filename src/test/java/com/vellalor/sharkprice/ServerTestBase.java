package com.vellalor.sharkprice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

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

	/** Reports a pull to the listener that the screen registered on its pull-to-refresh view. */
	protected static void pull(View ptr, boolean up) {
		PullToRefreshBase.OnRefreshListener2 listener = ReflectionHelpers.getField(ptr, "mOnRefreshListener2");
		if (up) {
			listener.onPullUpToRefresh((PullToRefreshBase) ptr);
		} else {
			listener.onPullDownToRefresh((PullToRefreshBase) ptr);
		}
	}

	/** The rows of a list's own adapter, headers left out. */
	protected static int count(AdapterView<?> v) {
		Adapter a = v.getAdapter();
		return (a instanceof WrapperListAdapter ? ((WrapperListAdapter) a).getWrappedAdapter() : a).getCount();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
