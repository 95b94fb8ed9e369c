package com.quatemex.zght;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatemex.terminal.TerminalHost;
import com.quatemex.zght.activity.MainActivity;
import com.quatemex.zght.common.DataCache;
import com.quatemex.zght.common.DataInit;
import com.quatemex.zght.common.DbUtil;
import com.quatemex.zght.common.MessageDispatch;
import com.quatemex.zght.common.SyncUtil;
import com.quatemex.zght.common.core.SendMessageUtil;
import com.quatemex.zght.model.Contact;
import com.quatemex.zght.service.blue.BlueInOutProxy;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helper: runs the app's screens as a person reaches them from MainActivity, following the
 * intents the app itself starts, with the terminal stand-in behind TerminalHost.
 */
public class AppRun {
	public final TerminalHost host = new TerminalHost();

	{
		thisApplication();
	}

	public final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

	{
		// The start's background load (which empties the database on a first run, then seeds the
		// centre contact) is done before a test reads or changes the data.
		MyApplication app = MyApplication.getInstance();
		if (!TerminalHost.waitFor(() -> app.fdb.count(Contact.class) > 0, 5000)) {
			throw new AssertionError("the start's load did not end");
		}
	}

	/**
	 * Robolectric makes a new application for each test but keeps the classes loaded, so the app's
	 * holders that keep the application in a static field (as one process keeps one) are pointed at
	 * this test's application.
	 */
	private static void thisApplication() {
		MyApplication app = MyApplication.getInstance();
		try {
			for (Class<?> c : new Class<?>[] { MessageDispatch.class, SendMessageUtil.class, DataCache.class, DataInit.class,
					SyncUtil.class, BlueInOutProxy.class, DbUtil.class }) {
				for (Field f : c.getDeclaredFields()) {
					if (f.getType() == MyApplication.class) {
						f.setAccessible(true);
						f.set(Modifier.isStatic(f.getModifiers()) ? null : DbUtil.getInstance(), app);
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	/** Connects to the terminal the way the app does. */
	public AppRun connect() {
		if (!host.connect()) {
			throw new AssertionError("terminal not connected");
		}
		return this;
	}

	/** The screen of a main tab (and of a tab inside it), opened from its tab's own intent. */
	public Activity tab(String... titles) {
		Activity screen = main;
		for (String title : titles) {
			screen = tabScreen(screen, title).get();
		}
		return screen;
	}

	/** The screen of a tab of the given host, opened from its tab's own intent, with its controller for closing it. */
	public static <T extends Activity> ActivityController<T> tabScreen(Activity host, String title) {
		return AppRun.<T>controller(shadowOf(shadowOf(((TabActivity) host).getTabHost()).getSpecByTag(title)).getContentAsIntent()).setup();
	}

	/** Opens the screen an intent names, as Android would, and shows it. */
	public static <T extends Activity> T open(Intent intent) {
		return AppRun.<T>controller(intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> controller(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen the given one started last (null when none), opened. */
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : AppRun.<T>open(intent);
	}

	/** Hands a screen's result back to the screen that asked for it. */
	public static void result(Activity caller, Activity answered) {
		shadowOf(caller).receiveResult(answered.getIntent(), shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
	}

	public static void click(Activity screen, int id) {
		View v = screen.findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + screen.getResources().getResourceEntryName(id));
		}
		v.performClick();
		TerminalHost.idle();
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	public static String toast() {
		TerminalHost.idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The dialog on screen now, or null. */
	public static Dialog dialog() {
		TerminalHost.idle();
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Presses an alert dialog's button (DialogInterface.BUTTON_POSITIVE …). */
	public static void press(Dialog d, int which) {
		((AlertDialog) d).getButton(which).performClick();
		TerminalHost.idle();
	}

	/** Every text a view tree shows, for finding what a person sees. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
