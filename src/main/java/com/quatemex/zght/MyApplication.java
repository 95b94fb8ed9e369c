/*
 * Sets up process-wide services when the app starts: the map SDK, the FinalDb database in
 * MyGlobal.DATABASE_PATH, the helper singletons, Bluetooth management and speech, and then it
 * fills the contact caches on a background thread. It also keeps a registry of live activities
 * keyed by class name, so other code can look one up, find the foreground one, or finish all of
 * them on exit. makeText shows messages through one shared Toast and moves to the main thread when
 * it is called from another thread. getInstance returns null until onCreate has run.
 */
package com.quatemex.zght;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.quatemex.framework.tool.FileUtil;
import com.quatemex.zght.common.DataCache;
import com.quatemex.zght.common.DataInit;
import com.quatemex.zght.common.DbUtil;
import com.quatemex.zght.common.MessageDispatch;
import com.quatemex.zght.common.MyGlobal;
import com.quatemex.zght.common.SharedData;
import com.quatemex.zght.common.SysConfig;
import com.quatemex.zght.model.Contact;
import com.quatemex.zght.service.blue.BlueManage;
import com.quatemex.zght.util.ContactsUtil;
import com.quatemex.zght.util.Speech;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.tsz.afinal.FinalDb;

public class MyApplication extends Application {

	/**
	 * Assigned at the start of onCreate and never cleared, so getInstance returns null only before
	 * the application has been created.
	 */
	private static MyApplication instance;

	/**
	 * Built once when the class loads, from the external storage root, and always ends with a
	 * separator so file names can be appended directly.
	 */
	public static String STORE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "hybd" + File.separator + "zght" + File.separator;
	
	public FinalDb fdb;

	public DbUtil dbUtil;

	public SysConfig sysConfig;
	
	public MessageDispatch messageDispatch;
	
	public SharedData sharedData;

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * Keyed by fully qualified class name, so only one instance per activity class is held and
	 * adding a second replaces the first; the concurrent map lets other threads read it.
	 */
	private Map<String, Activity> activitys = new ConcurrentHashMap<String, Activity>();

	/**
	 * Created during application construction on the main thread, so it is bound to the main
	 * looper; makeText relies on this when posting from other threads.
	 */
	public Handler uiHandler = new Handler();
	
	public Speech speech = new Speech();
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that code run later in this method can already reach the application
		// through getInstance.
		instance = this;
		
		SDKInitializer.initialize(getApplicationContext());
		
		// The folder must exist before FinalDb.create opens the database file inside it.
		FileUtil.createFolder(MyGlobal.DATABASE_PATH);
		fdb = FinalDb.create(this, MyGlobal.DATABASE_PATH, MyGlobal.DB_NAME, true);
		dbUtil = DbUtil.getInstance();
		sysConfig = SysConfig.getInstance();
		messageDispatch = MessageDispatch.getInstance();
		sharedData = SharedData.getInstance();
		BlueManage.initialize(this);
		speech.init();
		
