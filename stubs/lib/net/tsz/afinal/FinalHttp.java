/*
 * Stand-in for afinal's FinalHttp: a plain HTTP GET/POST over HttpURLConnection, run on a worker
 * thread, reporting onStart, onLoading, then onSuccess with the body text or onFailure through an
 * AjaxCallBack on the main thread. Only the members RemoteDataUtil calls.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls onStart on the main looper and reads on a new thread. It posts onLoading after each read,
 * then onSuccess or onFailure, back to the main looper.
 */
public class FinalHttp {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String charset = "utf-8";
	private int timeout = 10000;

	public void configCharset(String charSet) {
		this.charset = charSet;
	}

	/** Connect and read timeout in milliseconds. */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void get(String url, AjaxCallBack<String> callBack) {
		send("GET", url, callBack);
	}

	/**
	 * params is ignored and nothing is added to the URL, unlike afinal, which appends them as a
	 * query string.
	 */
	public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		send("GET", url, callBack);
	}

	public void post(String url, AjaxCallBack<String> callBack) {
		send("POST", url, callBack);
	}

	/**
	 * params is ignored and the body sent is empty, unlike afinal, which posts them as the request
	 * body.
	 */
	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		send("POST", url, callBack);
	}

	private void send(final String method, final String url, final AjaxCallBack<String> callBack) {
		final String charsetName = charset;
		final int timeoutMs = timeout;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
				new Thread(new Runnable() {
					@Override
					public void run() {
						request(method, url, charsetName, timeoutMs, callBack);
					}
				}).start();
			}
		});
	}

	private void request(String method, String url, String charsetName, int timeoutMs,
			final AjaxCallBack<String> callBack) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(timeoutMs);
			conn.setReadTimeout(timeoutMs);
			if ("POST".equals(method)) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charsetName);
				conn.getOutputStream().close();
			}
			final int status = conn.getResponseCode();
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			final long count = conn.getContentLength();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					final long current = out.size();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onLoading(count, current);
						}
					});
				}
				in.close();
			}
			final String body = out.toString(charsetName);
			if (status >= 400) {
				final String msg = body.length() > 0 ? body : conn.getResponseMessage();
				fail(callBack, new IOException("HTTP " + status), status, msg);
			} else {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onSuccess(body);
					}
				});
			}
		} catch (IOException e) {
			fail(callBack, e, 0, e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void fail(final AjaxCallBack<String> callBack, final Throwable t, final int errorNo, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, msg);
			}
		});
	}
}
