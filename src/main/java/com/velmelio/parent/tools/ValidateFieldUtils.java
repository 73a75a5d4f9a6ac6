/*
 * Walks a view tree depth-first to find visible EditText fields, test whether they are all blank,
 * or turn on select-all-on-focus; BaseDialog.show uses the last on its decor view. Visibility is
 * read only on each EditText, not on its parents.
 */
package com.velmelio.parent.tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class ValidateFieldUtils {

	public static boolean isAllNull(List<EditText> validateFields) {
		boolean isAllNull = true;
		// A null or empty list counts as not all blank.
		if (validateFields == null || validateFields.size() == 0)
			return false;
		for (EditText et : validateFields) {
			if (!StringUtils.isBlank(et.getText().toString())) {
				isAllNull = false;
				break;
			}
		}
		return isAllNull;
	}

	public static boolean isAllEditTextNull(View view) {
		boolean isAllNull = true;
		if (view instanceof ViewGroup) {
			ViewGroup vp = (ViewGroup) view;
			int size = vp.getChildCount();
			for (int i = 0; i < size; i++) {
				View v = vp.getChildAt(i);
				// Stops at the first child holding visible text; a group with no children or only
				// hidden fields stays true.
				isAllNull = isAllEditTextNull(v);
				if (!isAllNull)
					return isAllNull;
			}
		} else if (view instanceof EditText) {
			EditText edt = (EditText) view;
			if (edt.getVisibility() == View.VISIBLE) {
				isAllNull = StringUtils.isBlank(edt.getText().toString());
			}
		}
		return isAllNull;
	}

	public static List<EditText> getEditText(View view) {
		List<EditText> edtLs = new ArrayList<EditText>();
		if (view instanceof ViewGroup) {
			ViewGroup vp = (ViewGroup) view;
			int size = vp.getChildCount();
			for (int i = 0; i < size; i++) {
				View v = vp.getChildAt(i);
				// Fields are added in child order, so the list follows layout order depth-first.
				edtLs.addAll(getEditText(v));
			}
		} else if (view instanceof EditText) {
			EditText edt = (EditText) view;
			if (edt.getVisibility() == View.VISIBLE) {
				edtLs.add(edt);
			}
		}
		return edtLs;
	}

	public static void setEditTextSelectAllOnFocus(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup vp = (ViewGroup) view;
			int size = vp.getChildCount();
			for (int i = 0; i < size; i++) {
				View v = vp.getChildAt(i);
				setEditTextSelectAllOnFocus(v);
			}
		} else if (view instanceof EditText) {
			EditText edt = (EditText) view;
			// Only visible fields are changed; a field shown later keeps its earlier select-all
			// setting.
			if (edt.getVisibility() == View.VISIBLE) {
				edt.setSelectAllOnFocus(true);
			}
		}
	}



}