		// Runs last because the loader thread uses fdb, sharedData and sysConfig, which are
		// assigned above.
		initData();
	}

	/**
	 * Finishes every registered activity, blocks the calling thread for 1.5 seconds, then ends the
	 * process; exceptions in either step are swallowed, so the exit still goes ahead if finishing
	 * fails.
	 */
	public void exitApp() {
		try {
			Collection<Activity> activitys = getActivityCollection();
			for (Activity activity : activitys) {
				activity.finish();
			}
		} catch (Exception e) {
		}

		try {
			Thread.sleep(1500);
			System.exit(0);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns true only when a non-null activity was stored under its class name.
	 */
	public boolean addActivity(Activity activity) {
		boolean status = false;
		if (activity != null) {
			String pathName = activity.getClass().getName();
			try {
				activitys.put(pathName, activity);
				status = true;
			} catch (Exception e) {
			}
		}
		return status;
	}

	@SuppressWarnings("unchecked")
	public <T> T getActivity(Class<T> activityClazz) {
		Activity targitActivity = null;
		if (activityClazz != null) {
			String pathName = activityClazz.getName();
			targitActivity = activitys.get(pathName);
		}
		return (T) targitActivity;
	}

	/**
	 * Asks the system for the top activity of the foreground task and returns it only if it is
	 * registered here; a null component name throws inside the try and yields null.
	 */
	public Activity getCurrentActivity() {
		Activity currentActivity = null;
		try {
			ComponentName cn = currentActivityComponentName();
			currentActivity = activitys.get(cn.getClassName());
		} catch (Exception e) {
		}
		return currentActivity;
	}

	public ComponentName currentActivityComponentName() {
		ComponentName cn = null;
		try {
			ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
			// Reads only the topmost running task; any failure, such as an empty task list, leaves
			// the result null.
			cn = manager.getRunningTasks(1).get(0).topActivity;
		} catch (Exception e) {
		}
		return cn;
	}

	/**
	 * Returns the removed activity, or null if the class was null or not registered.
	 */
	public Activity removeActivity(Class<?> activity) {
		Activity removeActivit = null;
		if (activity != null) {
			try {
				String pathName = activity.getName();
				removeActivit = activitys.remove(pathName);
			} catch (Exception e) {
			}
		}
		return removeActivit;
	}

	public Collection<Activity> getActivityCollection() {
		// A live view of the map's values, not a copy, so later registrations and removals show up
		// in it.
		return activitys.values();
	}
	
	/**
	 * One static Toast is reused, so a new message replaces the one on screen instead of queuing
	 * behind it.
	 */
	private static Toast toast;
	
	public void makeText(final String content) {
		try {
			// Thread ids are compared to tell whether this is the main thread; a Toast must be
			// created and shown there.
			if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
				if (toast == null) {
					toast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setText(content);
				} else {
					toast.setText(content);
				}
				toast.show();
			} else {
				// Off the main thread, the same create-or-reuse steps are posted to uiHandler to
				// run on the main looper.
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (toast == null) {
							toast = Toast.makeText(instance, content, Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
						} else {
							toast.setText(content);
						}
						toast.show();
					}
				});
			}
		} catch (Exception e) {
		}
	}
	
	@SuppressWarnings("unchecked")
	public void initData() {
		// Loads caches off the main thread; firstInstall runs first so the database is dropped on
		// a first run before anything is read from it.
		new Thread() {

			@Override
			public void run() {
				try {
					firstInstall();

					DataInit.initPhraseData();
					DataInit.initContactsData();

					List<Contact> list = fdb.findAll(Contact.class);
					Map<String, String> map = DataCache.contactCacheMap();
					for (Contact contact : list) {
						String bdNumber = contact.getBeidouNo();
						String phoneNumber = contact.getPhoneNo();
						String name = contact.getName();
						// 联系人缓存
						if (bdNumber.matches("\\d+")) {
							DataCache.putContact(bdNumber, name);
							DataCache.putContact(MyGlobal.normBdNumber(bdNumber), name);
						}
						// Phone numbers are cached only when they are exactly 11 digits.
						if (phoneNumber.matches("\\d{11}")) {
							DataCache.putContact(phoneNumber, name);
						}
					}

					ArrayList<String[]> allSysContacts = ContactsUtil.getAllSysContacts(instance);

					for (String[] contact : allSysContacts) {
						// System contacts go straight into the cache map, with element 1 as the
						// key and element 0 as the value.
						map.put(contact[1], contact[0]);
					}

					// 配置文件缓存
					DataCache.resetBdCenterNumber(null, sysConfig.centerBdNo());
					DataCache.resetPhoneCenterNumber(null, sysConfig.messageCenterNum());

					DataInit.initProperties();
				} catch (Exception e) {
					// Any failure ends the whole load at that point, and the steps after it are
					// skipped.
					System.out.println("MyApplication数据初始化异常:" + e);
				}
			}
			
		}.start();
	}
	
	private void firstInstall() {
		// 首次安装时清空数据库和存储目录
		boolean isFirstInstall = sharedData.getBoolean("isFirstInstall", true);
		// The flag defaults to true, so the wipe runs once; it is cleared before the drop and
		// delete, so a failure in them is not retried on the next start.
		if (isFirstInstall) {
			sharedData.put("isFirstInstall", false);
			fdb.dropDb();
			FileUtil.deleteFile(SysConfig.storePath());
		}
	}
	
}
