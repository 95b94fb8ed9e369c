/*
 * Wraps the app's private "sharedData" preferences file in one lazily created instance, with typed
 * reads and writes. Each put calls commit(), which writes synchronously, so the value is stored by
 * the time the call returns and survives a restart.
 */
package com.quatemex.zght.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.quatemex.zght.MyApplication;

/**
 * 简单的键值存储，应用重启后仍保留
 */
public class SharedData {
	private static SharedData sharedData;
	private SharedPreferences preferences;

	private SharedData() {
		preferences = MyApplication.getInstance().getSharedPreferences("sharedData", Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that two threads calling this for the first time cannot create two wrappers.
	 */
	public static synchronized SharedData getInstance() {
		if (sharedData == null) {
			sharedData = new SharedData();
		}
		return sharedData;
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void put(String key, String value) {
		// commit() blocks the calling thread until the write finishes.
		preferences.edit().putString(key, value).commit();
	}

	public void put(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public void put(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}
}
