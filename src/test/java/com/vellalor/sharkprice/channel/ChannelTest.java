/*
 * Checks the channel screens against the stub server from ServerTestBase: the save-money list and
 * its detail, paging, failed and unreadable answers, the low-price grid with its class strip, user
 * picks, coupons, and mall navigation. Most tests build an activity, wait until its list or grid
 * holds the expected count, read a cell through the adapter and click it, then inspect the intent
 * that the click started. The failure tests point the HTTP proxy port at a dead port or at a
 * server that is not the API. They call startServer in finally before later tests run.
 */
package com.vellalor.sharkprice.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sun.net.httpserver.HttpServer;
import com.vellalor.sharkprice.MainActivity;
import com.vellalor.sharkprice.R;
import com.vellalor.sharkprice.ServerTestBase;
import com.vellalor.sharkprice.category.CategoryListActivity;
import com.vellalor.sharkprice.common.ImagePagerActivity;
import com.vellalor.sharkprice.goods.GoodsDetailWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;

public class ChannelTest extends ServerTestBase {

	private static AdapterView<?> list(Activity act, int id) {
		// The id names the pull-to-refresh wrapper, and the inner list or grid holds the adapter.
		return (AdapterView<?>) ((PullToRefreshBase<?>) act.findViewById(id)).getRefreshableView();
	}

	private static View cell(AdapterView<?> v, int i) {
		// A ListView's adapter counts its header views first, so item i sits at headers + i; a
		// grid has no headers and uses i as it is.
		int headers = v instanceof ListView ? ((ListView) v).getHeaderViewsCount() : 0;
		return v.getAdapter().getView(headers + i, null, (ViewGroup) v);
	}

	/** Clicks the cell and returns the url handed to the web screen. */
	private static String openWeb(Activity act, View cell) {
		cell.performClick();
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(GoodsDetailWebActivity.class.getName(), intent.getComponent().getClassName());
		// The url travels as the goURL extra.
		return intent.getStringExtra("goURL");
	}

