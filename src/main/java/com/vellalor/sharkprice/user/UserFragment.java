/*
 * Builds the user screen from a version-update row, a feedback row and an area that hosts a
 * recommendation ad. Tapping the version row starts a forced update check. Its outcome reaches an
 * update listener, which onViewCreated registers through a static call and onDestroyView clears.
 * The ad is anchored to wallLayout. It is built and loaded in onActivityCreated, after the view
 * exists, and destroyed together with the view. A grid app wall can also be built and shown, but
 * initAppWall must run before showAppWall.
 */
package com.vellalor.sharkprice.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.mobads.RecommendAd;
import com.vellalor.sharkprice.R;
import com.vellalor.sharkprice.common.BaseFragment;
import com.qq.e.ads.appwall.GridAPPWall;
import com.qq.e.ads.appwall.GridAPPWallListener;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class UserFragment extends BaseFragment {
    /**
     * Assigned only in initAppWall; showAppWall dereferences it, so it is null unless initAppWall
     * ran first.
     */
    private GridAPPWall mAppWall;
    RecommendAd recommendAd;
    /**
     * Set in onViewCreated and then used as the anchor for the recommendation ad built in
     * onActivityCreated.
     */
    private View wallLayout;

    public static UserFragment newInstance() {
        UserFragment fragment = new UserFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 版本更新
        View versionLayout = view.findViewById(R.id.version_update_layout);
        versionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result of this check arrives asynchronously in the update listener
                // registered below.
                UmengUpdateAgent.forceUpdate(getActivity().getApplicationContext());
            }
        });
        // 检测更新
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                // The activity checks matter because the result can arrive after the fragment is
                // detached; status codes other than 1, 2 and 3 are ignored.
                switch (updateStatus) {
                    case 1: // 没有更新
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "没有更新", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2: // 显示更新对话框
                        if (getActivity() != null) {
                            UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
                        }
                        break;
                    case 3: // 超时
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "超时", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });

        // 用户帮助和意见反馈
        View feedbackLayout = view.findViewById(R.id.user_feedback_layout);
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new feedback agent is created on each tap.
                FeedbackAgent agent = new FeedbackAgent(getActivity());
                agent.startFeedbackActivity();
            }
        });

        // app Wall
        wallLayout = view.findViewById(R.id.app_layout);
        wallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ad needs wallLayout, which onViewCreated set earlier in the lifecycle.
        initBaiduWall();
    }

    private void initAppWall() {
        // Among the callbacks, only onNoAD reacts, with a toast; dismissal and presentation do
        // nothing.
        mAppWall = new GridAPPWall(getActivity(), "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", new GridAPPWallListener() {
            @Override
            public void onADDismissed() {

            }

            @Override
            public void onNoAD(int errorCode) { // 无广告数据时回调
                Toast.makeText(getActivity(), getString(R.string.no_app_data), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onADPresent() {
            }
        });
    }

    private void showAppWall() {
        // Shows the wall at a zero offset on both axes.
        mAppWall.showRelativeTo(0, 0);
    }

    private void initBaiduWall() {
        String adPlaceId = "YOUR_BAIDU_AD_PLACE_ID";
        // Binds the ad to wallLayout under the given place ID; every event callback below is left
        // empty.
        RecommendAd.Builder builder = new RecommendAd.Builder(wallLayout, adPlaceId);
        builder.setEventListener(new RecommendAd.RecmdEventListener() {

            @Override
            public void onIconBindFailed(String reason) {

            }

            @Override
            public void onIconClick() {

            }

            @Override
            public void onIconShow() {

            }
        });
        recommendAd = builder.build();
        // Loads with the current activity as its context.
        recommendAd.load(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // recommendAd is assigned only in initBaiduWall, which runs from onActivityCreated, once
        // for each view; the update listener is set again by the next onViewCreated.
        recommendAd.destroy();
        // Clearing the static listener stops the update agent from calling back into this fragment
        // after its view is gone.
        UmengUpdateAgent.setUpdateListener(null);
    }
}
