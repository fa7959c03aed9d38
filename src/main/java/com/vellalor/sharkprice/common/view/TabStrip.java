/*
 * A TabWidget whose tabs are plain centered 16sp TextViews built in code, with the selected look
 * driven by a color selector and setSelected. setup must be called before any addTab because it
 * stores the context used to create each tab view and turns the strip off. There are two addTab
 * styles: one reports every click, the other reports only a change to a different tag and tracks
 * the current tag in mCurrentTab. Both styles select the clicked view through changeSelected,
 * which clears every child first.
 */
package com.vellalor.sharkprice.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.vellalor.sharkprice.R;

/**
 * tab pager
 *
 */
public class TabStrip extends TabWidget {
    private Context mContext;
    /**
     * Tag of the tab last reported as selected; only the change-listener style of addTab reads or
     * writes it.
     */
    private String mCurrentTab;
    /**
     * True until the first change-listener tab is added, so only that first tab's tag becomes the
     * initial current tag.
     */
    private boolean mFirstTab = true;

    public TabStrip(Context context) {
        super(context);
    }

    public TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must precede addTab: without it mContext is null when the tab TextView is built.
     */
    public void setup(Context context) {
        setStripEnabled(false);
        mContext = context;
    }

    public interface OnTabClickListener {
        void onTabClick(View v, String tag);
    }

    public void addTab(String tabStr, final String tag, final OnTabClickListener onTabClickListener) {
        final TextView tabTextView = new TextView(mContext);
        tabTextView.setText(tabStr);
        tabTextView.setTextColor(getResources().getColorStateList(R.color.selector_tab_text_color));
        tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tabTextView.setGravity(Gravity.CENTER);
        tabTextView.setTag(tag);
        addView(tabTextView);

        // Called after every add, so child 0 stays marked as the current tab however many tabs
        // follow.
        setCurrentTab(0);

        // Fires the listener on every click, including a click on the already selected tab, before
        // updating the selection look.
        tabTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClickListener.onTabClick(v, (String) tabTextView.getTag());
                changeSelected(tabTextView);
            }
        });
    }

    public interface OnTabSelectedChangeListener {
        void onTabSelectedChange(View v, String tag);
    }

    public void addTab(String tabStr, String tag, final OnTabSelectedChangeListener onTabSelectedChangeListener) {
        final TextView tabTextView = new TextView(mContext);
        tabTextView.setText(tabStr);
        tabTextView.setTextColor(getResources().getColorStateList(R.color.selector_tab_text_color));
        tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tabTextView.setGravity(Gravity.CENTER);
        tabTextView.setTag(tag);
        addView(tabTextView);

        setCurrentTab(0);
        // Seeds mCurrentTab with the first tab's tag; without it the check in the click handler
        // would see an empty current tag and never fire.
        if (mFirstTab) {
            mCurrentTab = tag;
            mFirstTab = false;
        }

        tabTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String tagString = tabTextView.getTag().toString();
                // Reports only a move to a different tag: re-clicking the current tab does
                // nothing, and if the first tab's tag was empty no click is ever reported.
                if (!TextUtils.isEmpty(mCurrentTab) && !tagString.equals(mCurrentTab)) {
                    onTabSelectedChangeListener.onTabSelectedChange(v, tagString);
                    mCurrentTab = tagString;
                    changeSelected(tabTextView);
                }
            }
        });

    }

    /**
     * 改变tab选中状态
     */
    private void changeSelected(View v) {
        // Clears every child first so exactly one tab ends up selected.
        for (int i = 0; i < getChildCount(); i++) {
            getChildTabViewAt(i).setSelected(false);
        }
        v.setSelected(true);
    }
}