	@Test
	public void saveMoneyListsPromotionsAndOpensOne() throws Exception {
		SaveMoneyActivity act = Robolectric.buildActivity(SaveMoneyActivity.class).setup().get();
		final AdapterView<?> lv = list(act, R.id.lv_save_money);
		waitFor(() -> count(lv) == 10);
		assertEquals("天猫", text(cell(lv, 1), R.id.tv_mall));
		assertEquals("天猫家电 以旧换新补贴", text(cell(lv, 1), R.id.tv_title));
		cell(lv, 1).performClick();
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(FavorableDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The promotion's id goes to the detail as a string extra, "2" for the second row.
		assertEquals("2", intent.getStringExtra("id"));
	}

	@Test
	public void pagingAppendsThenReplacesAndStopsAtTheEnd() throws Exception {
		SaveMoneyActivity act = Robolectric.buildActivity(SaveMoneyActivity.class).setup().get();
		final AdapterView<?> lv = list(act, R.id.lv_save_money);
		waitFor(() -> count(lv) == 10);
		pull(act.findViewById(R.id.lv_save_money), true);
		// The pull-up appends 3 rows to the first 10.
		waitFor(() -> count(lv) == 13);
		pull(act.findViewById(R.id.lv_save_money), true);
		String end = act.getString(R.string.no_more_data);
		waitFor(() -> end.equals(toast()));
		// The empty page shows no_more_data and leaves the 13 rows in place.
		assertEquals(13, count(lv));
		// Pulling from the top refreshes: page 1 replaces the list, going from 13 rows back to 10.
		pull(act.findViewById(R.id.lv_save_money), false);
		waitFor(() -> count(lv) == 10);
		pull(act.findViewById(R.id.lv_save_money), true);
		waitFor(() -> count(lv) == 13);
		// After the refresh, paging starts again from page 2, so row 12 is again the last row of
		// that page.
		assertEquals("京东打印机 满1000减100", text(cell(lv, 12), R.id.tv_title));
	}

	@Test
	public void favorableDetailShowsPromotionAndOpensItsLinks() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), FavorableDetailActivity.class).putExtra("id", "3");
		FavorableDetailActivity act = Robolectric.buildActivity(FavorableDetailActivity.class, start).setup().get();
		// The detail loads asynchronously, and a non-empty title marks that the answer has been
		// bound.
		waitFor(() -> text(act.getWindow().getDecorView(), R.id.tv_detail_title).length() > 0);
		View root = act.getWindow().getDecorView();
		assertEquals("苏宁电脑", text(root, R.id.tv_detail_title));
		assertEquals("学生专享9折", text(root, R.id.tv_detail_subtitle));
		// Author, mall and date are joined into one text with no separators.
		assertEquals("小美苏宁易购2024-03-02", text(root, R.id.tv_author_mall));
		WebView web = act.findViewById(R.id.wv_favorable_detail);
		// The body is loaded as HTML through loadDataWithBaseURL, and its link keeps the href.
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<a href=\"http://suning.stub/a3\">"));
		// A link tapped inside the page is not loaded in the WebView; the client starts the web
		// screen with that url as goURL instead.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://suning.stub/a3");
		assertEquals("http://suning.stub/a3", shadowOf(act).getNextStartedActivity().getStringExtra("goURL"));
		// 去购买 opens the same link as the one in the page.
		assertEquals("http://suning.stub/a3", openWeb(act, act.findViewById(R.id.relative_buy)));
	}

	@Test
	public void failedRequestsToastNetErrorOrShowEmptyText() throws Exception {
		// Binding port 0 picks a free port, and closing it leaves nothing listening there, so
		// requests routed through that proxy port fail to connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			SaveMoneyActivity list = Robolectric.buildActivity(SaveMoneyActivity.class).setup().get();
			// A failed list request shows the net_error toast.
			waitFor(() -> list.getString(R.string.net_error).equals(toast()));
			FavorableDetailActivity detail = Robolectric.buildActivity(FavorableDetailActivity.class,
					new Intent().putExtra("id", "1")).setup().get();
			// A failed detail request shows the empty text instead of a toast.
			waitFor(() -> detail.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE);
			// 去购买 has no link to open before a detail has loaded
			detail.findViewById(R.id.relative_buy).performClick();
			assertNull(shadowOf(detail).getNextStartedActivity());
		} finally {
			startServer();
		}
	}

	/** A page that is not the API's JSON, such as a login page on the way, is a failed request. */
	@Test
	public void unreadableAnswersAreFailedRequests() throws Exception {
		// A local server on a random loopback port answers every path with status 200 and an HTML
		// page.
		HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		page.createContext("/", exchange -> {
			byte[] body = "<html><body>请先登录</body></html>".getBytes("UTF-8");
			// The content length is the byte count of the UTF-8 body, not the number of
			// characters.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		page.start();
		System.setProperty("http.proxyPort", String.valueOf(page.getAddress().getPort()));
		try {
			CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
			UserRecommendActivity picks = Robolectric.buildActivity(UserRecommendActivity.class).setup().get();
			// These screens only have to start and handle the answer without throwing; their views
			// are not checked.
			Robolectric.buildActivity(LowPriceActivity.class).setup();
			Robolectric.buildActivity(MallNavigationActivity.class).setup();
			Robolectric.buildActivity(CouponDetailActivity.class, new Intent().putExtra("id", "1")).setup();
			Robolectric.buildActivity(MainActivity.class).setup();
			Robolectric.buildActivity(CategoryListActivity.class).setup();
			FavorableDetailActivity detail = Robolectric.buildActivity(FavorableDetailActivity.class,
					new Intent().putExtra("id", "1")).setup().get();
			waitFor(() -> detail.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE);
			SaveMoneyActivity list = Robolectric.buildActivity(SaveMoneyActivity.class).setup().get();
			waitFor(() -> list.getString(R.string.net_error).equals(toast()));
			// Both grids stay empty after an answer that cannot be read.
			assertEquals(0, count(list(coupons, R.id.gv_coupon)));
			assertEquals(0, count(list(picks, R.id.gv_user_recommend)));
		} finally {
			page.stop(0);
			startServer();
		}
	}

	/** A narrow screen, so the class strip is wider than its room and can scroll. */
	@Test
	@Config(qualifiers = "w160dp")
	public void lowPriceFiltersByClassPagesAndOpensCells() throws Exception {
		LowPriceActivity act = Robolectric.buildActivity(LowPriceActivity.class).setup().get();
		final AdapterView<?> grid = list(act, R.id.gv_low_price);
		waitFor(() -> count(grid) == 10);
		pull(act.findViewById(R.id.gv_low_price), true);
		// The pull-up appends 2 rows to the first 10.
		waitFor(() -> count(grid) == 12);
		RecyclerView strip = act.findViewById(R.id.recyclerview);
		// Idling the main looper lets the RecyclerView lay out its children, so getChildAt can
		// return them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(5, strip.getAdapter().getItemCount());
		assertEquals("全部", ((TextView) strip.getChildAt(0)).getText().toString());
		assertEquals("数码", ((TextView) strip.getChildAt(1)).getText().toString());
		strip.getChildAt(1).performClick();
		// Choosing the class at index 1 reloads the grid with that class only, 3 items.
		waitFor(() -> count(grid) == 3);
		assertEquals("移动电源 10000mAh", text(cell(grid, 1), R.id.tv_title));
		assertEquals("去天猫抢购", text(cell(grid, 1), R.id.tv_buy));
		assertEquals("http://tmall.stub/l2", openWeb(act, cell(grid, 1)));
		((ViewGroup) strip.getParent()).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(strip.computeHorizontalScrollOffset() > 0);
	}

	/** A class whose list failed: tapping the empty view loads that class again, not all items under its tab. */
	@Test
	public void lowPriceRetryKeepsTheChosenClass() throws Exception {
		LowPriceActivity act = Robolectric.buildActivity(LowPriceActivity.class).setup().get();
		final AdapterView<?> grid = list(act, R.id.gv_low_price);
		waitFor(() -> count(grid) == 10);
		RecyclerView strip = act.findViewById(R.id.recyclerview);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		// The class is chosen while requests cannot connect, so its load fails and the grid stays
		// empty.
		strip.getChildAt(1).performClick();
		settle();
		// The stub server is back before the retry tap.
		startServer();
		assertEquals(0, count(grid));
		grid.getEmptyView().performClick();
		// The retry brings back the 3 items of the chosen class, not the 10 items of 全部.
		waitFor(() -> count(grid) == 3);
		assertEquals("移动电源 10000mAh", text(cell(grid, 1), R.id.tv_title));
	}

	@Test
	public void userRecommendGridOpensPick() throws Exception {
		UserRecommendActivity act = Robolectric.buildActivity(UserRecommendActivity.class).setup().get();
		final AdapterView<?> grid = list(act, R.id.gv_user_recommend);
		waitFor(() -> count(grid) == 6);
		assertEquals("小米手环 8 运动记录", text(cell(grid, 1), R.id.tv_title));
		assertEquals("http://tmall.stub/u2", openWeb(act, cell(grid, 1)));
	}

	@Test
	public void couponSiteOpensItsCouponsAndACouponOpensItsImage() throws Exception {
		CouponActivity sites = Robolectric.buildActivity(CouponActivity.class).setup().get();
		final AdapterView<?> grid = list(sites, R.id.gv_coupon);
		waitFor(() -> count(grid) == 4);
		assertEquals("京东", text(cell(grid, 0), R.id.tv_name));
		cell(grid, 0).performClick();
		Intent intent = shadowOf(sites).getNextStartedActivity();
		// The intent started by the site cell is used as it is to start the coupon screen, so its
		// extras are what that screen reads.
		CouponDetailActivity act = Robolectric.buildActivity(CouponDetailActivity.class, intent).setup().get();
		// The title is the site's name followed by 优惠券.
		assertEquals("京东优惠券", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
		final AdapterView<?> lv = list(act, R.id.lv_coupon_detail);
		waitFor(() -> count(lv) == 3);
		assertEquals("满999减100 京东手机", text(cell(lv, 1), R.id.tv_title));
		cell(lv, 1).performClick();
		Intent image = shadowOf(act).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), image.getComponent().getClassName());
		// The coupon opens its image as the only entry of the pager, at index 0.
		assertEquals("http://img.stub/q2b.png", image.getStringArrayExtra("image_urls")[0]);
		assertEquals(0, image.getIntExtra("image_index", -1));
	}

	@Test
	public void mallNavigationGridOpensSite() throws Exception {
		MallNavigationActivity act = Robolectric.buildActivity(MallNavigationActivity.class).setup().get();
		final AdapterView<?> grid = list(act, R.id.gv_mall_navigation);
		waitFor(() -> count(grid) == 6);
		assertEquals("苏宁易购", text(cell(grid, 2), R.id.tv_name));
		assertEquals("http://suning.stub/", openWeb(act, cell(grid, 2)));
	}
}
