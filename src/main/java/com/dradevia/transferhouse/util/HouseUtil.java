/*
 * Static helpers for an Android house-listing app: date strings, network and device-identity
 * checks, a shared "housetransfer" preferences file, serialized files for the logged-in user and
 * two house-list caches, code-to-label lookups, and scheduling of a repeating data-load service.
 * Several values are memoized in static fields (user, device id, two timestamps, the read-house
 * map), which each getter fills lazily from disk or preferences and each setter updates together
 * with storage. The cache savers write the object file first and only then record its timestamp in
 * preferences, and the loaders read both back into a cache bean. checkLoginToken ties the user
 * file to the UI by logging out and posting to a static Handler.
 */
package com.dradevia.transferhouse.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Toast;

import com.dradevia.transferhouse.R;
import com.dradevia.transferhouse.activity.AC_HouseTransfer_Login;
import com.dradevia.transferhouse.bean.HouseListCacheBean;
import com.dradevia.transferhouse.bean.HouseListResponseBean;
import com.dradevia.transferhouse.bean.PushHouseListCacheBean;
import com.dradevia.transferhouse.bean.UserBean;
import com.dradevia.transferhouse.dao.PhoneNumberDao;
import com.dradevia.transferhouse.factory.DaoFactory;
import com.dradevia.transferhouse.service.PhoneDataLoadService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;

public class HouseUtil {
	public static String ids = "";
	/**
	 * Shared by every date helper below; the four patterns give full timestamp, date only, year
	 * only, and month-day with time.
	 */
	public final static SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public final static SimpleDateFormat dateFormatter = new SimpleDateFormat(
			"yyyy-MM-dd");
	public final static SimpleDateFormat year_formatter = new SimpleDateFormat(
			"yyyy");
	public final static SimpleDateFormat month_datetime_formatter = new SimpleDateFormat(
			"MM-dd HH:mm:ss");
	/**
	 * Starts at -2 until setNetState runs; afterwards -1 means no usable network and any value of
	 * zero or more is the active network's ConnectivityManager type.
	 */
	public static int netType = -2;
	/**
	 * Memoized device id filled by getIMEI; once non-empty it is returned without querying the
	 * system again.
	 */
	private static String imei;

	/**
	 * In-memory copy of the user serialized to user.txt; set by setLastLoginUserBean, reloaded by
	 * getLastLoginUserBean(Context), cleared by LogOut.
	 */
	private static UserBean lastLoginUserBean = null;

	public static String getCurrentMonthDateTime() {
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return month_datetime_formatter.format(curDate);
	}

	/**
	 * Joins the target text of every token HanziToPinyin returns for the input and upper-cases the
	 * result; an input yielding no tokens gives "".
	 */
	public static String getFirstChars(String chinese) {
		ArrayList<HanziToPinyin.Token> pingYinToken = HanziToPinyin.getInstance()
				.get(chinese);
		String pingyin = "";
		for (HanziToPinyin.Token py : pingYinToken) {
			pingyin += py.target;
		} // 连接
		return pingyin.toUpperCase();
	}

	/**
	 * Prefers the last GPS fix and falls back to the network provider's fix; the result is null
	 * when neither provider has one.
	 */
	public static Location getLocation(Context context) {

		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Location lastLocation = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (lastLocation == null)
			lastLocation = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		return lastLocation;
	}

