/*
 * Builds a home screen from two fixed icon grids that launch other screens, a link that posts a
 * Home2MainEvent on the default EventBus, an ad banner, and a paged list loaded over HTTP inside a
 * pull-to-refresh scroll view. onCreate fetches the shared ImageLoader, onViewCreated wires views,
 * adapters and listeners, and onActivityCreated, which runs after it, requests page 1. Both pull
 * gestures go through loadActivityData, whose asynchronous callback parses the JSON body with
 * Gson, then replaces or appends the adapter's rows and moves mCurPage, the one piece of paging
 * state. ActivityAdapter draws those rows and opens a detail screen for the tapped item.
 */
package com.vellalor.sharkprice.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.appx.BDBannerAd;
import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.vellalor.sharkprice.R;
import com.vellalor.sharkprice.category.CategoryListActivity;
import com.vellalor.sharkprice.channel.CouponActivity;
import com.vellalor.sharkprice.channel.FavorableDetailActivity;
import com.vellalor.sharkprice.channel.LowPriceActivity;
import com.vellalor.sharkprice.channel.MallNavigationActivity;
import com.vellalor.sharkprice.channel.SaveMoneyActivity;
import com.vellalor.sharkprice.channel.UserRecommendActivity;
import com.vellalor.sharkprice.common.BaseFragment;
import com.vellalor.sharkprice.common.view.AdaptiveListView;
import com.vellalor.sharkprice.common.view.BaseDataAdapter;
import com.vellalor.sharkprice.home.bean.ActivityListItemBean;
import com.vellalor.sharkprice.utils.HttpConstants;
import com.vellalor.sharkprice.utils.KeyConstants;
import com.vellalor.sharkprice.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    /**
     * 下拉刷新ScrollView
     */
    private PullToRefreshScrollView mRefreshScrollView;
    /**
     * 活动推荐ListView
     */
    private AdaptiveListView activityListView;
    /**
     * 活动推荐的adapter
     */
    private ActivityAdapter mActivityAdapter;
    /**
     * Last page that came back non-empty, and 0 until then. Only the success callback changes it,
     * so after a failed or empty answer the next pull-up asks for the same page again.
     */
    private int mCurPage = 0;

    /**
     * 百度联盟广告
     */
    AdView adView;

    /**
     * Built in initBDAPPX and placed inside mAPPXContainer, which is hidden if the banner's data
     * fails to load.
     */
    BDBannerAd bannerAdView;

    /**
     * 百度官方API对应的容器
     */
    private RelativeLayout mAPPXContainer;

    /**
     * Images for the hot-category grid in click order: positions 0 to 4 match the five cases of
     * the click switch and the names in array_hot_category_name. The column count comes from this
     * length, while the item count comes from the string array, so that array must not be longer
     * or getView runs past the end of this one.
     */
    private int[] mHotCategoryResIDArray = new int[]{
            R.drawable.img_iphone,
            R.drawable.img_notebook,
            R.drawable.img_pad,
            R.drawable.img_highheels,
            R.drawable.img_wearable_devices
    };

    /**
     * Icons for the channel grid; positions 0 to 4 pair with the five screens in its click switch,
     * and the same length rule against array_channel_name applies.
     */
    private int[] channelResIDArray = new int[]{
            R.drawable.icon_saving,
            R.drawable.icon_typ,
            R.drawable.icon_recommend,
            R.drawable.icon_coupon,
            R.drawable.icon_mall_nav
    };

    private ImageLoader imageLoader;

    public HomeFragment() {
    }

    /**
     * Sets no arguments, so the fragment needs none to run.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken once, before any view exists, so ActivityAdapter.bindData can use it from the
        // first row on.
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 热门类别
        GridView hotCategoryGridView = (GridView) view.findViewById(R.id.gridview_hot_category);
        // One column per image keeps all hot categories in a single row; five images give five
        // columns.
        hotCategoryGridView.setNumColumns(mHotCategoryResIDArray.length);
        hotCategoryGridView.setAdapter(new HotCategoryAdapter());
        hotCategoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position picks the category id and name passed as extras; position 2, for
                // example, sends "94" and 平板电脑. A position outside 0 to 4 would start the screen
                // with no extras.
                Intent intent = new Intent(getActivity(), CategoryListActivity.class);
                switch (position) {
                    case 0:
                        intent.putExtra(KeyConstants.SMALLID, "57");
                        intent.putExtra(KeyConstants.CATEGORY_NAME, "手机");
                        break;
                    case 1:
                        intent.putExtra(KeyConstants.SMALLID, "86");
                        intent.putExtra(KeyConstants.CATEGORY_NAME, "笔记本电脑");
                        break;
                    case 2:
                        intent.putExtra(KeyConstants.SMALLID, "94");
                        intent.putExtra(KeyConstants.CATEGORY_NAME, "平板电脑");
                        break;
                    case 3:
                        intent.putExtra(KeyConstants.SMALLID, "871");
                        intent.putExtra(KeyConstants.CATEGORY_NAME, "潮流女鞋");
                        break;
                    case 4:
                        intent.putExtra(KeyConstants.SMALLID, "1554");
                        intent.putExtra(KeyConstants.CATEGORY_NAME, "智能穿戴");
                        break;
                }
                getActivity().startActivity(intent);
            }
        });

        // 频道
        GridView channelGridView = (GridView) view.findViewById(R.id.gridview_channel);
        channelGridView.setNumColumns(channelResIDArray.length);
        channelGridView.setAdapter(new ChannelAdapter());
        channelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        // intent is declared in this first case and reused by the later ones,
                        // since all cases of a switch share one scope; only one branch runs per
                        // click.
                        Intent intent = new Intent(getActivity(), SaveMoneyActivity.class);
                        getActivity().startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(getActivity(), LowPriceActivity.class);
                        getActivity().startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(getActivity(), UserRecommendActivity.class);
                        getActivity().startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(getActivity(), CouponActivity.class);
                        getActivity().startActivity(intent);
                        break;
                    case 4:
                        intent = new Intent(getActivity(), MallNavigationActivity.class);
                        getActivity().startActivity(intent);
                        break;
                }
            }
        });

        // 活动推荐
        mRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.sv_home);
        activityListView = (AdaptiveListView) view.findViewById(R.id.lv_activity_recommend);
        activityListView.setFocusable(false);
        mAPPXContainer = (RelativeLayout) view.findViewById(R.id.appx_banner_container);
        // Must come after mAPPXContainer is found, because the banner is added to it and its
        // failure callback hides it.
        initBDAPPX();
        // The adapter must exist before onActivityCreated makes the first request, since the
        // response callback writes into it.
        mActivityAdapter = new ActivityAdapter(getActivity());
        activityListView.setAdapter(mActivityAdapter);
        // BOTH enables both gestures: pulling down reloads page 1 and pulling up asks for the next
        // page, through the two callbacks below.
        mRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshScrollView.setOnRefreshListener(this);

        TextView moreText = (TextView) view.findViewById(R.id.more_text);
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment only posts the event; whatever listens on the default bus decides
                // what the tap does.
                EventBus.getDefault().post(new Home2MainEvent());
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Page 1 makes the callback replace the list and reset mCurPage to 1.
        loadActivityData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // With mCurPage at 3 this asks for page 4. The counter moves only when an answer arrives,
        // so two pulls made before that both ask for page 4.
        loadActivityData(mCurPage + 1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load, made once the views and adapter from onViewCreated exist.
        loadActivityData(1);
    }

    /**
     * 加载活动推荐
     */
    private void loadActivityData(final int page) {
        // A new HttpUtils and parameter set are made per call; page is final so the callback can
        // tell whether to replace or append.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("jsoncallback", "?");
        requestParams.addQueryStringParameter("methodName", "getcuxiaolist");
        // Sent as decimal text, so 2 becomes "2".
        requestParams.addQueryStringParameter("page", page + "");
        // send returns at once and the outcome arrives later through onSuccess or onFailure, so
        // nothing after this call can rely on the new data.
        httpUtils.send(HttpRequest.HttpMethod.GET, HttpConstants.API_HOST, requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Ended before parsing, so the indicator stops whatever the body holds.
                        mRefreshScrollView.onRefreshComplete();
                        Gson gson = new Gson();
                        List<ActivityListItemBean> activityList;
                        try {
                            // The anonymous TypeToken subclass keeps the generic type, so Gson
                            // builds a List of ActivityListItemBean, and the body must be a JSON
                            // array. An empty body yields null, which the check below treats like
                            // an empty list.
                            activityList = gson.fromJson(responseInfo.result, new TypeToken<List<ActivityListItemBean>>(){}.getType());
                        } catch (JsonSyntaxException e) {
                            // A body that is not the API's JSON is a failed request.
                            onFailure(new HttpException(e), e.getMessage());
                            // Also needed because activityList is not assigned on this path.
                            return;
                        }
                        if (activityList != null && activityList.size() > 0){
                            // Page 1 replaces the rows and sets the counter to 1; other pages
                            // append and add one. From mCurPage 2, a non-empty page 3 appends and
                            // leaves mCurPage at 3.
                            if (page == 1) {
                                mActivityAdapter.setData(activityList);
                                mCurPage = 1;
                            }else {
                                mActivityAdapter.addData(activityList);
                                mCurPage++;
                            }
                        }else {
                            // Shown for an empty first page too, and the current list is kept. The
                            // fragment may have been detached before the answer came.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Only the indicator is ended: no message is shown and mCurPage stays, so
                        // the next pull-up retries the same page.
                        mRefreshScrollView.onRefreshComplete();
                    }
                });
    }

    /**
     * 活动推荐的adapter
     */
    class ActivityAdapter extends BaseDataAdapter<ActivityListItemBean> {

        public ActivityAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.item_listview_activity_recommend;
        }

        @Override
        public void bindData(View convertView, final int pos, final ActivityListItemBean item) {

            // A null item leaves the row untouched; img and title are used below without null
            // checks, so both must be set.
            if (item == null) {
                return;
            }
            ImageView recommendImageView = ViewHolder.get(convertView, R.id.iv_recommend);
            // Every single quote is removed from the image address before loading, so an address
            // wrapped in quotes loads without them.
            String imgUrl = item.img.replaceAll("'", "");
            imageLoader.displayImage(imgUrl, recommendImageView);

            TextView titleTextView = ViewHolder.get(convertView, R.id.tv_title);
            // Title and subtitle joined by one space; a null subTitle would print as the text
            // null.
            String title = item.title + " " + item.subTitle;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            // The red span starts one past the title and runs to the end, so only the subtitle is
            // red. With title "Sale" and subTitle "50%", the text is "Sale 50%" and the span
            // covers 5 to 8.
            spannableStringBuilder.setSpan(redSpan, item.title.length() + 1, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            titleTextView.setText(spannableStringBuilder);

            TextView mallTextView = ViewHolder.get(convertView, R.id.tv_mall);
            mallTextView.setText(item.mall);
            RelativeLayout recommendLayout = ViewHolder.get(convertView, R.id.relative_recommend);
            // A new listener is set on every bind, replacing the old one, so a reused row opens
            // the item it now shows.
            recommendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), FavorableDetailActivity.class);
                    // The detail screen receives only the item's id.
                    intent.putExtra(KeyConstants.ID, item.id);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 热门分类
     */
    class HotCategoryAdapter extends BaseAdapter {
        /**
         * Read when the adapter is built in onViewCreated; getResources needs the fragment
         * attached to its activity.
         */
        String[] nameArray = getResources().getStringArray(R.array.array_hot_category_name);

        public HotCategoryAdapter() {
            super();
        }

        @Override
        public int getCount() {
            // The item count follows this name array, not the image array.
            return nameArray != null ? nameArray.length : 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end give null instead of throwing.
            return nameArray != null && position < nameArray.length ? nameArray[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is passed in; a recycled one is
            // filled again with this position's image and name.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_gridview_hot_category, null);
            }
            ImageView imageView = ViewHolder.get(convertView, R.id.iv);
            imageView.setImageResource(mHotCategoryResIDArray[position]);
            TextView textView = ViewHolder.get(convertView, R.id.tv);
            textView.setText(nameArray[position]);
            return convertView;
        }
    }

    /**
     * 频道
     */
    class ChannelAdapter extends BaseAdapter {
        /**
         * Same pattern as HotCategoryAdapter but with channel names; its rows reuse the
         * hot-category item layout.
         */
        String[] nameArray = getResources().getStringArray(R.array.array_channel_name);

        public ChannelAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return nameArray != null ? nameArray.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return nameArray != null && position < nameArray.length ? nameArray[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_gridview_hot_category, null);
            }
            ImageView imageView = ViewHolder.get(convertView, R.id.iv);
            imageView.setImageResource(channelResIDArray[position]);
            TextView textView = ViewHolder.get(convertView, R.id.tv);
            textView.setText(nameArray[position]);
            return convertView;
        }
    }

    private void initBaiduBanner() {
        AdSettings.setKey(new String[] {"baidu", "中 国 "});
        String adPlaceId = "YOUR_AD_PLACE_ID";
        adView = new AdView(getActivity(), adPlaceId);
        // 设置监听器
        adView.setListener(new AdViewListener() {
            public void onAdSwitch() {}
            public void onAdShow(JSONObject info) {}
            public void onAdReady(AdView adView) {}
            public void onAdFailed(String reason) {
                activityListView.removeHeaderView(adView);
            }
            public void onAdClick(JSONObject info) {}
            public void onVideoStart() {}
            public void onVideoFinish() {}
        });
        activityListView.addHeaderView(adView);
    }

    /**
     * Creates the banner, sets its listener, and only then adds it to the container, which must
     * already be found.
     */
    private void initBDAPPX(){
        bannerAdView = new BDBannerAd(getActivity(), "YOUR_APPX_API_KEY", "YOUR_APPX_AD_ID");
        bannerAdView.setAdSize(0);
        bannerAdView.setAdListener(new BDBannerAd.BannerAdListener() {
            @Override
            public void onAdvertisementDataDidLoadSuccess() {

            }

            @Override
            public void onAdvertisementDataDidLoadFailure() {
                // GONE rather than INVISIBLE, so the empty container takes no space in the layout.
                mAPPXContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdvertisementViewDidShow() {

            }

            @Override
            public void onAdvertisementViewDidClick() {

            }

            @Override
            public void onAdvertisementViewWillStartNewIntent() {

            }
        });
        mAPPXContainer.addView(bannerAdView);
    }
}
