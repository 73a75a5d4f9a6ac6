// Stand-in for the QQ SDK's IUiListener: the share result callback (never called by the stand-in).
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
