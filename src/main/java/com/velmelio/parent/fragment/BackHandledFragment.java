/*
 * Base for fragments that can consume the Back key: the host calls onBackPressed and skips its own
 * handling when it returns true.
 */
package com.velmelio.parent.fragment;

import android.support.v4.app.Fragment;

/**
 * 能处理返回键的Fragment：显示时告诉宿主Activity（BackHandledInterface）自己是当前Fragment
 * 
 */
public abstract class BackHandledFragment extends Fragment {

	/**
	 * 返回键按下时由宿主调用
	 * 
	 * @return true 表示已处理，宿主不再处理
	 */
	public abstract boolean onBackPressed();

	/**
	 * Registers itself with the host after super.onStart, so the most recently started fragment
	 * receives Back. The host activity must implement BackHandledInterface, or the cast throws
	 * ClassCastException.
	 */
	@Override
	public void onStart() {
		super.onStart();
		((BackHandledInterface) getActivity()).setSelectedFragment(this);
	}
}
