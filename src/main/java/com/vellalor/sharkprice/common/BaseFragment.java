/*
 * Base fragment that gives each subclass its own ProgressDialogFragment, created with the fragment
 * and reused for each request it shows progress for.
 */
package com.vellalor.sharkprice.common;

import android.support.v4.app.Fragment;

import com.vellalor.sharkprice.common.view.ProgressDialogFragment;

/**
 * 所有Fragment的基类，持有请求时显示的进度框
 */
public class BaseFragment extends Fragment {
	protected ProgressDialogFragment mProgressDialog = new ProgressDialogFragment();
}
