/*
 * Base for pages built on an activity: the constructor calls initView, which inflates base_page,
 * keeps its content FrameLayout in flContent and returns the view stored in rootView, while
 * initData is an empty hook.
 */
package com.velmelio.parent.base;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.soldebex.activity.R;

/**
 * 页面的基本实现对象
 *
 */
public class BasePage {
    public FrameLayout flContent;

    public Activity activity;

    public View rootView;

    public BasePage(FragmentActivity activity) {
        this.activity = activity;
        rootView = initView();
    }

    public View initView() {
        View view = View.inflate(activity, R.layout.base_page, null);
        flContent = (FrameLayout) view.findViewById(R.id.fl_base_pager_content);
        return view;
    }

    public void initData() {
    }
}
