/*
 * Exercises four small widgets and helpers under Robolectric: the tab strip's two listener
 * overloads, the pager that refuses swipes until allowed, the image loader, and the helper that
 * strips trailing commas from JSON text. Each test builds its own activity or calls a static
 * method. Where a result arrives asynchronously, the test uses waitFor from the shared base class.
 */
package com.vellalor.sharkprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalor.sharkprice.common.view.TabStrip;
import com.vellalor.sharkprice.common.view.UnSlipViewPager;
import com.vellalor.sharkprice.utils.ImageLoader;
import com.vellalor.sharkprice.utils.PatternUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class WidgetsTest extends ServerTestBase {

	@Test
	public void tabStripOverloadsReportClicksAndSelect() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> log = new ArrayList<String>();
		// Every click is reported, the selected tab's too.
		TabStrip clicks = new TabStrip(activity);
		clicks.setup(activity);
		// Casting the lambda picks the addTab overload. Both listener types take (view, tag), so
		// without the cast the call would be ambiguous.
		clicks.addTab("综合", "a", (TabStrip.OnTabClickListener) (v, tag) -> log.add(tag));
		clicks.addTab("价格", "b", (TabStrip.OnTabClickListener) (v, tag) -> log.add(tag));
		assertEquals("综合", ((TextView) clicks.getChildTabViewAt(0)).getText().toString());
		// The first tab added starts selected, before any click.
		assertTrue(clicks.getChildTabViewAt(0).isSelected());
		clicks.getChildTabViewAt(0).performClick();
		clicks.getChildTabViewAt(1).performClick();
		// With the click listener the tag is logged even for tab 0, which was already selected
		// when clicked.
		assertEquals("[a, b]", log.toString());
		assertTrue(clicks.getChildTabViewAt(1).isSelected());
		assertFalse(clicks.getChildTabViewAt(0).isSelected());
		// Only a change of tab is reported.
		log.clear();
		TabStrip changes = new TabStrip(activity);
		changes.setup(activity);
		changes.addTab("综合", "x", (TabStrip.OnTabSelectedChangeListener) (v, tag) -> log.add(tag));
		changes.addTab("价格", "y", (TabStrip.OnTabSelectedChangeListener) (v, tag) -> log.add(tag));
		changes.getChildTabViewAt(0).performClick();
		changes.getChildTabViewAt(1).performClick();
		// Trace: tab 0 is already selected, so its click logs nothing. Tab 1 logs y, the repeat
		// click on tab 1 logs nothing, and tab 0 logs x, which gives [y, x].
		changes.getChildTabViewAt(1).performClick();
		changes.getChildTabViewAt(0).performClick();
		assertEquals("[y, x]", log.toString());
		assertTrue(changes.getChildTabViewAt(0).isSelected());
		assertFalse(changes.getChildTabViewAt(1).isSelected());
	}

	/**
	 * Sends a leftward drag across the pager at mid height. It goes down 10 px from the right
	 * edge, makes five moves of 50 px each 10 ms apart, and lifts at width − 260, the same x as
	 * the last move, so the finger travels 250 px in 60 ms.
	 */
	private static void swipeLeft(UnSlipViewPager pager) {
		long t = SystemClock.uptimeMillis();
		int y = pager.getHeight() / 2;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() - 10, y, 0));
		for (int i = 1; i <= 5; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, pager.getWidth() - 10 - i * 50, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, pager.getWidth() - 260, y, 0));
	}

	@Test
	public void pagerSwipesOnlyWhenAllowed() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		UnSlipViewPager pager = (UnSlipViewPager) activity.findViewById(R.id.view_pager);
		swipeLeft(pager);
		// The pager from the main layout ignores the swipe until setIsCanSlip(true), so it stays
		// on page 0.
		assertEquals(0, pager.getCurrentItem());
		pager.setIsCanSlip(true);
		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void imageLoaderDisplaysThroughBitmapUtils() throws Exception {
		// ImageLoader keeps bitmapUtils in a static field, which survives between tests in the
		// same JVM. Clearing it keeps a value left by an earlier test from being used here.
		ReflectionHelpers.setStaticField(ImageLoader.class, "bitmapUtils", null);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView iv = new ImageView(activity);
		ImageLoader.display(activity, iv, "http://img.stub/goods/1.png");
		// The drawable is set asynchronously, so the test waits for it instead of asserting at
		// once.
		waitFor(() -> iv.getDrawable() != null);
	}

	@Test
	public void patternUtilDropsTrailingCommasOrGivesNull() {
		// A comma directly before } or ] is removed, so "1",} becomes "1"}, and the same happens
		// inside the outer array.
		assertEquals("[{\"a\":\"1\"},{\"b\":\"2\"}]", PatternUtil.formatGoodsList("[{\"a\":\"1\",},{\"b\":\"2\",}]"));
		// Text with no such comma gives null rather than coming back unchanged.
		assertNull(PatternUtil.formatGoodsList("[{\"a\":\"1\"}]"));
		assertEquals("{\"l\":[{\"a\":1}],\"m\":[{}]}", PatternUtil.formatGoodsDetail("{\"l\":[{\"a\":1},],\"m\":[{},]}"));
		// The detail formatter likewise gives null when it finds no trailing comma.
		assertNull(PatternUtil.formatGoodsDetail("[{}]"));
	}
}
