/*
 * Dialog base that drops the title bar, blocks cancelling by back key or outside touch, and hides
 * the soft keyboard on dismiss; on show it makes every visible EditText in the window select its
 * text on focus.
 */
package com.velmelio.parent.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
		init();
	}

	public BaseDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	private void init() {
		// Runs from each constructor, so the feature request comes before any setContentView, as
		// Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public void dismiss() {
		// 关闭前收起输入法
		try {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// With no focused view getCurrentFocus returns null; the catch swallows that so
			// super.dismiss still runs.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
		super.dismiss();
	}
	@Override
	public void show() {
		super.show();
		ValidateFieldUtils.setEditTextSelectAllOnFocus(getWindow().getDecorView());
	}

}
