/*
 * Records search keywords in a local greenDAO history table, shows that history newest first, and
 * forwards a chosen keyword to the goods list. Typing a keyword or tapping a history row both
 * refresh or write a row, then go through forwardGoodsListActivity. The FORWARD_FROM argument
 * chooses how the keyword is forwarded. In one mode the fragment removes itself and puts a fresh
 * GoodsListContainerFragment into the host activity. In the other mode it starts GoodsListActivity
 * for a result. The adapter reads the shared searchRecords list, which loadSearchRecord refills in
 * onActivityCreated and again in onActivityResult.
 */
package com.vellalor.sharkprice.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellalor.sharkprice.R;
import com.vellalor.sharkprice.common.BaseFragment;
import com.vellalor.sharkprice.common.db.DaoUtils;
import com.vellalor.sharkprice.goods.GoodsListActivity;
import com.vellalor.sharkprice.goods.GoodsListContainerFragment;
import com.vellalor.sharkprice.search.dao.SearchRecord;
import com.vellalor.sharkprice.search.dao.SearchRecordDao;
import com.vellalor.sharkprice.utils.KeyConstants;

import de.greenrobot.dao.query.Query;

import java.util.Date;
import java.util.List;

public class SearchFragment extends BaseFragment {

    /**
     * Passed to startActivityForResult; onActivityResult does not check it and reloads the history
     * for any request or result code.
     */
    private final int REQUEST_CODE = 1;
    private EditText mSearchEditText;
    private RecyclerView mRecyclerView;
    private SearchRecordAdapter mAdapter;
    /**
     * Shared with SearchRecordAdapter and sorted newest first; it stays null until
     * loadSearchRecord runs, and the adapter reports zero items until then.
     */
    private List<SearchRecord> searchRecords;
    /**
     * Stays 0 when no arguments are set; if it matches neither constant, forwardGoodsListActivity
     * and handleBack do nothing.
     */
    private int mFrom = 0;
    private TextView mNoDataText;

