/*
 * Stand-in for afinal's AjaxCallBack: the callback FinalHttp reports a request through, on the main
 * thread. Subclasses override the events they need; the others do nothing.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** Before the request is sent. */
	public void onStart() {
	}

	/** While the response body is read: count is its length (-1 when unknown), current the bytes read. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status of a refused request, or 0 when no answer came. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
