package com.vellalor.sharkprice.common.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * 加载中的进度框
 */
public class ProgressDialogFragment extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ProgressBar progressBar = new ProgressBar(getActivity());
		progressBar.setIndeterminate(true);
		return progressBar;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// The fragment manager is set from show() until the dialog is removed, so a second load
		// while the dialog is up keeps the one dialog.
		if (getFragmentManager() == null) {
			super.show(manager, tag);
		}
	}

	@Override
	public void dismiss() {
		// The answer may arrive after the dialog was cancelled or the screen saved its state.
		if (getFragmentManager() != null) {
			dismissAllowingStateLoss();
		}
	}
}
