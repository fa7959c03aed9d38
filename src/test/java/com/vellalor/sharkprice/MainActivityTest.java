/*
 * Robolectric tests for the main screen against the local API server set up by ServerTestBase.
 * They cover the three tabs, the search and QR entry points, the home promotion list with pull-up
 * paging and pull-down refresh, the hot-category and channel grids, the More link, and the Me
 * tab's update, feedback and wall rows. Each test first clears the default EventBus and then
 * builds a new MainActivity, so no test sees another's registrations.
 */
package com.vellalor.sharkprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

public class MainActivityTest extends ServerTestBase {

	/**
	 * Kept so a test can move the activity through later lifecycle steps.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		// Activities of earlier tests stay registered on the static default bus.
		ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
		// setup runs create, start, postCreate, resume and visible, so views exist and the first
		// requests are already sent.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private ListView list() {
		return (ListView) activity.findViewById(R.id.lv_activity_recommend);
	}

	private String next() {
		// Pops the next recorded start, so each call checks a later intent than the one before.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}


	@Test
	public void launchShowsTabsSearchAndQr() {
		ViewGroup strip = (ViewGroup) activity.findViewById(R.id.pager_sliding_tab_strip);
		// One child view per tab page.
		assertEquals(3, strip.getChildCount());
		assertEquals("首页", ((TextView) strip.getChildAt(0)).getText().toString());
		assertEquals("分类", ((TextView) strip.getChildAt(1)).getText().toString());
		assertEquals("我", ((TextView) strip.getChildAt(2)).getText().toString());
		activity.findViewById(R.id.tv_search).performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.vellalor.sharkprice.search.SearchActivity", search.getComponent().getClassName());
		// The search screen is started with no history entry, so it is not kept in the back stack
		// once left.
		assertTrue((search.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
		// Called directly with a null view, so the handler must not use its argument.
		activity.btnQRCodeClick(null);
		assertEquals("com.vellalor.sharkprice.common.qrcode.CaptureActivity", next());
	}

	@Test
	public void homePromotionsPageAndOpenDetail() throws Exception {
		// 10 rows make up the server's first page.
		waitFor(() -> list().getAdapter().getCount() == 10);
		View row = list().getAdapter().getView(1, null, list());
		assertEquals("天猫家电 以旧换新补贴", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		// Clicks the row's inner layout, where the click listener sits, rather than the list item.
		row.findViewById(R.id.relative_recommend).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.vellalor.sharkprice.channel.FavorableDetailActivity", detail.getComponent().getClassName());
		// The promotion id travels as a string extra.
		assertEquals("2", detail.getStringExtra("id"));
		View ptr = activity.findViewById(R.id.sv_home);
		// A pull-up asks for page 2, which adds 3 rows: 10 + 3 = 13.
		pull(ptr, true);
		waitFor(() -> list().getAdapter().getCount() == 13);
		// Page 3 is empty: a toast, the list and the page count are kept.
		pull(ptr, true);
		waitFor(() -> activity.getString(R.string.no_more_data).equals(toast()));
		assertEquals(13, list().getAdapter().getCount());
		// A pull-down reloads page 1 and replaces the list with its 10 rows.
		pull(ptr, false);
		waitFor(() -> list().getAdapter().getCount() == 10);
		// Page 1 reset the count, so the next pull-up asks for page 2 again.
		pull(ptr, true);
		waitFor(() -> list().getAdapter().getCount() == 13);
		// the empty page 3 answers after the screen was left
		pull(ptr, true);
		// The screen is destroyed while page 3 is in flight; settle then lets that answer arrive,
		// and the test fails if handling it on the destroyed screen throws.
		controller.pause().stop().destroy();
		settle();
	}

	@Test
	public void homeHotCategoriesOpenCategoryList() {
		GridView grid = (GridView) activity.findViewById(R.id.gridview_hot_category);
		// The smallid values for the five hot categories, in grid order.
		String[] ids = { "57", "86", "94", "871", "1554" };
		assertEquals(5, grid.getAdapter().getCount());
		for (int i = 0; i < 5; i++) {
			String name = ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv)).getText().toString();
			// With a null view the click still reaches the item listener with the position.
			grid.performItemClick(null, i, i);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals("com.vellalor.sharkprice.category.CategoryListActivity", intent.getComponent().getClassName());
			assertEquals(ids[i], intent.getStringExtra("smallid"));
			// The category name passed on is the text shown in that cell.
			assertEquals(name, intent.getStringExtra("category_name"));
		}
	}

	@Test
	public void homeChannelsOpenTheirScreens() {
		GridView grid = (GridView) activity.findViewById(R.id.gridview_channel);
		String[] names = { "省钱快报", "白菜价", "大家都在买", "优惠券", "商城导航" };
		String[] screens = { "SaveMoneyActivity", "LowPriceActivity", "UserRecommendActivity", "CouponActivity", "MallNavigationActivity" };
		assertEquals(5, grid.getAdapter().getCount());
		for (int i = 0; i < 5; i++) {
			assertEquals(names[i], ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv)).getText().toString());
			grid.performItemClick(null, i, i);
			// Each channel cell opens its own activity in the channel package.
			assertEquals("com.vellalor.sharkprice.channel." + screens[i], next());
		}
	}

	@Test
	public void homeMoreMovesToCategoryTab() {
		activity.findViewById(R.id.more_text).performClick();
		// Index 1 is the category tab.
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
	}

	@Test
	public void meTabUpdateFeedbackAndWall() throws Exception {
		((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
		// Runs the looper so the Me page's views are built and any requests it starts can finish.
		settle();
		activity.findViewById(R.id.version_update_layout).performClick();
		// The server reports no newer version, which produces this toast.
		waitFor(() -> "没有更新".equals(toast()));
		activity.findViewById(R.id.user_feedback_layout).performClick();
		// Feedback opens the feedback library's conversation screen.
		assertEquals("com.umeng.fb.ConversationActivity", next());
		// The wall row is only checked to be clickable, without clicking it.
		assertTrue(activity.findViewById(R.id.app_layout).isClickable());
	}
}
