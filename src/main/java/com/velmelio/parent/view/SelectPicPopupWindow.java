/*
 * Builds the share menu from R.layout.popup_share and wraps it in a focusable, full-width
 * PopupWindow. The caller's listener is attached to the four share buttons, so it must tell them
 * apart by view id. The cancel button and outside touches close the window.
 */
package com.velmelio.parent.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.soldebex.activity.R;

/**
 * 分享弹窗：微信好友、朋友圈、QQ、微博。
 * 内含一个PopupWindow，只有showAtLocation(View,...)一个显示方法（findViewById返回泛型时不会与IBinder重载混淆）
 * 
 */
public class SelectPicPopupWindow {
	/**
	 * Created once in the constructor and used for both showing and dismissing, so the same
	 * instance can be shown again after it is dismissed.
	 */
	private PopupWindow popupWindow;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		// Inflated without a parent, so the root's layout parameters come only from the sizes
		// passed to the PopupWindow below.
		View view = LayoutInflater.from(context).inflate(R.layout.popup_share, null);
		view.findViewById(R.id.btn_take_weixinf).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_wei_peng).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_take_qq).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_sina).setOnClickListener(itemsOnClick);
		// 取消
		view.findViewById(R.id.btn_share_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// The last argument makes the window focusable, so it takes key events such as back while
		// it is shown.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 点击外部关闭
		popupWindow.setOutsideTouchable(true);
		// A fully transparent background. Without a background drawable, outside touches and the
		// back key do not dismiss a PopupWindow on older platform versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
