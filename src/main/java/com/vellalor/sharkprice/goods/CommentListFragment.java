/*
 * Shows the reviews of one product in a list, fetched once from the API by the product id carried
 * in the host activity's intent. The network answer and the view can arrive in either order: a
 * successful answer is cached in mData and pushed to the adapter only when mHasInited shows the
 * view exists, and onViewCreated pushes any cached list once the adapter is built. The request is
 * sent from onLazyLoad at most once per instance, or from onActivityCreated when the fragment is
 * being restored.
 */
package com.vellalor.sharkprice.goods;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.vellalor.sharkprice.R;
import com.vellalor.sharkprice.common.LazyFragment;
import com.vellalor.sharkprice.common.view.AdaptiveListView;
import com.vellalor.sharkprice.common.view.BaseDataAdapter;
import com.vellalor.sharkprice.goods.bean.CommentListBean;
import com.vellalor.sharkprice.utils.HttpConstants;
import com.vellalor.sharkprice.utils.KeyConstants;
import com.vellalor.sharkprice.utils.PatternUtil;
import com.vellalor.sharkprice.utils.ViewHolder;

import java.util.List;

public class CommentListFragment extends LazyFragment {
    private AdaptiveListView mListView;
    private CommentListAdapter mAdapter;
    /**
     * Read from the host activity's intent, not from fragment arguments, so the host must carry
     * the KeyConstants.ID extra.
     */
    private String mID;
    /**
     * Last non-empty list received; kept so a later-created view can show it.
     */
    private List<CommentListBean> mData;
    /**
     * Set once the adapter exists; the network callback checks it before touching mAdapter.
     */
    private boolean mHasInited;
    /**
     * Guards onLazyLoad so repeated calls send only one request.
     */
    private boolean mHasLoadDataOnce;

    public static CommentListFragment newInstance() {
        CommentListFragment commentListFragment = new CommentListFragment();
        return commentListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mID = getActivity().getIntent().getStringExtra(KeyConstants.ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (AdaptiveListView) view.findViewById(R.id.lv_comment_list);
        mAdapter = new CommentListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mHasInited = true;
        // Covers an answer that arrived before the view was built, or a view rebuilt after the
        // data came in.
        if (mData != null) {
            mAdapter.setData(mData);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On restore the request is sent here directly, without waiting for onLazyLoad.
        if (savedInstanceState != null) {
            loadData();
        }
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Only the first call loads; the flag is set after loadData returns, while the answer
        // itself still arrives later.
        if (!mHasLoadDataOnce) {
            loadData();
            mHasLoadDataOnce = true;
        }
    }

    private void loadData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        // Builds a GET query of jsoncallback=?, methodName=getComment, id=<mID> and page=1; page
        // is fixed at 1, so only the first page is ever fetched.
        requestParams.addQueryStringParameter("jsoncallback", "?");
        requestParams.addQueryStringParameter("methodName", "getComment");
        requestParams.addQueryStringParameter("id", mID);
        requestParams.addQueryStringParameter("page", "1");
        httpUtils.send(HttpRequest.HttpMethod.GET, HttpConstants.API_HOST, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                String str = PatternUtil.formatGoodsList(responseInfo.result);
                // 目前获取的不是json数据,需要截取字符串转换
                List<CommentListBean> beans = gson.fromJson(str, new TypeToken<List<CommentListBean>>() {
                }.getType());
                // Null or empty lists keep mData as it was; a non-empty list replaces it and is
                // shown now or later by onViewCreated.
                if (beans != null && beans.size() > 0) {
                    mData = beans;
                    if (mHasInited) {
                        mAdapter.setData(beans);
                    }
                } else if (getActivity() != null) {
                    // Only while attached: the answer may come after the screen was left.
                    Toast.makeText(getActivity(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onStart() {

            }

            // Failures leave the list as it was and show no message.
            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }
        });
    }

    /**
     * Binds each review item into the row layout's three text views.
     */
    class CommentListAdapter extends BaseDataAdapter<CommentListBean> {

        public CommentListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.listview_item_comment_list;
        }

        @Override
        public void bindData(View convertView, int position, CommentListBean item) {
            // A null item leaves the row's text views unchanged.
            if (item != null) {
                TextView userTextView = ViewHolder.get(convertView, R.id.tv_user);
                userTextView.setText(item.user);
                TextView timeMallTextView = ViewHolder.get(convertView, R.id.tv_time_mall);
                // Concatenates time and mall around a fixed label, e.g. time "10:00" and mall "A"
                // give "10:00 购买自：A"; a null part prints as "null".
                timeMallTextView.setText(item.time + " 购买自：" + item.mall);
                TextView contentTextView = ViewHolder.get(convertView, R.id.tv_content);
                contentTextView.setText(item.content);
            }
        }
    }
}
