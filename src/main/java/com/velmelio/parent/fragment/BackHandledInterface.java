/*
 * Declares one callback that receives a BackHandledFragment as the selected fragment.
 */
package com.velmelio.parent.fragment;

public interface BackHandledInterface {

	public void setSelectedFragment(BackHandledFragment selectedFragment);
	
}