    /**
     * Stores the mode in the arguments bundle, where onCreate reads it back into mFrom.
     */
    public static SearchFragment newInstance(int from) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt(KeyConstants.FORWARD_FROM, from);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Kept public with no parameters so the framework can re-create the fragment and restore its
     * arguments.
     */
    public SearchFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFrom = getArguments().getInt(KeyConstants.FORWARD_FROM);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so mAdapter and mNoDataText already exist, and getActivity()
        // supplies the context the DAO needs.
        loadSearchRecord();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After GoodsListActivity returns, the reload shows the date that was just refreshed,
        // which moves the searched keyword to the top.
        loadSearchRecord();
    }

    private void initView(View view) {
        mNoDataText = (TextView) view.findViewById(R.id.no_data_text);
        View backView = view.findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        mSearchEditText = (EditText) view.findViewById(R.id.et_search);
        View searchView = view.findViewById(R.id.search_layout);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the space character is removed, not tabs or other whitespace; for example "
                // red shoe " becomes "redshoe".
                String keyWordStr = mSearchEditText.getText().toString().replaceAll(" ", "");
                if (checkSearchInput(keyWordStr)) {
                    // Sorted oldest first, so index 0 is the oldest record when the history must
                    // be reused.
                    SearchRecordDao searchRecordDao = DaoUtils.getSearchRecordDao(getActivity().getApplicationContext());
                    Query<SearchRecord> query = searchRecordDao.queryBuilder().orderAsc(SearchRecordDao.Properties.Date).build();
                    List<SearchRecord> list = query.list();
                    // 查找输入的关键字在数据库中是否存在，如果存在则修改最新时间，并跳转
                    for(int i = 0 ; i < list.size() ; i++) {
                        SearchRecord item = list.get(i);
                        // The match is exact and case-sensitive. The first hit gets a new date and
                        // returns, so a repeated keyword never adds a second row.
                        if(item.getKeyword().equals(keyWordStr)) {
                            item.setDate(new Date());
                            searchRecordDao.update(item);
                            forwardGoodsListActivity(keyWordStr);
                            return ;
                        }
                    }
                    // 搜索记录达到10条时，替换时间最早的一条，否则新增一条
                    if(list != null && list.size() == 10) {
                        // Reusing the oldest row keeps the count at ten. For example, with ten
                        // rows the earliest keyword is overwritten by the new one, while nine or
                        // fewer rows lead to an insert.
                        SearchRecord item = list.get(0);
                        item.setKeyword(keyWordStr);
                        item.setDate(new Date());
                        searchRecordDao.update(item);
                        forwardGoodsListActivity(keyWordStr);
                    } else {
                        SearchRecord searchRecord = new SearchRecord();
                        searchRecord.setKeyword(keyWordStr);
                        searchRecord.setDate(new Date());
                        searchRecordDao.insert(searchRecord);

                        forwardGoodsListActivity(keyWordStr);
                    }
                }
            }
        });

        // recyclerview
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // A vertical linear list; the row order comes from the descending query in
        // loadSearchRecord.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new SearchRecordAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Every path here changes navigation after the database write. Fragment mode swaps fragments
     * in one transaction, while activity mode waits for a result so that onActivityResult can
     * reload the history.
     */
    private void forwardGoodsListActivity(String keyWordStr) {
        if (mFrom == KeyConstants.SEARCH_FRA_TO_GOODS_FRA) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            // Looked up by its simple class name, the same tag used by the add calls below, so the
            // next search finds the container added here.
            GoodsListContainerFragment containerFragment = (GoodsListContainerFragment) manager.findFragmentByTag(GoodsListContainerFragment.class.getSimpleName());
            FragmentTransaction tran = manager.beginTransaction();
            tran.remove(this);
            // newInstance takes no keyword, so it is handed on only through the activity's intent
            // under "searchKey".
            getActivity().setIntent(new Intent().putExtra(KeyConstants.SEARCH_KEY, keyWordStr));
            // An existing container is removed and a fresh one is added under the same tag, so the
            // new fragment reads the keyword just placed in the intent.
            if (containerFragment != null) {
                tran.remove(containerFragment);
                GoodsListContainerFragment fragment = GoodsListContainerFragment.newInstance();
                tran.add(R.id.fragment_container, fragment, GoodsListContainerFragment.class.getSimpleName());
            } else {
                GoodsListContainerFragment fragment = GoodsListContainerFragment.newInstance();
                tran.add(R.id.fragment_container, fragment, GoodsListContainerFragment.class.getSimpleName());
            }
            // The removals and the add take effect together when the transaction runs.
            tran.commit();
        } else if (mFrom == KeyConstants.SEARCH_FRA_TO_SEARCH_ACT) {
            Intent intent = new Intent(getActivity(), GoodsListActivity.class);
            intent.putExtra(KeyConstants.SEARCH_KEY, keyWordStr);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * Rejects input that is empty after the spaces are stripped, such as "   ", and shows a toast;
     * any other string passes.
     */
    private boolean checkSearchInput(String searchStr) {
        boolean isValid = false;
        if (TextUtils.isEmpty(searchStr)) {
            Toast.makeText(getActivity(), R.string.search_input_check_notnull, Toast.LENGTH_SHORT).show();
        } else {
            isValid = true;
        }
        return isValid;
    }

    private void loadSearchRecord() {
        SearchRecordDao searchRecordDao = DaoUtils.getSearchRecordDao(getActivity().getApplicationContext());
        // Sorted descending here, unlike the ascending query in the search click handler, so
        // adapter position 0 is the newest keyword.
        Query<SearchRecord> query = searchRecordDao.queryBuilder().orderDesc(SearchRecordDao.Properties.Date).build();
        searchRecords = query.list();
        // A null or empty result shows the no-data text instead of the list.
        if (searchRecords != null && !searchRecords.isEmpty()) {
            mAdapter.notifyDataSetChanged();
            mNoDataText.setVisibility(View.GONE);
        } else {
            mNoDataText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events; the listener is set
        // again on every resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = true;
                // Only the back key's ACTION_UP is consumed; its ACTION_DOWN and all other keys
                // return false and pass on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handleBack();
                } else {
                    handled = false;
                }
                return handled;
            }
        });
    }

    /**
     * In fragment mode this removes only this fragment and leaves whatever sits beneath it; in
     * activity mode it finishes the host activity.
     */
    private void handleBack() {
        if (mFrom == KeyConstants.SEARCH_FRA_TO_GOODS_FRA) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction tran = manager.beginTransaction();
            tran.remove(this);
            tran.commit();
        } else if (mFrom == KeyConstants.SEARCH_FRA_TO_SEARCH_ACT) {
            getActivity().finish();
        }
    }

    /**
     * Binds rows straight from the enclosing fragment's searchRecords field and calls its
     * forwardGoodsListActivity on clicks.
     */
    class SearchRecordAdapter extends RecyclerView.Adapter<SearchRecordAdapter.SearchRecordHolder> {

        @Override
        public SearchRecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SearchRecordHolder holder = new SearchRecordHolder(LayoutInflater.from(getActivity()).
                    inflate(R.layout.listview_item_search_record, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(SearchRecordHolder holder, final int position) {
            holder.mSearchContentText.setText(searchRecords.get(position).getKeyword());
            // The position captured at bind time picks the record when the row is clicked.
            holder.mSearchRecordLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchRecordDao searchRecordDao = DaoUtils.getSearchRecordDao(getActivity().getApplicationContext());
                    SearchRecord item = searchRecords.get(position);
                    // A new date moves this keyword to the top of the next descending load; the
                    // keyword text itself is left unchanged.
                    item.setDate(new Date());

                    searchRecordDao.update(item);
                    forwardGoodsListActivity(item.getKeyword());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns zero before the first load, when searchRecords is still null.
            return searchRecords != null ? searchRecords.size() : 0;
        }

        class SearchRecordHolder extends RecyclerView.ViewHolder {

            RelativeLayout mSearchRecordLayout;
            TextView mSearchContentText;

            public SearchRecordHolder(View view) {
                super(view);
                mSearchRecordLayout = (RelativeLayout) view.findViewById(R.id.search_record_layout);
                mSearchContentText = (TextView) view.findViewById(R.id.search_record_text);
            }
        }
    }
}
