// Stand-in for the Baidu map SDK's offline map manager. It serves a small fixed city list (a few
// municipalities and provinces with their cities) and pretends to download: a started city moves
// up 10 percent every PROGRESS_STEP_MS on the main looper until it is finished, and every live
// manager's listener hears TYPE_DOWNLOAD_UPDATE with the city id at each step. The downloads are
// shared by all managers of the process, as the SDK's storage would be.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MKOfflineMap {
	public static final long PROGRESS_STEP_MS = 500;

	private static final List<MKOLSearchRecord> CITIES = new ArrayList<MKOLSearchRecord>();
	private static final Map<Integer, MKOLUpdateElement> DOWNLOADS = new LinkedHashMap<Integer, MKOLUpdateElement>();
	private static final Map<Integer, Runnable> STEPS = new LinkedHashMap<Integer, Runnable>();
	private static final List<MKOfflineMap> LIVE = new ArrayList<MKOfflineMap>();
	private static Handler handler;

	static {
		CITIES.add(city(1, "北京市", 95));
		CITIES.add(city(2, "上海市", 80));
		CITIES.add(city(3, "天津市", 52));
		CITIES.add(city(4, "重庆市", 61));
		CITIES.add(province(10, "河北省", city(11, "石家庄市", 18), city(12, "唐山市", 14), city(13, "保定市", 16)));
		CITIES.add(province(20, "广东省", city(21, "广州市", 40), city(22, "深圳市", 36), city(23, "珠海市", 9)));
		CITIES.add(province(30, "四川省", city(31, "成都市", 38), city(32, "绵阳市", 11), city(33, "乐山市", 0)));
	}

	private MKOfflineMapListener listener;

	/** sizeMb 0 gives a city of 600K. */
	private static MKOLSearchRecord city(int id, String name, int sizeMb) {
		MKOLSearchRecord r = new MKOLSearchRecord();
		r.cityID = id;
		r.cityName = name;
		r.cityType = MKOLSearchRecord.TYPE_CITY;
		r.size = sizeMb > 0 ? sizeMb * 1024 * 1024 + id * 40960 : 600 * 1024;
		return r;
	}

	private static MKOLSearchRecord province(int id, String name, MKOLSearchRecord... cities) {
		MKOLSearchRecord r = new MKOLSearchRecord();
		r.cityID = id;
		r.cityName = name;
		r.cityType = MKOLSearchRecord.TYPE_PROVINCE;
		r.childCities = new ArrayList<MKOLSearchRecord>();
		for (MKOLSearchRecord c : cities) {
			r.childCities.add(c);
			r.size += c.size;
		}
		return r;
	}

	private static MKOLSearchRecord find(int cityId) {
		for (MKOLSearchRecord r : CITIES) {
			if (r.cityID == cityId)
				return r;
			if (r.childCities != null)
				for (MKOLSearchRecord c : r.childCities)
					if (c.cityID == cityId)
						return c;
		}
		return null;
	}

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		synchronized (LIVE) {
			if (!LIVE.contains(this))
				LIVE.add(this);
		}
		return true;
	}

	/** Every downloadable municipality and province; provinces hold their cities in childCities. */
	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		return new ArrayList<MKOLSearchRecord>(CITIES);
	}

	/** The municipalities and the first city of each province. */
	public ArrayList<MKOLSearchRecord> getHotCityList() {
		ArrayList<MKOLSearchRecord> hot = new ArrayList<MKOLSearchRecord>();
		for (MKOLSearchRecord r : CITIES)
			hot.add(r.childCities == null ? r : r.childCities.get(0));
		return hot;
	}

	/** Starts or resumes the download of a city or province; false for an unknown id. */
	public boolean start(int cityId) {
		MKOLSearchRecord record = find(cityId);
		if (record == null)
			return false;
		synchronized (MKOfflineMap.class) {
			MKOLUpdateElement e = DOWNLOADS.get(cityId);
			if (e == null) {
				e = new MKOLUpdateElement();
				e.cityID = cityId;
				e.cityName = record.cityName;
				e.size = record.size;
				DOWNLOADS.put(cityId, e);
			}
			if (e.status == MKOLUpdateElement.FINISHED || STEPS.containsKey(cityId))
				return true;
			e.status = MKOLUpdateElement.DOWNLOADING;
			scheduleStep(e);
			return true;
		}
	}

	private static void scheduleStep(final MKOLUpdateElement e) {
		if (handler == null)
			handler = new Handler(Looper.getMainLooper());
		Runnable step = new Runnable() {
			@Override
			public void run() {
				synchronized (MKOfflineMap.class) {
					STEPS.remove(e.cityID);
					if (DOWNLOADS.get(e.cityID) != e || e.status != MKOLUpdateElement.DOWNLOADING)
						return;
					e.ratio = Math.min(100, e.ratio + 10);
					if (e.ratio == 100)
						e.status = MKOLUpdateElement.FINISHED;
					else
						scheduleStep(e);
				}
				notifyLive(e.cityID);
			}
		};
		STEPS.put(e.cityID, step);
		handler.postDelayed(step, PROGRESS_STEP_MS);
	}

	private static void notifyLive(int cityId) {
		List<MKOfflineMap> live;
		synchronized (LIVE) {
			live = new ArrayList<MKOfflineMap>(LIVE);
		}
		for (MKOfflineMap m : live)
			if (m.listener != null)
				m.listener.onGetOfflineMapState(MKOfflineMapListener.TYPE_DOWNLOAD_UPDATE, cityId);
	}

	private static void stopStep(int cityId) {
		Runnable step = STEPS.remove(cityId);
		if (step != null)
			handler.removeCallbacks(step);
	}

	/** Suspends a running download; false when the city is not downloading. */
	public boolean pause(int cityId) {
		synchronized (MKOfflineMap.class) {
			MKOLUpdateElement e = DOWNLOADS.get(cityId);
			if (e == null || e.status != MKOLUpdateElement.DOWNLOADING)
				return false;
			stopStep(cityId);
			e.status = MKOLUpdateElement.SUSPENDED;
			return true;
		}
	}

	/** Deletes a city's download, finished or not; false when there is none. */
	public boolean remove(int cityId) {
		synchronized (MKOfflineMap.class) {
			stopStep(cityId);
			return DOWNLOADS.remove(cityId) != null;
		}
	}

	/** The download of one city, or null when it was never started or was removed. */
	public MKOLUpdateElement getUpdateInfo(int cityId) {
		synchronized (MKOfflineMap.class) {
			return DOWNLOADS.get(cityId);
		}
	}

	/** Every download, in the order they were started; empty when there is none. */
	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		synchronized (MKOfflineMap.class) {
			return new ArrayList<MKOLUpdateElement>(DOWNLOADS.values());
		}
	}

	/** Stops this manager's callbacks; downloads go on. */
	public void destroy() {
		listener = null;
		synchronized (LIVE) {
			LIVE.remove(this);
		}
	}
}
