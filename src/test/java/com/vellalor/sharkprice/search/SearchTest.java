/*
 * Robolectric tests for the search screen and its saved history. searchWithHistory reaches
 * SearchActivity from MainActivity's search box, runs two searches, checks the order of the
 * history list, searches again from a history row and leaves with the back button. historyRules
 * puts ten records straight into the DAO with rising dates. It then checks the list order, that
 * blank input is refused, that a repeated keyword is renewed and that the history stops at ten
 * rows. Each search starts GoodsListActivity, which the helpers pop and answer with
 * RESULT_CANCELED so the test stays on the search screen.
 */
package com.vellalor.sharkprice.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vellalor.sharkprice.MainActivity;
import com.vellalor.sharkprice.R;
import com.vellalor.sharkprice.ServerTestBase;
import com.vellalor.sharkprice.common.db.DaoUtils;
import com.vellalor.sharkprice.goods.GoodsListActivity;
import com.vellalor.sharkprice.search.dao.SearchRecord;
import com.vellalor.sharkprice.search.dao.SearchRecordDao;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

public class SearchTest extends ServerTestBase {

	@Before
	public void resetDao() {
		// Clears the cached database objects so a test never reuses ones made for an earlier
		// test's application.
		ReflectionHelpers.setStaticField(DaoUtils.class, "helper", null);
		ReflectionHelpers.setStaticField(DaoUtils.class, "daoMaster", null);
		ReflectionHelpers.setStaticField(DaoUtils.class, "searchRecordDao", null);
	}

	/** Types the keyword, taps 搜索, and returns the screen it opened (null if none), then comes back to the search. */
	private static Intent search(Activity a, String keyword) {
		((TextView) a.findViewById(R.id.et_search)).setText(keyword);
		a.findViewById(R.id.search_layout).performClick();
		return back(a);
	}

	/**
	 * Pops the activity the search started, checks that it is the goods list and sends
	 * RESULT_CANCELED back as if the user had returned; gives null when nothing was started.
	 */
	private static Intent back(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		if (next != null) {
			assertEquals(GoodsListActivity.class.getName(), next.getComponent().getClassName());
			shadowOf(a).receiveResult(next, Activity.RESULT_CANCELED, null);
		}
		return next;
	}

	/** The history rows as the list shows them, newest first. */
	private static String rows(Activity a) {
		RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerview);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
			sb.append(((TextView) record(rv, i).findViewById(R.id.search_record_text)).getText()).append(' ');
		}
		return sb.toString().trim();
	}

	@SuppressWarnings("unchecked")
	private static View record(RecyclerView rv, int i) {
		// Binds position i to a new holder of view type 0, so a row can be read or clicked without
		// laying out the list.
		RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
		rv.getAdapter().bindViewHolder(h, i);
		return h.itemView;
	}

	@Test
	public void searchWithHistory() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_search).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_data_text).getVisibility());
		// The keyword is passed on with every space removed, not only trimmed.
		assertEquals("小米", search(a, " 小 米 ").getStringExtra("searchKey"));
		settle();
		assertEquals("手机", search(a, "手机").getStringExtra("searchKey"));
		assertEquals(View.GONE, a.findViewById(R.id.no_data_text).getVisibility());
		assertEquals("手机 小米", rows(a));
		// a record searches again
		settle();
		// Row 1 is 小米; tapping it searches again and moves it to the front.
		record((RecyclerView) a.findViewById(R.id.recyclerview), 1).performClick();
		assertEquals("小米", back(a).getStringExtra("searchKey"));
		assertEquals("小米 手机", rows(a));
		a.findViewById(R.id.iv_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void historyRules() throws Exception {
		SearchRecordDao dao = DaoUtils.getSearchRecordDao(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= 10; i++) {
			dao.insert(new SearchRecord(null, "k" + i, new Date(i * 1000L)));
		}
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// The dates are i*1000 ms, so k10 is the newest and is listed first.
		assertEquals("k10 k9 k8 k7 k6 k5 k4 k3 k2 k1", rows(a));
		// empty input (spaces only) is refused
		assertNull(search(a, "  "));
		assertEquals(a.getString(R.string.search_input_check_notnull), toast());
		// the same keyword is renewed, not added
		assertEquals("k3", search(a, "k3").getStringExtra("searchKey"));
		assertEquals("k3 k10 k9 k8 k7 k6 k5 k4 k2 k1", rows(a));
		// at 10 records the oldest is reused
		settle();
		// k1 has the earliest date, so it is the row that gives way to 新, and the count stays 10.
		search(a, "新");
		assertEquals("新 k3 k10 k9 k8 k7 k6 k5 k4 k2", rows(a));
		assertEquals(10, dao.count());
	}
}