	public static String getNewGuid() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}

	/**
	 * Closes the stream itself once parsing succeeds, so callers must not reuse it; a parse
	 * failure throws before the close.
	 */
	public static Element parseDocument(InputStream inputStream)
			throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document d = db.parse(inputStream);
		inputStream.close();
		return d.getDocumentElement();
	}

	/**
	 * Unlike parseDocument this leaves the stream open, because the pull parser reads from it
	 * lazily; the caller closes it after parsing.
	 */
	public static XmlPullParser parseDocumentByPull(InputStream inputStream)
			throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		return parser;
	}

	/**
	 * Same availability test as setNetState but without updating netType.
	 */
	public static boolean netIsValidate(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		if (activeNetwork != null && activeNetwork.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Each pass casts back to char, keeping the low 16 bits, so the net effect is one XOR of each
	 * char with both keys combined; since XOR undoes itself, calling this on its own output
	 * returns the original string.
	 */
	public static String encodeUseXORS(String key) {
		key = _encodeUseXOR(key, 81213);
		return _encodeUseXOR(key, 202326);
	}

	private static String _encodeUseXOR(String key, int pkey) {
		char[] keys = key.toCharArray();
		StringBuilder sb = new StringBuilder();
		for (char k : keys) {
			sb.append((char) (k ^ pkey));
		}
		return sb.toString();
	}

	public static String getCurrentTime() {
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	public static String getCurrentDateTime() {
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return dateFormatter.format(curDate);
	}

	public static String getDateTime(Date date) {
		return dateFormatter.format(date);
	}

	public static String getCurrentYear() {
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return year_formatter.format(curDate);
	}

	/**
	 * @Description 是这个apk就安装过
	 * @param context
	 * @param packageName
	 *            包名
	 * @return
	 */
	public static boolean isInstalledApk(Context context, String packageName) {
		boolean ret = false;
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(0);
		// A null or blank name skips the scan and returns false.
		if (packageName != null && !packageName.trim().equals("")) {
			for (int i = 0; i < packages.size(); i++) {
				PackageInfo pinfo = packages.get(i);
				// Logs every installed package under the requested name as tag.
				Log.i(packageName, pinfo.packageName + "*****");
				if (pinfo.packageName.equals(packageName)) {
					Log.i("packageName", pinfo.packageName + "******");
					return true;
				}
			}
		}
		return ret;
	}

	/**
	 * @Description 是否安装了 com.broker
	 * @param context
	 * @param packageName
	 *            仅用作日志标签
	 * @return
	 */
	public static boolean isInstalledTianxiaApk(Context context,
			String packageName) {
		boolean ret = false;
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo pinfo = packages.get(i);
			Log.i(packageName, pinfo.packageName + "*****");
			// Checks a fixed package name; the packageName parameter serves only as a log tag.
			if (pinfo.packageName.trim().equals("com.broker")) {
				Log.i("packageName", pinfo.packageName + "******");
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * Launches an explicit component with the launcher action and category; startActivity throws
	 * if that component cannot be resolved.
	 */
	public static void openApk(Context context, String packageName,
			String startActivity) {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName cn = new ComponentName(packageName, startActivity);
		i.setComponent(cn);
		context.startActivity(i);
	}

	/**
	 * All preference helpers share the private "housetransfer" file; a missing key reads as "".
	 */
	public static String getPreferences(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(
				"housetransfer", Context.MODE_PRIVATE);
		String ret = preferences.getString(key, "");
		return ret;
	}

	public static void setPreferences(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(
				"housetransfer", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit writes synchronously, so the value is on disk when this returns.
		editor.commit();
	}

	/** 网络是否连接 */
	public static boolean getNetState(Context context) {

		setNetState(context);
		if (netType > -1) {
			return true;
		} else {
			return false;
		}

	}

	/** 得到网络的状态和类型 */
	public static void setNetState(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = conn.getActiveNetworkInfo();
		if (info == null) {
			netType = -1;
		} else {
			if (!info.isAvailable()) {
				netType = -1;
			} else {
				netType = info.getType();
			}
		}

	}

	/**
	 * @Description 是否为空或''
	 * @param s
	 * @return
	 */
	public static boolean strIsNull(String s) {
		// True for null, "" and the literal text "null"; a single space counts as non-empty, so "
		// " returns false.
		return !(s != null && s.length() > 0 && !s.equals("null"));
	}

	/**
	 * Synchronized on the class so concurrent first calls resolve the id once; order is telephony
	 * device id, then Wi-Fi MAC, then a string of zeros, and any exception returns the zero
	 * placeholder.
	 */
	public synchronized static String getIMEI(Context context) {
		String imei_ = "000000000000000";
		try {

			if (imei == null || imei.length() == 0) {
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				imei = telephonyManager.getDeviceId();

				if (imei == null || imei.length() == 0) {
					try {
						imei = getMacAddress(context);
						Log.e("house", "mac imei = " + imei);
					} catch (Exception e) {
						if (e != null) {
							Log.e("house", e.getMessage());
						}
					}
					if (imei == null || imei.trim().equals("")) {
						imei = "000000000000000";
					}
				}

			}
			imei_ = imei;
		} catch (Exception e) {
		}
		return imei_;
	}

	/**
	 * Shares the class lock with getIMEI and the cache methods; when Wi-Fi is off it switches it
	 * on to read the MAC and off again afterwards, and an empty MAC becomes the zero placeholder.
	 */
	public synchronized static String getMacAddress(Context context) {
		String macAddress;
		WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (!mWifiManager.isWifiEnabled()) {
			// 必须先打开，才能获取到MAC地址 。
			mWifiManager.setWifiEnabled(true);
			WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
			macAddress = mWifiInfo.getMacAddress();
			mWifiManager.setWifiEnabled(false);
		} else {
			WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
			macAddress = mWifiInfo.getMacAddress();
		}
		if (macAddress == null || macAddress.trim().equals("")) {
			macAddress = "000000000000000";
		}
		return macAddress;

	}

	/**
	 * Returns s unless strIsNull judges it empty, e.g. ("null", "x") gives "x" and ("a", "x")
	 * gives "a".
	 */
	public static String getSelfOrOther(String s, String r) {
		return !strIsNull(s) ? s : r;

	}

	public static UserBean getLastLoginUserBean() {
		return lastLoginUserBean;
	}

	/**
	 * Reloads from user.txt only when nothing is cached or the cached phone is empty; a missing
	 * file or a read failure leaves a fresh empty UserBean cached and returned.
	 */
	public static UserBean getLastLoginUserBean(Context context) {
		if (lastLoginUserBean == null || lastLoginUserBean.phone.equals("")) {
			lastLoginUserBean = new UserBean();
			FileInputStream fs = null;
			try {
				String fileName = "/data/data/" + context.getPackageName()
						+ "/user.txt";
				File f = new File(fileName);

				if (!f.exists())
					return lastLoginUserBean;

				fs = new FileInputStream(f);
				ObjectInputStream ois = new ObjectInputStream(fs);
				lastLoginUserBean = (UserBean) ois.readObject();
				// The device id is recomputed on every load, overriding whatever was serialized.
				lastLoginUserBean.imei = getIMEI(context);
				ois.close();
				return lastLoginUserBean;

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fs != null)
						fs.close();
				} catch (Exception e) {
				}
			}
		}
		return lastLoginUserBean;
	}

	public static void setLastLoginUserBean(Context context, UserBean userBean) {
		if (userBean == null)
			return;
		// Cached before writing, so memory holds the new user even if the file write below fails.
		lastLoginUserBean = userBean;
		if (userBean.imei == null || userBean.imei.equals(""))
			userBean.imei = getIMEI(context);
		FileOutputStream fs = null;
		String fileName = "/data/data/" + context.getPackageName()
				+ "/user.txt";
		try {
			File f = new File(fileName);
			f.getParentFile().mkdirs();
			if (f.exists())
				f.delete();
			fs = new FileOutputStream(f);
			ObjectOutputStream os = new ObjectOutputStream(fs);
			os.writeObject(userBean);
			os.flush();
			os.close();

			lastLoginUserBean = userBean;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fs != null)
					fs.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * After this, getLastLoginUserBean(Context) finds no file and returns an empty UserBean.
	 */
	public static void LogOut(Context context) {
		String fileName = "/data/data/" + context.getPackageName() + "/user.txt";
		File f = new File(fileName);
		if (f.exists())
			f.delete();
		lastLoginUserBean = null;
	}

	/**
	 * Returns epoch milliseconds for now minus the labelled span, e.g. "一周内" gives now minus seven
	 * days; any other label gives 0, and a null label throws.
	 */
	public static long getScreeningTime(String time) {
		long backval = 0;
		if (time.equals("一周内")) {
			Calendar lastTime = Calendar.getInstance();
			lastTime.add(Calendar.DAY_OF_MONTH, -7);
			backval = lastTime.getTimeInMillis();
		} else if (time.equals("一月内")) {
			Calendar lastTime = Calendar.getInstance();
			lastTime.add(Calendar.MONTH, -1);
			backval = lastTime.getTimeInMillis();
		} else if (time.equals("三月内")) {
			Calendar lastTime = Calendar.getInstance();
			lastTime.add(Calendar.MONTH, -3);
			backval = lastTime.getTimeInMillis();
		} else if (time.equals("一年内")) {
			Calendar lastTime = Calendar.getInstance();
			lastTime.add(Calendar.YEAR, -1);
			backval = lastTime.getTimeInMillis();
		}
		return backval;
	}

	/**
	 * Codes 1 to 10 map to directions; every other value gives "未知".
	 */
	public static String getOri(int ori) {
		String back = "未知";
		switch (ori) {
		case 1:
			back = "东";
			break;
		case 2:
			back = "南";
			break;
		case 3:
			back = "西";
			break;
		case 4:
			back = "北";
			break;
		case 5:
			back = "东西";
			break;
		case 6:
			back = "南北";
			break;
		case 7:
			back = "东南";
			break;
		case 8:
			back = "西南";
			break;
		case 9:
			back = "东北";
			break;
		case 10:
			back = "西北";
			break;
		}
		return back;
	}
	
	/**
	 * Codes 1 to 7 and -1 have labels; any other value returns "".
	 */
	public static String getBuildType(int houseBuildType) {
		String typeString="";
		switch (houseBuildType) {
		case 1:
			typeString="住宅";
			break;
		case 2:
			typeString="别墅";
			break;
		case 3:
			typeString="平房";
			break;
		case 4:
			typeString="四合院";
			break;
		case 5:
			typeString="公寓";
			break;
		case 6:
			typeString="商铺";
			break;
		case 7:
			typeString="写字楼";
			break;
		case -1:
			typeString="未知";
			break;
		}
		return typeString;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;

		// Adding 0.5 before truncation rounds positive results to nearest, e.g. 11 dp at density
		// 1.5 gives 16.5 + 0.5 = 17 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Bound at class initialization to the looper of the thread that first loads HouseUtil;
	 * message 1 carries {context, text} and shows a toast then opens the login screen on that
	 * thread.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Object[] objects = (Object[]) msg.obj;
				Context context = (Context) objects[0];
				String error = (String) objects[1];
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(context,
						AC_HouseTransfer_Login.class);
				context.startActivity(intent);
			}
		}
	};

	public static String checkLoginToken(String requestResult, String errorMsg,
			Context context) {
		// A result of "2" logs the user out, queues the toast and login screen, and is rewritten
		// to "0" for the caller; other results pass through unchanged.
		if (requestResult.equals("2")) {
			LogOut(context);
			Message msg = handler.obtainMessage(1, new Object[] { context,
					errorMsg });
			handler.sendMessage(msg);
			requestResult = "0";
		}
		return requestResult;
	}

	/**
	 * Same logout and rewrite as checkLoginToken but with no toast or login screen.
	 */
	public static String checkLoginTokenNoWindow(String requestResult,
			String errorMsg, Context context) {
		if (requestResult.equals("2")) {
			LogOut(context);
			requestResult = "0";
		}
		return requestResult;
	}

	public static void showBackButton(final Activity activity) {
		// Requires the activity's layout to contain R.id.goback; otherwise findViewById returns
		// null and setting the listener throws.
		View backBtn = activity.findViewById(R.id.goback);

		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	/**
	 * Like every synchronized static here, this shares the class lock, so cache saves, loads and
	 * deletes never interleave.
	 */
	public synchronized static void savePushHouseCache(Context context,
			HouseListResponseBean data) {
		String nowString = getCurrentMonthDateTime();
		FileOutputStream fs = null;
		String fileName = "/data/data/" + context.getPackageName()
				+ "/pushhouselist.txt";
		try {
			File f = new File(fileName);
			f.getParentFile().mkdirs();
			if (f.exists())
				f.delete();
			fs = new FileOutputStream(f);
			ObjectOutputStream os = new ObjectOutputStream(fs);
			os.writeObject(data);
			os.flush();
			os.close();
			// Stored only after the object is fully written, so a failed write keeps the previous
			// timestamp.
			setPreferences(context, "pushcachehousedatetime",
					nowString);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fs != null)
					fs.close();
			} catch (Exception e) {
			}
		}
	}
	
	public synchronized static void saveHouseCache(Context context,
			HouseListResponseBean data,int page) {
		String nowString = getCurrentMonthDateTime();
		FileOutputStream fs = null;
		String fileName = "/data/data/" + context.getPackageName()
				+ "/houselist.txt";
		try {
			File f = new File(fileName);
			f.getParentFile().mkdirs();
			if (f.exists())
				f.delete();
			fs = new FileOutputStream(f);
			ObjectOutputStream os = new ObjectOutputStream(fs);
			os.writeObject(data);
			os.flush();
			os.close();
			setPreferences(context, "cachehousedatetime",
					nowString);
			// The page number is stored as text; getHouseCache turns "" back into 0.
			setPreferences(context, "cachehousedatepage",page+"");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fs != null)
					fs.close();
			} catch (Exception e) {
			}
		}
	}

	public synchronized static void deletePushHouseCache(Context context) {
		try {
			String fileName = "/data/data/" + context.getPackageName()
					+ "/pushhouselist.txt";
			File f = new File(fileName);
			if (f.exists())
				f.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized static void deleteHouseCache(Context context) {
		try {
			String fileName = "/data/data/" + context.getPackageName()
					+ "/houselist.txt";
			File f = new File(fileName);
			if (f.exists())
				f.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When the file is absent cacheDate is null and responseBean keeps its default; a read failure
	 * returns whatever fields were set before it.
	 */
	public synchronized static PushHouseListCacheBean getPushHouseCache(
			Context context) {
		PushHouseListCacheBean result = new PushHouseListCacheBean();
		FileInputStream fs = null;
		try {
			String fileName = "/data/data/" + context.getPackageName()
					+ "/pushhouselist.txt";
			File f = new File(fileName);
			if (!f.exists()) {
				result.cacheDate = null;
			} else {
				fs = new FileInputStream(f);
				ObjectInputStream ois = new ObjectInputStream(fs);
				result.responseBean = (HouseListResponseBean) ois.readObject();
				ois.close();
				result.cacheDate = HouseUtil.getPreferences(context,
						"pushcachehousedatetime");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fs != null)
					fs.close();
			} catch (Exception e) {
			}
		}
		return result;
	}
	
	public synchronized static HouseListCacheBean getHouseCache(
			Context context) {
		HouseListCacheBean result = new HouseListCacheBean();
		FileInputStream fs = null;
		try {
			String fileName = "/data/data/" + context.getPackageName()
					+ "/houselist.txt";
			File f = new File(fileName);
			if (!f.exists()) {
				result.cacheDate = null;
			} else {
				fs = new FileInputStream(f);
				ObjectInputStream ois = new ObjectInputStream(fs);
				result.responseBean = (HouseListResponseBean) ois.readObject();
				ois.close();
				result.cacheDate = HouseUtil.getPreferences(context,
						"cachehousedatetime");
				String pageString = HouseUtil.getPreferences(context,
						"cachehousedatepage");
				// An empty page string means no page was saved and becomes 0; a non-numeric value
				// throws and is caught below, leaving page unset.
				result.page = pageString.equals("")?0:Integer.parseInt(pageString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fs != null)
					fs.close();
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * The code is an index into the table, e.g. "3" gives "押三付一" and "0" gives ""; text that does
	 * not parse keeps index 14, "面议".
	 */
	public static String getPaymentterm(String paymentterm) {
		String[] r = new String[] { "", "押一付一", "押二付一", "押三付一", "无押付三", "押一付三",
				"押二付三", "押三付三", "无押付半年", "押一付半年", "押三付半年", "无押年付", "押一年付", "押二年付",
				"面议" };

		int index = 14;
		try {
			index = Integer.parseInt(paymentterm);
		} catch (Exception e) {
		}
		return r[index];
	}

	/** 验证手机号码 */
	public static boolean isMobile(String yourPhone) {
		// Accepts exactly eleven digits starting with 13, 15 or 18, e.g. "13812345678" matches but
		// "14812345678" does not.
		String check = "^(18[0-9]|13[0-9]|15[0-9])\\d{8}$";
		Pattern pattern = Pattern.compile(check);
		Matcher matcher = pattern.matcher(yourPhone);
		return matcher.matches();
	}

	/** 验证邮箱 */
	public static boolean isEmail(String email) {
		String check = "^[a-zA-Z0-9_\\.]+@[a-zA-Z0-9-]+\\.[a-zA-Z]+$";
		Pattern pattern = Pattern.compile(check);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * Memoized "lasthousetime" preference; an empty stored value is read again on every call.
	 */
	private static String lasthousetime = null;

	public static String getLasthousetime(Context context) {
		if (lasthousetime == null || lasthousetime.equals("")) {
			SharedPreferences preferences = context.getSharedPreferences(
					"housetransfer", Context.MODE_PRIVATE);
			lasthousetime = preferences.getString("lasthousetime", "");
		}
		return lasthousetime;
	}

	/**
	 * Updates preferences and the static copy together so later getters skip the disk read.
	 */
	public static void setLasthousetime(Context context, String lasthousetime) {
		SharedPreferences preferences = context.getSharedPreferences(
				"housetransfer", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("lasthousetime", lasthousetime);
		editor.commit();
		HouseUtil.lasthousetime = lasthousetime;
	}

	public static List<? extends Map<String, ?>> getCityData() {
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = new HashMap<String, String>(2);
		map.put("id", "1");
		map.put("cn", "北京");
		data.add(map);
		map = new HashMap<String, String>(2);
		map.put("id", "2");
		map.put("cn", "上海");
		data.add(map);
		map = new HashMap<String, String>(2);
		map.put("id", "3");
		map.put("cn", "深圳");
		data.add(map);
		return data;
	}

	/**
	 * Unparsable input keeps the default id 1 and gives "北京"; ids other than 1 to 3 return null.
	 */
	public static CharSequence getCityName(String string) {
		CharSequence cn = null;
		int cityId = 1;
		try {
			cityId = Integer.parseInt(string);
		} catch (Exception e) {

		}

		switch (cityId) {
		case 1:
			cn = "北京";
			break;
		case 2:
			cn = "上海";
			break;
		case 3:
			cn = "深圳";
			break;
		}
		return cn;
	}

	/**
	 * @return 上次获取本地房源的时间
	 */
	public static long getLastLocalhousetime(Context context) {
		// -1 marks not yet loaded; since the preference also defaults to -1, a value never stored
		// is re-read on each call.
		if (lastLocalhousetime == -1) {
			SharedPreferences preferences = context.getSharedPreferences(
					"housetransfer", Context.MODE_PRIVATE);
			lastLocalhousetime = preferences.getLong("lastloalhousetime", -1);
		}
		return lastLocalhousetime;
	}

	private static long lastLocalhousetime = -1;

	public static void setLastLocalhousetime(Context context,
			long lastLocalhousetime) {
		SharedPreferences preferences = context.getSharedPreferences(
				"housetransfer", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("lastloalhousetime", lastLocalhousetime);
		editor.commit();
		HouseUtil.lastLocalhousetime = lastLocalhousetime;
	}

	public static void setPushAlarm(Context context) {
		// 启动数据加载服务，并设置重复执行的闹钟
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent sintent = new Intent(context.getApplicationContext(),
				PhoneDataLoadService.class);
		// The service is started once immediately, and the alarm below repeats it.
		context.startService(sintent);
		PendingIntent pendingIntent = PendingIntent.getService(
				context.getApplicationContext(), 0, sintent, 0);
		// Without a stored time the first alarm fires now; otherwise it fires one
		// PhoneDataLoadService.time interval after the stored time, both on the elapsed-realtime
		// clock.
		long firstTime = SystemClock.elapsedRealtime();
		long lastLocalTime = HouseUtil.getLastLocalhousetime(context);
		if (lastLocalTime != -1) {
			firstTime = lastLocalTime + PhoneDataLoadService.time;
		}
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				firstTime, PhoneDataLoadService.time, pendingIntent);
	}

	/**
	 * Loaded once from the DAO and then served from memory; setReadHouseList or AddNewHouseRead
	 * change only this copy.
	 */
	public static HashMap<String, String> getReadHouseList(Context context) {
		if (readHouseList == null) {
			PhoneNumberDao dao = DaoFactory.getPhoneNumberDao(context);
			readHouseList = dao.getReadHouseList();
		}
		return readHouseList;
	}

	public static void setReadHouseList(HashMap<String, String> readHouseList) {
		HouseUtil.readHouseList = readHouseList;
	}

	private static HashMap<String, String> readHouseList;

	public static String MD5(String s) {
		MessageDigest mdigest;
		try {
			mdigest = MessageDigest.getInstance("MD5");
		} catch (Exception e1) {

			e1.printStackTrace();
			return "";
		}

		// Each char is cast to byte, keeping only its low 8 bits before hashing.
		char[] charArray = s.toCharArray();
		byte[] byteArray = new byte[charArray.length];

		for (int i = 0; i < charArray.length; i++) {
			byteArray[i] = (byte) charArray[i];

		}
		byte[] md5Bytes = mdigest.digest(byteArray);

		StringBuffer hexValue = new StringBuffer();

		for (int i = 0; i < md5Bytes.length; i++) {
			int val = md5Bytes[i] & 0xff;

			// Pads single-digit bytes, e.g. 0x0a becomes "0a", so the result is always 32
			// lowercase hex characters.
			if (val < 16) {
				hexValue.append("0");
			}

			hexValue.append(Integer.toHexString(val));
		}

		return hexValue.toString();
	}

	/**
	 * Creates the map if nothing has loaded it yet; a repeated house id overwrites its date.
	 */
	public static void AddNewHouseRead(String houseid, String date) {

		if (readHouseList == null) {

			readHouseList = new HashMap<String, String>();
		}
		readHouseList.put(houseid, date);

	}

}
