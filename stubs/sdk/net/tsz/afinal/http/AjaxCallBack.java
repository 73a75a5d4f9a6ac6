// Stand-in for the afinal library's AjaxCallBack: the callback FinalHttp answers on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/**
	 * This has no onStart or onLoading, which afinal's AjaxCallBack also offers.
	 */
	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
