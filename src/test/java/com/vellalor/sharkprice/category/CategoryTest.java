/*
 * Drives two screens against the stub server set up by ServerTestBase. On the main screen's
 * category page it switches groups and opens a list. On the category list screen it covers paging,
 * the 综合, 评分 and 价格 tabs, the filter drawer and a recreated activity. The private helpers act the
 * way a user would: tab clicks a child of the tab strip, and page finds a pager fragment by the
 * tag FragmentPagerAdapter gives it. rows and texts ask the adapter to bind each row afresh, so
 * the values checked come from the loaded data.
 */
package com.vellalor.sharkprice.category;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellalor.sharkprice.MainActivity;
import com.vellalor.sharkprice.R;
import com.vellalor.sharkprice.ServerTestBase;
import com.vellalor.sharkprice.goods.GoodsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

public class CategoryTest extends ServerTestBase {

	/** J6 and the group switch: 8 groups, each left row shows its own group, a right item opens the list. */
	@Test
	public void categoryTabSwitchesGroupsAndOpensList() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Index 1 of the main screen's tab strip shows the category page.
		tab(a, 1);
		final ListView left = (ListView) a.findViewById(R.id.lv_category_left);
		final AdapterView<?> right = (AdapterView<?>) a.findViewById(R.id.gv_sub_category);
		// The right grid fills once the groups arrive; the first group starts chosen and has two
		// subcategories.
		waitFor(() -> right.getAdapter().getCount() == 2);
		assertEquals(8, left.getAdapter().getCount());
		assertArrayEquals(new String[] { "冰箱", "洗衣机" }, texts(right, R.id.tv_category_right));
		// A left row click swaps the right grid to that group's items, and the test reads them
		// with no further wait.
		row(left, 1).performClick();
		assertArrayEquals(new String[] { "手机", "笔记本电脑", "平板电脑", "智能穿戴" }, texts(right, R.id.tv_category_right));
		row(left, 7).performClick();
		assertArrayEquals(new String[] { "潮流女鞋", "运动鞋" }, texts(right, R.id.tv_category_right));
		// Only the clicked row's label is marked selected; the earlier choice loses its mark.
		assertTrue(row(left, 7).findViewById(R.id.tv_category_left).isSelected());
		assertFalse(row(left, 1).findViewById(R.id.tv_category_left).isSelected());
		final ImageView image = (ImageView) row(right, 0).findViewById(R.id.iv_right_item);
		waitFor(() -> image.getDrawable() != null);
		row(right, 0).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CategoryListActivity.class.getName(), next.getComponent().getClassName());
		// The subcategory id and name travel as the extras smallid and category_name, the same
		// keys intent() uses to start CategoryListActivity directly.
		assertEquals("871", next.getStringExtra("smallid"));
		assertEquals("潮流女鞋", next.getStringExtra("category_name"));
	}

	/** J7 and paging: title, 综合 page 1 then page 2 appended, an empty page toasts and keeps the count, 评分, 价格, a row opens the detail. */
	@Test
	public void categoryListPagesSortsAndOpensDetail() throws Exception {
		final CategoryListActivity a = start();
		assertEquals("手机", ((TextView) a.findViewById(R.id.tv_category_name)).getText().toString());
		assertEquals("华为 Mate 60 Pro 手机", rows(a, 0, R.id.tv_title)[0]);
		pullUp(a, 0);
		// Pull-up appends page 2 (10 + 3 = 13 rows), and row 0 is unchanged, so page 1 was kept,
		// not replaced.
		waitFor(() -> rows(a, 0, R.id.tv_title).length == 13);
		assertEquals("华为 Mate 60 Pro 手机", rows(a, 0, R.id.tv_title)[0]);
		pullUp(a, 0);
		// The empty third page shows the no_more_data toast instead of changing the list.
		waitFor(() -> a.getString(R.string.no_more_data).equals(toast()));
		assertEquals(13, rows(a, 0, R.id.tv_title).length);
		// The empty page is not counted: mCurPage stays at 2.
		assertEquals(2, (int) ReflectionHelpers.getField(page(a, 0), "mCurPage"));

		tab(a, 1);
		// The 评分 page may not exist until its tab is selected, so the wait also covers page(a, 1)
		// being null.
		waitFor(() -> page(a, 1) != null && rows(a, 1, R.id.tv_title).length == 10);
		assertEquals("苹果 iPhone 15 Pro 手机", rows(a, 1, R.id.tv_title)[0]);
		tab(a, 2);
		// The first tap on 价格 loads page 1 in ascending price order.
		waitFor(() -> rows(a, 2, R.id.tv_price).length == 10 && sorted(rows(a, 2, R.id.tv_price), 1));
		assertEquals("vivo Y36 手机", rows(a, 2, R.id.tv_title)[0]);

		ListView lv = list(a, 2).getRefreshableView();
		((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv)
				.findViewById(R.id.relative_goods_item).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
		// Row 0 of the ascending page is goods 10, and its id goes to the detail screen as the id
		// extra.
		assertEquals("10", next.getStringExtra("id"));
	}

	/** The price tab: pull-up appends in order, the next tap turns the order and page 1 replaces, another tab keeps the order. */
	@Test
	public void priceTabTogglesOrderOnRepeatedTaps() throws Exception {
		final CategoryListActivity a = start();
		tab(a, 2);
		waitFor(() -> rows(a, 2, R.id.tv_price).length == 10);
		// Pulling up while ascending appends page 2, and all 13 rows stay in ascending order.
		pullUp(a, 2);
		waitFor(() -> rows(a, 2, R.id.tv_price).length == 13);
		assertTrue(sorted(rows(a, 2, R.id.tv_price), 1));
		// A second tap on the 价格 tab while it shows flips the order and reloads page 1, so the
		// list drops back to 10 descending rows.
		tab(a, 2);
		waitFor(() -> rows(a, 2, R.id.tv_price).length == 10 && sorted(rows(a, 2, R.id.tv_price), -1));
		// Leaving for 综合 and returning is not a repeat tap, so the order stays descending; settle
		// lets any reload finish before the check.
		tab(a, 0);
		tab(a, 2);
		settle();
		assertTrue(sorted(rows(a, 2, R.id.tv_price), -1));
		// A tap while 价格 shows flips back to ascending.
		tab(a, 2);
		waitFor(() -> sorted(rows(a, 2, R.id.tv_price), 1));
	}

	/** J8: 筛选 toggles the drawer; brands + 全部品牌; 完成 reloads the current tab with swapped / blank prices and the brand; 重置 clears. */
	@Test
	public void filterDrawerReloadsCurrentTab() throws Exception {
		final CategoryListActivity a = start();
		View filter = a.findViewById(R.id.tv_filter);
		filter.performClick();
		assertTrue(drawerOpen(a));
		AdapterView<?> brands = (AdapterView<?>) a.findViewById(R.id.gv_filter_brand);
		assertArrayEquals(new String[] { "全部品牌", "华为", "小米", "苹果", "OPPO", "vivo" }, texts(brands, R.id.tv_composite_filter));
		// Picks the brand at index 3, the third after 全部品牌.
		row(brands, 3).performClick();
		EditText low = (EditText) a.findViewById(R.id.et_lowest_price);
		EditText high = (EditText) a.findViewById(R.id.et_highest_price);
		// The low price is set above the high one to check that the range is swapped.
		low.setText("8000");
		high.setText("5000");
		a.findViewById(R.id.tv_complete).performClick();
		assertFalse(drawerOpen(a));
		// After 完成 the drawer shuts and 综合 reloads with the brand and the range 5000 to 8000: two
		// goods, 7899 then 5099, in 综合 order rather than by price.
		waitFor(() -> rows(a, 0, R.id.tv_title).length == 2);
		assertArrayEquals(new String[] { "7899", "5099" }, rows(a, 0, R.id.tv_price));

		tab(a, 2);
		// The filter still applies on the 价格 tab, which loads the same two goods.
		waitFor(() -> rows(a, 2, R.id.tv_price).length == 2);
		// Each click on 筛选 toggles the drawer: open, shut, then open again for 重置.
		filter.performClick();
		assertTrue(drawerOpen(a));
		filter.performClick();
		assertFalse(drawerOpen(a));
		filter.performClick();
		// 重置 blanks both prices and marks 全部品牌, row 0, selected again.
		a.findViewById(R.id.tv_reset).performClick();
		assertEquals("", high.getText().toString());
		assertTrue(row(brands, 0).isSelected());
		low.setText("5000");
		a.findViewById(R.id.tv_complete).performClick();
		// With only a low price of 5000 and every brand, 价格 shows four goods in ascending order.
		waitFor(() -> rows(a, 2, R.id.tv_price).length == 4);
		assertArrayEquals(new String[] { "5099", "5899", "5999", "7899" }, rows(a, 2, R.id.tv_price));
		// a range that nothing is in empties the list
		low.setText("1");
		high.setText("2");
		a.findViewById(R.id.tv_complete).performClick();
		waitFor(() -> rows(a, 2, R.id.tv_price).length == 0);
	}

	/** A rotated list: its restored 价格 page still takes the order, and an answer after leaving is dropped. */
	@Test
	public void recreatedListSortsItsPricePage() throws Exception {
		ActivityController<CategoryListActivity> c = Robolectric.buildActivity(CategoryListActivity.class, intent()).setup();
		tab(c.get(), 2);
		waitFor(() -> rows(c.get(), 2, R.id.tv_price).length == 10);
		// recreate destroys and rebuilds the activity, and the pager restores its page fragments
		// from saved state.
		c.recreate();
		final CategoryListActivity a = c.get();
		// The first 价格 tap on the rebuilt screen still sorts ascending, and the second flips it.
		tab(a, 2);
		waitFor(() -> rows(a, 2, R.id.tv_price).length == 10 && sorted(rows(a, 2, R.id.tv_price), 1));
		tab(a, 2);
		waitFor(() -> sorted(rows(a, 2, R.id.tv_price), -1));
		((EditText) a.findViewById(R.id.et_lowest_price)).setText("1");
		((EditText) a.findViewById(R.id.et_highest_price)).setText("2");
		// The filter request is sent and the activity destroyed before its answer. settle then
		// lets the late answer arrive, and the test passes if handling it throws nothing.
		a.findViewById(R.id.tv_complete).performClick();
		c.pause().stop().destroy();
		settle();
	}

	private static Intent intent() {
		// Category 57, named 手机, is the category that every CategoryListActivity test in this file
		// opens.
		return new Intent(RuntimeEnvironment.getApplication(), CategoryListActivity.class)
				.putExtra("smallid", "57").putExtra("category_name", "手机");
	}

	private static CategoryListActivity start() throws Exception {
		// Waits for the first 综合 page of 10 rows before returning.
		final CategoryListActivity a = Robolectric.buildActivity(CategoryListActivity.class, intent()).setup().get();
		waitFor(() -> rows(a, 0, R.id.tv_title).length == 10);
		return a;
	}

	private static View row(AdapterView<?> v, int i) {
		// A null convertView makes the adapter build and bind a new view for item i, one that is
		// not attached to the list.
		return v.getAdapter().getView(i, null, v);
	}

	private static void tab(FragmentActivity a, int i) {
		((ViewGroup) a.findViewById(R.id.pager_sliding_tab_strip)).getChildAt(i).performClick();
	}

	private static Fragment page(FragmentActivity a, int i) {
		// FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position, so
		// this returns the page for tab i, or null if none has been created.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i);
	}

	private static PullToRefreshListView list(FragmentActivity a, int i) {
		return (PullToRefreshListView) page(a, i).getView().findViewById(R.id.lv_goods_list);
	}

	private static void pullUp(FragmentActivity a, int i) {
		// The true argument asks for the next page from the end of the list, as the paging tests
		// show by appending.
		pull(list(a, i), true);
	}

	/** The texts of one view in every row, as the list's adapter binds them. */
	private static String[] rows(FragmentActivity a, int i, int id) {
		ListView lv = list(a, i).getRefreshableView();
		return texts(lv, ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter(), id);
	}

	private static String[] texts(AdapterView<?> v, int id) {
		return texts(v, (ListAdapter) v.getAdapter(), id);
	}

	private static String[] texts(AdapterView<?> v, ListAdapter adapter, int id) {
		// The array is sized by the adapter's count, so an empty list gives an empty array.
		String[] s = new String[adapter.getCount()];
		for (int i = 0; i < s.length; i++) {
			s[i] = ((TextView) adapter.getView(i, null, v).findViewById(id)).getText().toString();
		}
		return s;
	}

	/** Whether the prices go up (sign 1) or down (sign -1). */
	private static boolean sorted(String[] prices, int sign) {
		for (int i = 1; i < prices.length; i++) {
			// Worked example with sign 1: after "5999", "5099" compares as −1, −1 × 1 is below 0,
			// so the result is false. Equal neighbours pass for either sign, and fewer than two
			// prices return true.
			if (sign * Double.compare(Double.parseDouble(prices[i]), Double.parseDouble(prices[i - 1])) < 0) {
				return false;
			}
		}
		return true;
	}

	private static boolean drawerOpen(FragmentActivity a) {
		DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
		// The drawer slides by animation. Ten rounds of idling the main looper 50 ms and calling
		// computeScroll advance it, 500 ms in all, before its state is read.
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			drawer.computeScroll();
		}
		// The filter drawer sits at the end edge.
		return drawer.isDrawerOpen(GravityCompat.END);
	}
}
