/*
 * Launcher, not part of the normal test run: starts the price API stand-in (ApiServer) on a free
 * port, points the JVM's HTTP proxy at it, starts MainActivity under Robolectric, waits for the
 * promotions and prints what the home screen shows. Run: mvn -B -q test -Dtest=StartApp
 */
package apistub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.vellalor.sharkprice.MainActivity;
import com.vellalor.sharkprice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ApiServer server = ApiServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", server.port() + "");
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int i = 0; i < 100 && cells(activity, R.id.lv_activity_recommend, R.id.tv_title).isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		System.out.println("price API stand-in on 127.0.0.1:" + server.port());
		System.out.println("tabs: " + texts(activity.findViewById(R.id.pager_sliding_tab_strip), new ArrayList<String>()));
		System.out.println("hot categories: " + cells(activity, R.id.gridview_hot_category, R.id.tv));
		System.out.println("channels: " + cells(activity, R.id.gridview_channel, R.id.tv));
		System.out.println("promotions: " + cells(activity, R.id.lv_activity_recommend, R.id.tv_title));
		server.stop();
	}

	/** The texts of a list's rows as its adapter binds them. */
	private static List<String> cells(Activity activity, int listId, int textId) {
		List<String> texts = new ArrayList<String>();
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	private static List<String> texts(View view, List<String> texts) {
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
		return texts;
	}
}
