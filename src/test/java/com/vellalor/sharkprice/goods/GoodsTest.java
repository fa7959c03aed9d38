/*
 * Checks the goods screens against the stub server from ServerTestBase: the detail with its mall
 * list and comments, the web page, and search results with three tabs. It also covers paging,
 * price order, recreation, answers that arrive after leaving, and the filter drawer. Search
 * results sit in nested fragments. The helpers walk from the container fragment tagged
 * GoodsListContainerFragment, either to the content_frame fragment and its pager pages, or to the
 * left_drawer fragment that holds the filters. Rows are read through the list's inner adapter, and
 * tabs are chosen by clicking the strip's children, so each step goes through the listeners a user
 * would trigger.
 */
package com.vellalor.sharkprice.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellalor.sharkprice.R;
import com.vellalor.sharkprice.ServerTestBase;
import com.vellalor.sharkprice.common.db.DaoUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

public class GoodsTest extends ServerTestBase {

	/** The row views a list's own adapter shows (headers of the pull-to-refresh list left out). */
	private static View row(ListView lv, int i) {
		Adapter a = lv.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		// A null convertView makes the adapter build and bind a fresh view for item i.
		return a.getView(i, null, lv);
	}

	@Test
	public void goodsDetail() throws Exception {
		final GoodsDetailActivity a = Robolectric.buildActivity(GoodsDetailActivity.class,
				new Intent().putExtra("id", "1")).setup().get();
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.tv_desc).length() > 0);
		View d = a.getWindow().getDecorView();
		assertEquals("华为 Mate 60 Pro 手机", text(d, R.id.tv_desc));
		assertEquals("卫星通话 鸿蒙旗舰", text(d, R.id.tv_sub_title));
		// The screen adds the label prefixes to the raw values: 最低价：, 最低价来自：, 全网月销量： and 评论数：.
		assertEquals("最低价：5999", text(d, R.id.tv_lowest_price));
		assertEquals("最低价来自：京东", text(d, R.id.tv_lowest_mall));
		assertEquals("全网月销量：470", text(d, R.id.tv_sales));
		assertEquals("评论数：3", text(d, R.id.tv_com_num));
		ListView malls = (ListView) d.findViewById(R.id.lv_mall_list);
		assertEquals(2, malls.getAdapter().getCount());
		View mall = row(malls, 1);
		assertEquals("天猫", text(mall, R.id.tv_mall));
		assertEquals("¥6099", text(mall, R.id.tv_price));
		// The click is taken by the row's inner layout, not by the row view itself.
		mall.findViewById(R.id.relative_mall_list).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsDetailWebActivity.class.getName(), web.getComponent().getClassName());
		// A mall row opens that mall's own link, not the goods page.
		assertEquals("http://m.manmanbuy.com/tmall/1", web.getStringExtra("goURL"));
		assertTrue(text(d, R.id.tv_product_arg).contains("品牌：华为"));
		// 评价 loads its first page only once the tab is shown
		final ListView comments = (ListView) d.findViewById(R.id.lv_comment_list);
		settle();
		assertEquals(0, comments.getAdapter().getCount());
		((ViewGroup) d.findViewById(R.id.pager_sliding_tab_strip)).getChildAt(2).performClick();
		waitFor(() -> comments.getAdapter().getCount() == 3);
		assertEquals("省钱达人", text(row(comments, 1), R.id.tv_user));
		// goods 2 has no comments, and the screen is left before that answer comes
		ActivityController<GoodsDetailActivity> two = Robolectric.buildActivity(GoodsDetailActivity.class,
				new Intent().putExtra("id", "2")).setup();
		waitFor(() -> text(two.get().getWindow().getDecorView(), R.id.tv_desc).length() > 0);
		((ViewGroup) two.get().findViewById(R.id.pager_sliding_tab_strip)).getChildAt(2).performClick();
		// The screen is destroyed right after the tap, before the empty comment answer; settle
		// lets that answer arrive, and the test ends if nothing throws.
		two.pause().stop().destroy();
		settle();
	}

	@Test
	public void webPage() {
		GoodsDetailWebActivity a = Robolectric.buildActivity(GoodsDetailWebActivity.class,
				new Intent().putExtra("goURL", "http://jd.stub/g1")).setup().get();
		assertEquals("http://jd.stub/g1", shadowOf((WebView) a.findViewById(R.id.wv_goods_detail)).getLastLoadedUrl());
		a.findViewById(R.id.iv_back).performClick();
		assertTrue(a.isFinishing());
	}

	private static ActivityController<GoodsListActivity> searching(String key) {
		// Returns the controller, so tests can recreate or destroy the activity; search keeps only
		// the activity.
		return Robolectric.buildActivity(GoodsListActivity.class, new Intent().putExtra("searchKey", key)).setup();
	}

	private static FragmentActivity search(String key) {
		return searching(key).get();
	}

	private static Fragment container(FragmentActivity a) {
		return a.getSupportFragmentManager().findFragmentByTag("GoodsListContainerFragment");
	}

	/** The page of one tab (0 综合, 1 销量, 2 价格) and its list. */
	private static Fragment page(FragmentActivity a, int tab) {
		// The container's child manager holds the content_frame fragment, whose own child manager
		// holds the pager pages.
		Fragment content = container(a).getChildFragmentManager().findFragmentById(R.id.content_frame);
		return content.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab);
	}

	private static PullToRefreshListView list(FragmentActivity a, int tab) {
		return (PullToRefreshListView) page(a, tab).getView().findViewById(R.id.lv_goods_list);
	}

	private static void tab(FragmentActivity a, int tab) {
		((ViewGroup) container(a).getView().findViewById(R.id.pager_sliding_tab_strip)).getChildAt(tab).performClick();
	}

	private static String title(PullToRefreshListView lv, int i) {
		return text(row(lv.getRefreshableView(), i), R.id.tv_title);
	}

	private static void waitRows(final PullToRefreshListView lv, final int n) throws Exception {
		waitFor(() -> count(lv.getRefreshableView()) == n);
	}

	@Test
	public void searchResults() throws Exception {
		FragmentActivity a = search("手机");
		PullToRefreshListView all = list(a, 0);
		waitRows(all, 10);
		assertEquals("华为 Mate 60 Pro 手机", title(all, 0));
		// Page 1 holds ten rows, and row 9 is its last.
		assertEquals("vivo Y36 手机", title(all, 9));
		tab(a, 1);
		PullToRefreshListView sell = list(a, 1);
		waitRows(sell, 10);
		assertEquals("苹果 iPhone 15 Pro 手机", title(sell, 0));
		assertEquals("小米 Redmi Note 13 手机", title(sell, 1));
		tab(a, 2);
		final PullToRefreshListView price = list(a, 2);
		waitRows(price, 10);
		assertEquals("vivo Y36 手机", title(price, 0));
		row(price.getRefreshableView(), 0).findViewById(R.id.relative_goods_item).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsDetailWebActivity.class.getName(), web.getComponent().getClassName());
		// A search result row opens the web screen directly with the goods url, while a category
		// list row opens GoodsDetailActivity.
		assertEquals("http://gome.stub/g10", web.getStringExtra("goURL"));
		// the search text opens the search in place; a new search replaces the results
		ReflectionHelpers.setStaticField(DaoUtils.class, "helper", null);
		ReflectionHelpers.setStaticField(DaoUtils.class, "daoMaster", null);
		ReflectionHelpers.setStaticField(DaoUtils.class, "searchRecordDao", null);
		container(a).getView().findViewById(R.id.et_search).performClick();
		// settle lets the fragment transaction finish before SearchFragment is looked up.
		settle();
		View s = a.getSupportFragmentManager().findFragmentByTag("SearchFragment").getView();
		((TextView) s.findViewById(R.id.et_search)).setText("小米");
		s.findViewById(R.id.search_layout).performClick();
		settle();
		PullToRefreshListView found = list(a, 0);
		waitRows(found, 6);
		assertEquals("小米 14 手机", title(found, 0));
		assertEquals("小米", text(container(a).getView(), R.id.et_search));
		// After the search, SearchFragment is removed and the container's search box shows the new
		// key.
		assertNull(a.getSupportFragmentManager().findFragmentByTag("SearchFragment"));
	}

	@Test
	public void pagingLazyTabsAndPriceOrder() throws Exception {
		FragmentActivity a = search("手机");
		PullToRefreshListView all = list(a, 0);
		waitRows(all, 10);
		pull(all, true);
		waitRows(all, 13);
		assertEquals("华为 Mate 60 Pro 手机", title(all, 0));
		assertEquals("OPPO Find X7 手机", title(all, 12));
		final String noMore = a.getString(R.string.no_more_data);
		pull(all, true);
		waitFor(() -> noMore.equals(toast()));
		assertEquals(13, count(all.getRefreshableView()));
		// The empty third page is not counted: mCurPage stays at 2.
		assertEquals(2, (int) ReflectionHelpers.getField(page(a, 0), "mCurPage"));
		// each tab loads once, when first shown
		assertEquals(0, count(list(a, 1).getRefreshableView()));
		tab(a, 1);
		waitRows(list(a, 1), 10);
		tab(a, 0);
		settle();
		// Returning to 综合 does not reload it, so the 13 paged rows stay.
		assertEquals(13, count(all.getRefreshableView()));
		// 价格: ascending, the next tap descending; another tab between keeps the order
		tab(a, 2);
		final PullToRefreshListView price = list(a, 2);
		// The first 价格 tap sorts ascending.
		waitFor(() -> count(price.getRefreshableView()) == 10 && title(price, 0).equals("vivo Y36 手机"));
		tab(a, 2);
		waitFor(() -> title(price, 0).equals("苹果 iPhone 15 Pro 手机"));
		pull(price, true);
		waitRows(price, 13);
		// Paging while descending appends, so the goods that led the ascending list is now the
		// 13th and last row.
		assertEquals("vivo Y36 手机", title(price, 12));
		tab(a, 0);
		tab(a, 2);
		// The list is looked up again because the 价格 view may have been rebuilt; it reloads page 1
		// and keeps the descending order.
		final PullToRefreshListView again = list(a, 2);
		waitRows(again, 10);
		assertEquals("苹果 iPhone 15 Pro 手机", title(again, 0));
		tab(a, 2);
		waitFor(() -> title(again, 0).equals("vivo Y36 手机"));
		// 综合's view was rebuilt while 价格 showed: it loads page 1 again without a tap
		tab(a, 0);
		waitRows(list(a, 0), 10);
	}

	/** A rotated screen keeps one result list, and its restored 价格 page still takes the order. */
	@Test
	public void recreatedResultsKeepOneListAndSortTheirPricePage() throws Exception {
		ActivityController<GoodsListActivity> c = searching("手机");
		tab(c.get(), 2);
		waitRows(list(c.get(), 2), 10);
		c.recreate();
		FragmentActivity a = c.get();
		int containers = 0;
		// The restored fragments are counted so a second container added next to the restored one
		// would show up as 2.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			containers += f != null && "GoodsListContainerFragment".equals(f.getTag()) ? 1 : 0;
		}
		assertEquals(1, containers);
		tab(a, 2);
		final PullToRefreshListView price = list(a, 2);
		waitFor(() -> count(price.getRefreshableView()) == 10 && title(price, 0).equals("vivo Y36 手机"));
		tab(a, 2);
		waitFor(() -> title(price, 0).equals("苹果 iPhone 15 Pro 手机"));
	}

	/** Empty answers that come after the screen was left. */
	@Test
	public void leavingBeforeAnEmptyAnswer() throws Exception {
		ActivityController<GoodsListActivity> c = searching("冰淇淋");
		final String noMore = c.get().getString(R.string.no_more_data);
		waitFor(() -> noMore.equals(toast()));
		// The pull and the 价格 tap each send a request whose empty answer arrives after destroy,
		// and settle lets those answers run.
		pull(list(c.get(), 0), true);
		tab(c.get(), 2);
		c.pause().stop().destroy();
		settle();
	}

	private static View drawer(FragmentActivity a) {
		return container(a).getChildFragmentManager().findFragmentById(R.id.left_drawer).getView();
	}

	/** Taps the cell of a drawer grid at position i. */
	private static void pick(FragmentActivity a, int grid, int i, String name) {
		GridView g = (GridView) drawer(a).findViewById(grid);
		// The cell's text view is the click target and also shows the expected name.
		View cell = g.getAdapter().getView(i, null, g).findViewById(R.id.tv_composite_filter);
		assertEquals(name, ((TextView) cell).getText().toString());
		cell.performClick();
	}

	private static void price(FragmentActivity a, String low, String high) {
		((TextView) drawer(a).findViewById(R.id.et_lowest_price)).setText(low);
		((TextView) drawer(a).findViewById(R.id.et_highest_price)).setText(high);
	}

	private static boolean slide(FragmentActivity a, boolean open) {
		DrawerLayout dl = (DrawerLayout) container(a).getView();
		// At most 40 rounds of 50 ms, 2 s in all, stopping early once the drawer reaches the
		// wanted state; the final state is returned, so callers can assert either outcome.
		for (int i = 0; i < 40 && dl.isDrawerOpen(drawer(a)) != open; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			dl.computeScroll();
		}
		return dl.isDrawerOpen(drawer(a));
	}

	@Test
	public void searchFilter() throws Exception {
		FragmentActivity none = search("冰淇淋");
		final String noMore = none.getString(R.string.no_more_data);
		waitFor(() -> noMore.equals(toast()));
		// With no results, 筛选 only toasts, and the drawer stays shut.
		container(none).getView().findViewById(R.id.tv_filter).performClick();
		assertEquals("亲，无数据供筛选~~", toast());
		assertFalse(slide(none, true));

		FragmentActivity a = search("手机");
		PullToRefreshListView all = list(a, 0);
		waitRows(all, 10);
		container(a).getView().findViewById(R.id.tv_filter).performClick();
		assertTrue(slide(a, true));
		assertEquals(6, ((GridView) drawer(a).findViewById(R.id.gv_filter_mall)).getAdapter().getCount());
		assertEquals(2, ((GridView) drawer(a).findViewById(R.id.gv_filter_classify)).getAdapter().getCount());
		assertEquals(6, ((GridView) drawer(a).findViewById(R.id.gv_filter_brand)).getAdapter().getCount());
		pick(a, R.id.gv_filter_mall, 0, "全部商城");
		pick(a, R.id.gv_filter_mall, 3, "苏宁易购");
		pick(a, R.id.gv_filter_classify, 1, "手机");
		pick(a, R.id.gv_filter_brand, 1, "华为");
		price(a, "1000", "5000");
		// 完成 shuts the drawer and reloads 综合 with the chosen mall, class, brand and the range 1000
		// to 5000, which leaves two goods.
		drawer(a).findViewById(R.id.tv_complete).performClick();
		assertFalse(slide(a, false));
		waitRows(all, 2);
		assertEquals("华为 nova 12 手机", title(all, 0));
		assertEquals("华为 畅享 70 手机", title(all, 1));
	}

	@Test
	public void filterPricesAndReset() throws Exception {
		FragmentActivity a = search("手机");
		PullToRefreshListView all = list(a, 0);
		waitRows(all, 10);
		// a low price above the high one is swapped
		pick(a, R.id.gv_filter_brand, 2, "小米");
		price(a, "5000", "1000");
		drawer(a).findViewById(R.id.tv_complete).performClick();
		// The range becomes 1000 to 5000, with the brand from the line above, which leaves three
		// goods.
		waitRows(all, 3);
		// a blank price is sent as 0
		price(a, "", "2000");
		drawer(a).findViewById(R.id.tv_complete).performClick();
		// The brand is still chosen, and the range 0 to 2000 leaves one goods.
		waitRows(all, 1);
		assertEquals("小米 Redmi Note 13 手机", title(all, 0));
		// a range that nothing is in empties the list
		price(a, "1", "2");
		drawer(a).findViewById(R.id.tv_complete).performClick();
		waitRows(all, 0);
		// 重置 returns to the 全部 entries and blank prices
		drawer(a).findViewById(R.id.tv_reset).performClick();
		assertEquals("", text(drawer(a), R.id.et_highest_price));
		drawer(a).findViewById(R.id.tv_complete).performClick();
		// After 重置, 完成 loads the unfiltered first page of 10 rows again.
		waitRows(all, 10);
		tab(a, 2);
		waitRows(list(a, 2), 10);
		// The filter applies to whichever tab is showing, here 价格.
		price(a, "1", "2");
		drawer(a).findViewById(R.id.tv_complete).performClick();
		waitRows(list(a, 2), 0);
	}
}
