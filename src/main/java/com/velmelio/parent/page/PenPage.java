/*
 * Page subclass that adds nothing to BasePage beyond passing the hosting activity up.
 */
package com.velmelio.parent.page;

import android.support.v4.app.FragmentActivity;

import com.velmelio.parent.base.BasePage;

public class PenPage extends BasePage {

	public PenPage(FragmentActivity activity) {
		super(activity);
	}
}
