/*
 * Base activity that gives each subclass screen its own ProgressDialogFragment, created with the
 * activity and reused for each request it shows.
 */
package com.vellalor.sharkprice.common;

import android.support.v4.app.FragmentActivity;

import com.vellalor.sharkprice.common.view.ProgressDialogFragment;

/**
 * 所有Activity的基类，持有请求时显示的进度框
 */
public class BaseFragmentActivity extends FragmentActivity {
	protected ProgressDialogFragment mProgressDialog = new ProgressDialogFragment();
}
