/*
 * Shows a paged list of houses for rent or sale. The list can be filtered by rent/sale type,
 * district and plate, house type and posting time, and tapping a house opens its details. The
 * filter panels open from the top buttons. Each choice is written into fields and, except for
 * house type, into preferences, and then the custom list is asked to reload. The refresh listener
 * calls loadingData with page 0, and the footer click calls it with page + 1 and the lt and li
 * cursors kept from the last response. loadingData fetches on a worker thread and reports back to
 * handler by message code. The handler then replaces or appends the adapter data, restores the
 * refresh header or load-more footer, or shows errors. A cached response is shown first at
 * startup, and a broadcast receiver and onResume light a red dot for new pushed houses.
 */
package com.dradevia.transferhouse.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevia.transferhouse.R;
import com.dradevia.transferhouse.activity.custom.CustomListView;
import com.dradevia.transferhouse.activity.custom.CustomListView.OnRefreshListener;
import com.dradevia.transferhouse.activity.custom.PinnedHeaderListView;
import com.dradevia.transferhouse.activity.custom.SectionListAdapter;
import com.dradevia.transferhouse.activity.custom.SectionListItem;
import com.dradevia.transferhouse.bean.AreaBean;
import com.dradevia.transferhouse.bean.HouseListBean;
import com.dradevia.transferhouse.bean.HouseListCacheBean;
import com.dradevia.transferhouse.bean.HouseListRequestBean;
import com.dradevia.transferhouse.bean.HouseListResponseBean;
import com.dradevia.transferhouse.bean.LoginResponseBean;
import com.dradevia.transferhouse.bean.UserBean;
import com.dradevia.transferhouse.dao.AreaDao;
import com.dradevia.transferhouse.factory.BusinessFactory;
import com.dradevia.transferhouse.factory.DaoFactory;
import com.dradevia.transferhouse.util.DateUtil;
import com.dradevia.transferhouse.util.HouseUtil;
import com.dradevia.transferhouse.util.SyncAreaUtil;
import com.dradevia.transferhouse.util.TransferConfig;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the title and filter buttons. Adapter, cursors and isEnd are
 * changed from handler and UI callbacks, while the static page is set from the worker thread after
 * a successful load.
 */
public class AC_HouseTransfer_houseList extends Activity implements
		OnClickListener {

	Button btnSetting, btnBack;
	Button btnRentorsale, btnDistrict, btnPlate, btnTime;

	CustomListView lvHouseMain;

	ListView lv_district, lv_hx;
	PinnedHeaderListView lv_plate;
	ListView lv_screening;

	/**
	 * Index of the last successfully loaded page, 0 after a refresh. It is static, so all
	 * instances of this activity share it. It only advances when a request returns result "1", so
	 * after a failed load-more the footer asks for the same page + 1 again.
	 */
	static int page = 0;
	HouseListAdapter adapter;

	StandardArrayAdapter arrayAdapter;
	SectionListAdapter sectionAdapter;

	ProgressDialog pd = null;

	/**
	 * Index into TransferConfig.HX and HX_TEXT. A value of 0 means no house-type filter and is
	 * sent as an empty ut. Unlike the other filters it is not saved to preferences.
	 */
	private int hx = 0;

	/**
	 * Copied from the response's end flag. In onScroll, "0" keeps the load-more footer attached
	 * and "1" removes it.
	 */
	String isEnd;

	View layoutFooter;
	ProgressBar progressBar;
	TextView txt_progressName;
	LinearLayout layout_footer;
	View layout_error;
	TextView txt_error;
	TextView txt_phone1, txt_phone2;

	/**
	 * Area codes where "-1" means all. loadingData strips a "b_" or "s_" prefix and sends "-1" as
	 * an empty string, so "b_12" becomes ct "12".
	 */
	String bigAreaId = "", smallAreaId = "";
	String bigArea, smallArea;

	String rentorsaleName;

	/**
	 * The lv_screening click handler treats every value other than 1 as the time filter.
	 */
	int btnType = 0;// 1=出租出售 2=时间 3=户型

	int rentorsale = 0;
	/**
	 * Paging cursors from the last response (lt from its lt, li from its pp). They are sent only
	 * when a page greater than 0 is requested.
	 */
	private String lt = "";
	private String li = "";
	/**
	 * Index into TransferConfig.HOUSE_TIME for the request and HOUSE_TIME_TEXT for the button
	 * label.
	 */
	int screeningTime = 3;

	String time;

	AreaDao areaDao = null;

	/**
	 * The count popup currently on screen. showPop does nothing while this is non-null, and
	 * message 3 or onDestroy dismiss it and reset it to null.
	 */
	PopupWindow pWindow;

	HouseListRequestBean requestBean;

	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	/**
	 * Registered in onCreate and unregistered in onDestroy. Each new-house broadcast just shows
	 * the red dot.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			notificationNewHouse();
		}
	};

	/**
	 * Created with the activity on the main thread, so worker threads in loadingData and
	 * clearCityData hand their results here and all view changes run on the UI thread. On the
	 * failure paths of a load, msg.arg1 carries the requested page, which tells a pull-refresh (0)
	 * apart from a load-more (above 0).
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Failure of a load, where msg.obj carries the server error or a local message. The
			// adapter is created empty if missing so the list always has one.
			case 0:// 错误
				if (msg.obj != null) {
					Toast.makeText(AC_HouseTransfer_houseList.this, msg.obj.toString(),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(AC_HouseTransfer_houseList.this,
							R.string.downloading_err, Toast.LENGTH_LONG).show();
				}
				if (adapter == null) {
					adapter = new HouseListAdapter(AC_HouseTransfer_houseList.this,
							new ArrayList<HouseListBean>());
					setListView();
				}

				// 非第一次加载。则还原FOOTER
				if (msg.arg1 <= 0) {
					// A page of 0 came from the pull-refresh header, so that header is closed with
					// a timestamp. A positive page came from the footer, whose spinner is hidden
					// and label reset so it can be tapped again.
					lvHouseMain
							.onRefreshComplete("最后更新："
									+ HouseUtil.getCurrentMonthDateTime());
				} else {
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
						txt_progressName.setText("点击加载更多");
					}
				}
				// Hides the error panel that message 10 shows.
				layout_error.setVisibility(View.GONE);
				break;
			case 1: {// 刷新

				// A full refresh. The response list replaces the adapter's data rather than being
				// appended, and setListView attaches the new adapter to the list.
				if (msg.obj != null) {
					HouseListResponseBean listResponseBean = (HouseListResponseBean) msg.obj;

					isEnd = listResponseBean.end;
					lt = listResponseBean.lt;
					li = listResponseBean.pp;
					adapter = new HouseListAdapter(AC_HouseTransfer_houseList.this,
							listResponseBean.houseList);
					setListView();
					lvHouseMain.onRefreshComplete("最后更新："
							+ HouseUtil.getCurrentMonthDateTime());
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
						txt_progressName.setText("点击加载更多");
					}
					layout_error.setVisibility(View.GONE);

					// Queues message 4 two seconds later with totalcount as text, so the count
					// popup appears after the refreshed list is shown; a totalcount of 35 is shown
					// as 35.
					Message message = handler.obtainMessage(4,
							listResponseBean.totalcount + "");
					handler.sendMessageDelayed(message, 2000);
				}
				break;
			}
			// A load-more. The footer is reset first even when obj is null, then the new page is
			// appended to the existing adapter and the cursors move forward.
			case 2: { // 加载更多
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
					txt_progressName.setText("点击加载更多");
				}
				if (msg.obj != null) {
					HouseListResponseBean listResponseBean = (HouseListResponseBean) msg.obj;
					isEnd = listResponseBean.end;
					lt = listResponseBean.lt;
					li = listResponseBean.pp;
					adapter.addData(listResponseBean.houseList);
					adapter.notifyDataSetChanged();
				}

				break;
			}
			case 3:// 关闭POP
				// Dismisses the popup passed in obj and also clears the field so showPop can open
				// a new one. The isFinishing check keeps a closing activity's windows untouched.
				if (msg.obj != null && !isFinishing()) {
					PopupWindow pWindow = (PopupWindow) msg.obj;
					if (pWindow != null) {
						pWindow.dismiss();
					}
					if (AC_HouseTransfer_houseList.this.pWindow != null) {
						AC_HouseTransfer_houseList.this.pWindow.dismiss();
						AC_HouseTransfer_houseList.this.pWindow = null;
					}
				}
				break;
			case 4:// 开启POP
				if (!isFinishing()) {
					// Text in obj, a total count, takes the place of getPopMessage. getPopMessage
					// gives a not-logged-in hint, or null when a user with a phone is logged in.
					// Null or empty text shows nothing.
					String string = getPopMessage();
					if (msg.obj != null) {
						string = msg.obj.toString();
					}
					if (string != null && !string.equals("")) {
						showPop(string);
					}
				}
				break;
			case 6: {// 缓存
				// The cached list and its cursors are shown at once, then the list is loaded again.
				HouseListCacheBean cacheBean = (HouseListCacheBean) msg.obj;
				// The cached page is restored along with the cursors, so a later load-more
				// continues after the cached data.
				isEnd = cacheBean.responseBean.end;
				lt = cacheBean.responseBean.lt;
				li = cacheBean.responseBean.pp;
				AC_HouseTransfer_houseList.page = cacheBean.page;
				adapter = new HouseListAdapter(AC_HouseTransfer_houseList.this,
						cacheBean.responseBean.houseList);
				setListView();
				lvHouseMain.reLoadData();
				break;
			}
			case 7:
				// Login check result. "1" stores the returned user, and any other value shows the
				// error and logs the user out.
				LoginResponseBean result = (LoginResponseBean) msg.obj;
				if (result.result.equals("1")) {
					HouseUtil.setLastLoginUserBean(AC_HouseTransfer_houseList.this,
							result.userInfo);
				} else {
					Toast.makeText(AC_HouseTransfer_houseList.this, result.error,
							Toast.LENGTH_LONG).show();
					HouseUtil.LogOut(AC_HouseTransfer_houseList.this);
				}
				break;
			case 8:
				// Area sync succeeded, so the house list and caches are cleared and reloaded to
				// match the new area data.
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(AC_HouseTransfer_houseList.this, "区域列表同步完成",
						Toast.LENGTH_SHORT).show();
				// 清空数据库数据
				clearCityData_();
				break;
			case 9:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(AC_HouseTransfer_houseList.this, "区域列表同步失败",
						Toast.LENGTH_LONG).show();
				break;
			case 10:
				// Server result "3". The header or footer is reset as in case 0, then the list is
				// hidden and the error panel shows the server text.
				if (adapter == null) {
					adapter = new HouseListAdapter(AC_HouseTransfer_houseList.this,
							new ArrayList<HouseListBean>());
					setListView();
				}

				// 非第一次加载。则还原FOOTER
				if (msg.arg1 <= 0) {
					lvHouseMain
							.onRefreshComplete("最后更新："
									+ HouseUtil.getCurrentMonthDateTime());
				} else {
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
						txt_progressName.setText("点击加载更多");
					}
				}

				if (msg.obj != null) {
					txt_error.setText(msg.obj.toString());
				}
				lvHouseMain.setVisibility(View.GONE);
				layout_error.setVisibility(View.VISIBLE);
				break;
			}

		}

	};

	/**
	 * Returns the not-logged-in hint when there is no stored user or the user's phone is empty.
	 * Otherwise it returns null, so message 4 without a count shows nothing.
	 */
	private String getPopMessage() {
		UserBean userBean = HouseUtil
				.getLastLoginUserBean(AC_HouseTransfer_houseList.this);
		if (userBean == null || userBean.phone.equals("")) {
			return getResources().getString(R.string.pop_msg_notlogin);
		}
		return null;
	}

	/**
	 * Runs on the main thread from the receiver. Opening the pushed list hides the dot again, and
	 * onResume hides it when no new-push flag is set.
	 */
	protected void notificationNewHouse() {
		findViewById(R.id.redpoint).setVisibility(View.VISIBLE);
	}

	/**
	 * Wraps message in colored HTML as a count sentence and shows it in a transparent 310 by 30 dp
	 * popup at the top of the house list. It then asks handler to dismiss the popup after five
	 * seconds.
	 */
	public void showPop(String message) {
		if (!isFinishing() && pWindow == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View layout = inflater.inflate(R.layout.popmessage, null);
			int h = HouseUtil.dip2px(AC_HouseTransfer_houseList.this, 30);
			int w = HouseUtil.dip2px(AC_HouseTransfer_houseList.this, 310);
			pWindow = new PopupWindow(layout, w, h);
			TextView messageView = (TextView) layout.findViewById(R.id.pop_msgView);
			messageView
					.setText(Html
							.fromHtml("<font color='#696b6c'>共找到</font><font color='#ff5a00'>"
									+ message
									+ "</font><font color='#696b6c'>条房源</font>"));
			ColorDrawable dw = new ColorDrawable(0x00000000);
			pWindow.setBackgroundDrawable(dw);
			pWindow.update();
			// showAsDropDown places the popup below its anchor, so a y offset of -hh lifts it by
			// the list height to the list's top edge. The x offset (ww - w) / 2 centers it: a 720
			// px list and a 620 px popup give 50.
			int ww = lvHouseMain.getWidth();
			int hh = lvHouseMain.getHeight();
			pWindow.showAsDropDown(lvHouseMain, (ww - w) / 2, -hh);
			Message msgp = handler.obtainMessage(3);
			msgp.obj = pWindow;
			handler.sendMessageDelayed(msgp, 5000);
		}
	}

	/**
	 * Broadcasts the launcher's install-shortcut action with the app name, the launcher icon and
	 * an intent that starts the package's MainActivity. The "duplicate" extra set to false asks
	 * the launcher not to add a second copy.
	 */
	private void createShortCut() {
		Intent shortcutIntent = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		shortcutIntent.putExtra("duplicate", false);
		Intent launchIntent = new Intent();
		ComponentName comp = new ComponentName(getPackageName(),
				getPackageName() + ".MainActivity");
		launchIntent.setComponent(comp);
		launchIntent.setAction(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(
						AC_HouseTransfer_houseList.this, R.drawable.ic_launcher));
		sendBroadcast(shortcutIntent);
	}

	/**
	 * Reads the "shortcut" preference; only the exact value "1" counts as added.
	 */
	public boolean isShortCutAdded() {
		String isShortCut = HouseUtil.getPreferences(AC_HouseTransfer_houseList.this,
				"shortcut");
		if (isShortCut.equals("1")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Order matters here. Views are looked up before setListView and the filter listeners use
	 * them, and an empty adapter is attached before the cached data or the first reload arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 捕获程序异常
		MobclickAgent.onError(this);

		setContentView(R.layout.ac_houselist);

		IntentFilter filter = new IntentFilter(TransferConfig.HAVE_NEW_HOUSE_BROADCAST_ACTION);
		registerReceiver(receiver, filter);

		btnSetting = (Button) findViewById(R.id.btn_setting);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		btnSetting.setOnClickListener(this);
		btnRentorsale = (Button) findViewById(R.id.btnRentorsale);
		btnRentorsale.setOnClickListener(this);
		btnDistrict = (Button) findViewById(R.id.btnDistrict);
		btnDistrict.setOnClickListener(this);
		btnPlate = (Button) findViewById(R.id.btnPlate);
		btnPlate.setOnClickListener(this);
		btnTime = (Button) findViewById(R.id.btnTime);
		btnTime.setOnClickListener(this);

		lvHouseMain = (CustomListView) findViewById(R.id.lvHouseMain);
		lv_plate = (PinnedHeaderListView) findViewById(R.id.lv_plate);
		lv_district = (ListView) findViewById(R.id.lv_district);
		lv_hx = (ListView) findViewById(R.id.lv_hx);
		lv_screening = (ListView) findViewById(R.id.lv_screening);

		layout_error = findViewById(R.id.layout_error);
		txt_phone1 = (TextView) findViewById(R.id.txt_phone1);
		txt_phone2 = (TextView) findViewById(R.id.txt_phone2);
		txt_phone1.setText(HouseUtil.getPreferences(AC_HouseTransfer_houseList.this,
				"sp1"));
		txt_phone2.setText(HouseUtil.getPreferences(AC_HouseTransfer_houseList.this,
				"sp2"));
		txt_error = (TextView) findViewById(R.id.txt_error);

		// Starting with an empty adapter means onResume and clearCityData_ find one even before
		// any data has loaded.
		adapter = new HouseListAdapter(this, new ArrayList<HouseListBean>());
		setListView();
		// The rent/sale index comes from the launching intent and defaults to 0. It indexes
		// HOUSE_TYPE_TEXT for the label and HOUSE_TYPE in requests.
		rentorsale = getIntent().getIntExtra("rentorsale", 0);
		btnRentorsale.setText(TransferConfig.HOUSE_TYPE_TEXT[rentorsale]);
		HouseListCacheBean cacheBean = HouseUtil
				.getHouseCache(AC_HouseTransfer_houseList.this);
		// A cache without a cacheDate is treated as absent. A found cache is applied through
		// message 6 rather than inline, so it is shown after onCreate returns.
		if (cacheBean == null || cacheBean.cacheDate == null) {
			lvHouseMain.reLoadData();
		} else {
			Message msg = handler.obtainMessage();
			msg.what = 6;
			msg.obj = cacheBean;
			handler.sendMessage(msg);
		}

		// lv_screening is shared by the rent/sale and time panels, and btnType, set when the panel
		// was opened, decides which filter the clicked position updates. The position is saved to
		// preferences and the list is reloaded.
		lv_screening.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				lv_screening.setVisibility(View.GONE);

				String text = (String) parent.getAdapter().getItem(position);
				if (btnType == 1) {
					btnRentorsale.setText(text);
					btnRentorsale.setEnabled(true);
					rentorsale = position;
					HouseUtil.setPreferences(AC_HouseTransfer_houseList.this,
							"rentorsale", String.valueOf(rentorsale));
				} else {
					btnTime.setText(text);
					btnTime.setEnabled(true);
					screeningTime = position;
					HouseUtil.setPreferences(AC_HouseTransfer_houseList.this, "time",
							position + "");
				}

				lvHouseMain.reLoadData();

			}
		});

		// The position indexes HX_TEXT and HX. Position 0 means no filter, so the button shows its
		// default label instead of the entry text.
		lv_hx.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				lv_hx.setVisibility(View.GONE);
				String text = TransferConfig.HX_TEXT[position];
				if (position == 0) {
					text = "户型";
				}
				btnPlate.setText(text);
				btnPlate.setEnabled(true);
				hx = position;
				lvHouseMain.reLoadData();
			}
		});

		// Plate rows are SectionListItem wrappers around AreaBean. Choosing one saves its name and
		// code, shows the name on the district button and reloads; the chosen big area stays as it
		// is.
		lv_plate.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				System.out.println("lv_district on ItemClick");
				AreaBean smallArea = (AreaBean) ((SectionListItem) arg0
						.getAdapter().getItem(position)).item;
				AC_HouseTransfer_houseList.this.smallArea = smallArea.areaName;
				smallAreaId = smallArea.areaCode;
				HouseUtil.setPreferences(AC_HouseTransfer_houseList.this, "smallArea",
						smallArea.areaName);
				HouseUtil.setPreferences(AC_HouseTransfer_houseList.this, "smallAreaId",
						String.valueOf(smallArea.areaCode));
				btnDistrict.setText(AC_HouseTransfer_houseList.this.smallArea);
				lv_plate.setVisibility(View.GONE);
				lvHouseMain.reLoadData();
				btnDistrict.setEnabled(true);
			}
		});

		// Choosing code "-1" resets both area levels to all and reloads at once. Any other big
		// area only opens its plates through showSmallArea, and the reload waits until a plate is
		// picked. The district button stays disabled while that panel is open.
		lv_district.setOnItemClickListener(new OnItemClickListener() {

			/**
			 * 选择大区
			 */
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				System.out.println("lv_district on ItemClick");
				Adapter districtAdapter = arg0.getAdapter();
				AreaBean areaBean = (AreaBean) districtAdapter.getItem(position);
				bigAreaId = areaBean.areaCode;
				bigArea = bigAreaId.equals("-1") ? getResources().getString(
						R.string.districtText) : areaBean.areaName;
				HouseUtil.setPreferences(AC_HouseTransfer_houseList.this, "bigArea",
						areaBean.areaName);
				HouseUtil.setPreferences(AC_HouseTransfer_houseList.this, "bigAreaId",
						String.valueOf(areaBean.areaCode));
				btnDistrict.setEnabled(false);
				if (bigAreaId.equals("-1")) {
					smallArea = getResources().getString(R.string.districtText);
					smallAreaId = "-1";
					HouseUtil.setPreferences(AC_HouseTransfer_houseList.this,
							"smallArea", smallArea);
					HouseUtil.setPreferences(AC_HouseTransfer_houseList.this,
							"smallAreaId", smallAreaId + "");
					btnDistrict.setText(smallArea);
					lv_district.setVisibility(View.GONE);
					lv_hx.setVisibility(View.GONE);
					btnDistrict.setEnabled(true);
					lvHouseMain.reLoadData();
				} else {
					lv_district.setVisibility(View.GONE);
					lv_hx.setVisibility(View.GONE);
					showSmallArea();
				}
			}
		});
	}

	/**
	 * 设置导航栏
	 */
	private void setNavigation() {

		// Restores the filters from preferences, using defaults for empty values: rent/sale 0,
		// both area codes "-1" and time 0. An area code of "-1" replaces the saved name with the
		// resource label, and the three buttons are relabeled from the restored values.
		String temp = HouseUtil.getPreferences(AC_HouseTransfer_houseList.this,
				"rentorsale");
		if (temp.equals("")) {
			temp = "0";
		}
		rentorsale = Integer.parseInt(temp);
		rentorsaleName = TransferConfig.HOUSE_TYPE_TEXT[rentorsale];

		temp = HouseUtil.getPreferences(AC_HouseTransfer_houseList.this,
				"bigAreaId");
		if (temp.equals("")) {
			temp = "-1";
		}
		bigAreaId = temp;
		bigArea = HouseUtil.getPreferences(AC_HouseTransfer_houseList.this,
				"bigArea");
		bigArea = bigAreaId.equals("-1") ? getResources().getString(
				R.string.districtText) : bigArea;
		temp = HouseUtil.getPreferences(AC_HouseTransfer_houseList.this,
				"smallAreaId");
		if (temp.equals("")) {
			temp = "-1";
		}
		smallAreaId = temp;
		smallArea = HouseUtil.getPreferences(AC_HouseTransfer_houseList.this,
				"smallArea");
		smallArea = smallAreaId.equals("-1") ? getResources().getString(
				R.string.plateText) : smallArea;

		temp = HouseUtil.getPreferences(AC_HouseTransfer_houseList.this, "time");
		if (temp.equals("")) {
			temp = "0";
		}
		time = temp;
		screeningTime = Integer.parseInt(time);

		btnRentorsale.setText(rentorsaleName);
		btnTime.setText(TransferConfig.HOUSE_TIME_TEXT[screeningTime]);
		btnDistrict.setText(smallArea);
	}

	/**
	 * 设置房源
	 */
	private void loadingData(final int page, final String lt, final String li,
			final String bigAreaId, final String smallAreaId) {

		// Without network no thread starts. The footer is reset and message 0 is sent with the
		// requested page, so the handler closes the matching header or footer.
		boolean netstate = HouseUtil
				.getNetState(AC_HouseTransfer_houseList.this);
		if (netstate) {
			layout_error.setVisibility(View.GONE);
			lvHouseMain.setVisibility(View.VISIBLE);
			// The request is built on the main thread from the current filter fields, while page,
			// cursors and area codes come in as parameters. pagesize is fixed at 20.
			requestBean = new HouseListRequestBean(AC_HouseTransfer_houseList.this);
			requestBean.pagesize = 20;
			requestBean.dt = TransferConfig.HOUSE_TIME[screeningTime];
			requestBean.ct = bigAreaId.replace("b_", "");
			requestBean.bd = smallAreaId.replace("s_", "");
			requestBean.pt = TransferConfig.HOUSE_TYPE[rentorsale];
			if (hx != 0) {
				requestBean.ut = TransferConfig.HX[hx];
			} else {
				requestBean.ut = "";
			}
			// A code of "-1" means all, so after prefix stripping it is sent as an empty value
			// instead.
			if (requestBean.bd.equals("-1")) {
				requestBean.bd = "";
			}
			if (requestBean.ct.equals("-1")) {
				requestBean.ct = "";
			}

			// Cursors only go with follow-up pages; a page 0 request starts from the top.
			if (page > 0) {
				requestBean.lt = lt;
				requestBean.li = li;
			}
			// The worker thread captures this local, so a request built by a later call does not
			// change the one already in flight.
			final HouseListRequestBean request = requestBean;
			new Thread() {
				@Override
				public void run() {
					super.run();
					Message msg = handler.obtainMessage();
					try {

						HouseListResponseBean result = BusinessFactory
								.getTransferNetImpl(AC_HouseTransfer_houseList.this)
								.getHouseList(request);

						// Result "1" is success and sends message 2 to append or 1 to replace.
						// Result "3" shows the error panel through message 10. Any other result or
						// an exception shows a toast through message 0, and these failure paths
						// put the requested page in arg1.
						if (result.result.equals("1")) {
							// The static page is written here on the worker thread, before the
							// handler processes the message.
							AC_HouseTransfer_houseList.page = page;
							if (page > 0) {
								msg.what = 2;
							} else {
								msg.what = 1;
							}
							msg.obj = result;
							handler.sendMessage(msg);
						} else if (result.result.equals("3")) {
							msg.arg1 = page;
							msg.what = 10;
							msg.obj = result.error;
							handler.sendMessage(msg);
						} else {
							msg.arg1 = page;
							msg.what = 0;
							msg.obj = result.error;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.arg1 = page;
						msg.what = 0;
						msg.obj = getResources().getString(R.string.downloading_err);
						handler.sendMessage(msg);
					}
				}
			}.start();
		} else {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
				txt_progressName.setText("点击加载更多");
			}
			Message msg = handler.obtainMessage(0,
					getResources().getString(R.string.network_err));
			msg.arg1 = page;
			handler.sendMessage(msg);
		}

	}

	/**
	 * 导入房源数据
	 */
	private void setListView() {
		// Called again whenever the adapter is replaced. The listeners are set anew each time and
		// read the current fields when they fire.
		if (adapter != null) {
			lvHouseMain.setAdapter(adapter);
		}
		lvHouseMain.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh always asks for page 0, and loadingData ignores the cursors
				// passed in that case.
				loadingData(0, lt, li, String.valueOf(bigAreaId),
						String.valueOf(smallAreaId));
			}
		});

		lvHouseMain.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				System.out.println("onItemClick");
				// The list position minus one is used as the adapter index, so list position 1
				// opens the first house. The details page gets the house id and sale type as a
				// two-element array.
				String[] strs = adapter.getInfoPageParam(position - 1);
				Intent intent = new Intent(AC_HouseTransfer_houseList.this,
						AC_HouseTransfer_info.class);
				intent.putExtra("strs", strs);
				startActivity(intent);

			}
		});

		lvHouseMain.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Fires when the last row is visible and the first visible row is past position 0,
				// so a short list that never scrolls gets no footer.
				if ((firstVisibleItem + visibleItemCount == totalItemCount)
						&& (firstVisibleItem > 0)) {

					// 添加FOOTER

					if (layoutFooter == null) {
						// The footer is inflated once and kept in fields. progressBar and
						// txt_progressName stay null until this point, which is why the handler
						// checks them before resetting.
						layoutFooter = LayoutInflater.from(
								AC_HouseTransfer_houseList.this).inflate(
								R.layout.ac_houslist_footer, null);
						layout_footer = (LinearLayout) layoutFooter
								.findViewById(R.id.layout_footer);
						progressBar = (ProgressBar) layoutFooter
								.findViewById(R.id.progressBar01);
						txt_progressName = (TextView) layoutFooter
								.findViewById(R.id.txt_progressName);

						layout_footer.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// A visible spinner means a load is already running, so repeated
								// taps do not start a second request. The next page is page + 1,
								// sent with the stored cursors.
								if (progressBar.getVisibility() != View.VISIBLE) {
									progressBar.setVisibility(View.VISIBLE);
									txt_progressName.setText("正在加载...");
									loadingData(page + 1, lt, li,
											String.valueOf(bigAreaId),
											String.valueOf(smallAreaId));
								}
							}
						});

						// The first time, the footer is added only when more pages exist and no
						// footer is attached. Later scrolls keep it in step with isEnd, removing
						// it at the end and re-adding it otherwise.
						if (isEnd.equals("0")
								&& lvHouseMain.getFooterViewsCount() == 0) {
							lvHouseMain.addFooterView(layoutFooter);
						}

					} else {
						if (isEnd.equals("1")) {
							lvHouseMain.removeFooterView(layoutFooter);
						} else {
							if (lvHouseMain.getFooterViewsCount() == 0) {
								lvHouseMain.addFooterView(layoutFooter);
							}
						}
					}
				}
			}
		});

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Each filter button disables itself and enables the others, so the disabled button marks
		// the open panel. onBackPressed re-enables them all.
		switch (v.getId()) {
		case R.id.btn_setting:// 个人中心
			// A logged-in user has a non-empty phone. For such a user, the red dot, the
			// notification with id R.layout.ac_house_pushlist and the new-push flag are cleared
			// before the pushed list opens; otherwise the login screen opens.
			UserBean userBean = HouseUtil
					.getLastLoginUserBean(AC_HouseTransfer_houseList.this);
			if (userBean != null && !userBean.phone.equals("")) {
				// 推送房源
				findViewById(R.id.redpoint).setVisibility(View.GONE);
				NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				nm.cancel(R.layout.ac_house_pushlist);
				HouseUtil.setPreferences(AC_HouseTransfer_houseList.this,
						"hasNewPushHouse", "0");
				Intent intent = new Intent(AC_HouseTransfer_houseList.this,
						AC_HouseTransfer_pushHouseList.class);
				startActivity(intent);
			} else {
				// 登录
				Intent intent = new Intent(AC_HouseTransfer_houseList.this,
						AC_HouseTransfer_Login.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_back:// 返回
			finish();
			break;

		case R.id.btnRentorsale:// 出租出售
			// btnType 1 makes lv_screening clicks update rentorsale.
			btnType = 1;
			lv_screening.setVisibility(View.VISIBLE);
			btnRentorsale.setEnabled(false);
			btnTime.setEnabled(true);
			btnDistrict.setEnabled(true);
			btnPlate.setEnabled(true);
			lv_district.setVisibility(View.GONE);
			lv_hx.setVisibility(View.GONE);
			lv_plate.setVisibility(View.GONE);
			lv_screening.setAdapter(new ScreeningAdapter(this,
					TransferConfig.HOUSE_TYPE_TEXT));
			break;
		case R.id.btnDistrict:// 城区
			lv_screening.setVisibility(View.GONE);
			lv_plate.setVisibility(View.GONE);
			btnPlate.setEnabled(true);
			btnTime.setEnabled(true);
			btnRentorsale.setEnabled(true);

			// Big areas come from the local area DAO. None found means the area data is not there
			// yet, so only a toast shows.
			AreaBean[] areas = DaoFactory.getAreaDao(AC_HouseTransfer_houseList.this)
					.getBigArea();
			if (areas != null && areas.length > 0) {
				lv_district.setVisibility(View.VISIBLE);
				lv_hx.setVisibility(View.GONE);
				btnDistrict.setEnabled(false);
				DistrictAdapter adapter = new DistrictAdapter(
						AC_HouseTransfer_houseList.this, areas);
				lv_district.setAdapter(adapter);
			} else {
				Toast.makeText(AC_HouseTransfer_houseList.this,
						"区域、板块信息正在同步，请稍候再试...", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btnPlate:// 户型
			// btnPlate acts as the house-type button and opens lv_hx, which has its own click
			// listener.
			btnType = 3;
			lv_hx.setAdapter(new ScreeningAdapter(this, TransferConfig.HX_TEXT));
			btnDistrict.setEnabled(true);
			btnPlate.setEnabled(false);
			btnRentorsale.setEnabled(true);
			btnTime.setEnabled(true);
			lv_hx.setVisibility(View.VISIBLE);
			lv_district.setVisibility(View.GONE);
			lv_plate.setVisibility(View.GONE);
			lv_screening.setVisibility(View.GONE);

			break;
		case R.id.btnTime:// 时间
			// btnType 2 makes lv_screening clicks update screeningTime.
			btnType = 2;
			btnTime.setEnabled(false);
			btnRentorsale.setEnabled(true);
			lv_screening.setVisibility(View.VISIBLE);
			btnDistrict.setEnabled(true);
			btnPlate.setEnabled(true);
			lv_district.setVisibility(View.GONE);
			lv_hx.setVisibility(View.GONE);
			lv_plate.setVisibility(View.GONE);
			lv_screening.setAdapter(new ScreeningAdapter(this,
					TransferConfig.HOUSE_TIME_TEXT));
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a string array as rows. getItem returns the string itself, which the lv_screening
	 * listener uses as the button label. Each getView inflates a new row.
	 */
	class ScreeningAdapter extends BaseAdapter {

		String[] strs;
		Context context;

		public ScreeningAdapter(Context context, String[] strs) {
			this.context = context;
			this.strs = strs;
		}

		@Override
		public int getCount() {
			return strs.length;
		}

		@Override
		public Object getItem(int position) {
			return strs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = LayoutInflater.from(context).inflate(
					R.layout.ac_screening_item, null);
			TextView txt_name = (TextView) view.findViewById(R.id.txt_name);
			if (strs != null && strs.length > position) {
				txt_name.setText(strs[position]);
			}
			return view;
		}

	}

	/**
	 * Needs a real big area: a null, empty or "全部" name, or code "-1", shows a toast instead.
	 * Plates are fetched from the DAO by big area code and name.
	 */
	private void showSmallArea() {
		if (bigArea != null && !bigArea.equals("") && !bigArea.equals("全部")
				&& !bigAreaId.equals("-1")) {
			AreaBean[] areas = DaoFactory.getAreaDao(AC_HouseTransfer_houseList.this)
					.getSmallArea(String.valueOf(bigAreaId), bigArea);
			if (areas != null && areas.length > 0) {
				lv_plate.setVisibility(View.VISIBLE);
				lv_district.setVisibility(View.GONE);
				lv_hx.setVisibility(View.GONE);
				lv_screening.setVisibility(View.GONE);
				btnDistrict.setEnabled(false);
				btnTime.setEnabled(true);
				plateItems = new SectionListItem[areas.length];
				for (int i = 0; i < areas.length; i++) {
					// Each plate is grouped under the first letter of its pinyin, so "chaoyang"
					// gives section "c". The section adapter wraps the plain adapter and is also
					// the plate list's scroll listener.
					plateItems[i] = new SectionListItem(areas[i], areas[i].pinyin
							.substring(0, 1));
				}
				arrayAdapter = new StandardArrayAdapter(
						AC_HouseTransfer_houseList.this, plateItems);
				sectionAdapter = new SectionListAdapter(
						AC_HouseTransfer_houseList.this.getLayoutInflater(),
						arrayAdapter);
				lv_plate.setAdapter(sectionAdapter);
				lv_plate.setOnScrollListener(sectionAdapter);
			} else {
				Toast.makeText(AC_HouseTransfer_houseList.this,
						"区域、板块信息正在同步，请稍候再试...", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "请先选择一个区域", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Plate rows most recently built by showSmallArea.
	 */
	SectionListItem[] plateItems;

	/**
	 * getItem returns the AreaBean, which the lv_district listener casts back. A null array counts
	 * as empty.
	 */
	class DistrictAdapter extends BaseAdapter {

		Context context;
		public AreaBean[] areaBeans;

		public DistrictAdapter(Context context, AreaBean[] list) {
			this.context = context;
			areaBeans = list;
		}

		@Override
		public int getCount() {
			return areaBeans == null ? 0 : areaBeans.length;
		}

		@Override
		public Object getItem(int position) {
			return areaBeans[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.ac_screening_item, null);
			TextView txt_name = (TextView) view.findViewById(R.id.txt_name);
			if (areaBeans != null && areaBeans.length > position) {
				txt_name.setText(areaBeans[position].areaName);
			}
			return view;
		}
	}

	/**
	 * Rows show the AreaBean held in each SectionListItem; SectionListAdapter wraps this adapter
	 * for the plate list.
	 */
	public class StandardArrayAdapter extends BaseAdapter {

		public final SectionListItem[] items;// 全局的那些item项
		Context context;

		public StandardArrayAdapter(Context context, SectionListItem[] items) {
			this.context = context;
			this.items = items;
		}

		public int getCount() {
			return items.length;
		}

		public Object getItem(int position) {
			return items[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.section_list_item, null);
			TextView txt_name = (TextView) view.findViewById(R.id.txt_name);
			if (items != null && items.length > position) {
				AreaBean area = (AreaBean) items[position].item;
				txt_name.setText(area.areaName);
			}
			return view;
		}

	}

	/**
	 * Backed by the list passed in, which addData and clearCityData_ change in place. getItem and
	 * getItemId carry no data, so rows are read by position through getInfoPageParam and getView.
	 */
	class HouseListAdapter extends BaseAdapter {
		Context mContext;
		List<HouseListBean> list;

		public HouseListAdapter(Context context, List<HouseListBean> houseList) {
			this.mContext = context;
			this.list = houseList;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public String[] getInfoPageParam(int position) {
			return new String[] { list.get(position).housed, list.get(position).stype };
		}

		public void addData(List<HouseListBean> newList) {
			list.addAll(newList);
			notifyDataSetChanged();
		}

		/**
		 * Rows are reused through an ItemEntity holder stored as the view tag. That is why each
		 * call sets every value that differs between houses, including colors and status
		 * visibility.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemEntity itemEntity = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.ac_houselist_item, null);
				itemEntity = new ItemEntity();

				itemEntity.img_icon = (Button) convertView.findViewById(R.id.img_icon);
				itemEntity.txt_area = (TextView) convertView
						.findViewById(R.id.txt_area);
				itemEntity.txt_price = (TextView) convertView
						.findViewById(R.id.txt_price);
				itemEntity.txt_roomType = (TextView) convertView
						.findViewById(R.id.txt_roomType);
				itemEntity.txt_time = (TextView) convertView
						.findViewById(R.id.txt_time);
				itemEntity.txt_title = (TextView) convertView
						.findViewById(R.id.txt_title);
				itemEntity.txt_st = (TextView) convertView.findViewById(R.id.txt_st);

				convertView.setTag(itemEntity);
			} else {
				itemEntity = (ItemEntity) convertView.getTag();
			}
			if (list.size() > position) {
				HouseListBean houseListBean = list.get(position);
				itemEntity.txt_title.setText(houseListBean.title);
				// stype "1" shows the price in 万元 and any other stype shows 元/月, so "120" gives
				// "120万元" or "120元/月". A price of "0" or "面议" shows "面议".
				if (houseListBean.stype.equals("1")) {
					if (houseListBean.price.equals("0")
							|| houseListBean.price.equals("面议")) {
						itemEntity.txt_price.setText("面议");
					} else {
						itemEntity.txt_price.setText(houseListBean.price + "万元");
					}
				} else {
					if (houseListBean.price.equals("0")
							|| houseListBean.price.equals("面议")) {
						itemEntity.txt_price.setText("面议");
					} else {
						itemEntity.txt_price.setText(houseListBean.price + "元/月");
					}
				}
				itemEntity.txt_roomType.setText(houseListBean.roomType);
				// An area of "0" leaves the field blank; otherwise "平米" is appended, so "89" gives
				// "89平米".
				if (!houseListBean.area.equals("0")) {
					itemEntity.txt_area.setText(houseListBean.area + "平米");
				} else {
					itemEntity.txt_area.setText("");
				}
				// The status gets the suffix "房源" unless it already ends with it, while the color
				// is chosen from the bare status value.
				itemEntity.txt_st.setText(houseListBean.st.endsWith("房源") ? houseListBean.st
						: houseListBean.st + "房源");
				if (houseListBean.st.equals("已核")) {
					itemEntity.txt_st.setTextColor(Color.rgb(83, 140, 64));
				} else if (houseListBean.st.equals("未核")) {
					itemEntity.txt_st.setTextColor(Color.rgb(233, 99, 26));
				} else {
					itemEntity.txt_st.setTextColor(getResources().getColor(
							R.color.emBlack));
				}

				String time = null;
				try {
					// ht "br" uses the short relative time and hides the status. A parse failure
					// leaves time null, which then shows "未知时间".
					if (houseListBean.ht.equals("br")) {
						time = DateUtil.relativeToShortNow(houseListBean.createTime);
						itemEntity.txt_st.setVisibility(View.GONE);
					} else {
						time = DateUtil.relativeToNow(houseListBean.createTime);
						itemEntity.txt_st.setVisibility(View.VISIBLE);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (time == null) {
					itemEntity.txt_time.setText("未知时间");
				} else {
					itemEntity.txt_time.setText(time);
				}
				// Houses found by id in the read-house map are grayed, and all others use the
				// normal text color.
				String readTime = HouseUtil.getReadHouseList(
						AC_HouseTransfer_houseList.this).get(houseListBean.housed);
				if (readTime != null && !readTime.equals("")) {
					itemEntity.txt_title.setTextColor(getResources().getColor(
							R.color.emGray1));
					itemEntity.txt_roomType.setTextColor(getResources().getColor(
							R.color.emGray1));
					itemEntity.txt_area.setTextColor(getResources().getColor(
							R.color.emGray1));
				} else {
					itemEntity.txt_title.setTextColor(getResources().getColor(
							R.color.textColor));
					itemEntity.txt_roomType.setTextColor(getResources().getColor(
							R.color.textColor));
					itemEntity.txt_area.setTextColor(getResources().getColor(
							R.color.textColor));
				}
			}
			return convertView;
		}

	}

	/**
	 * View holder for one house row, stored as the row's tag.
	 */
	class ItemEntity {
		Button img_icon;
		TextView txt_price;
		TextView txt_area;
		TextView txt_roomType;
		TextView txt_time;
		TextView txt_title;
		TextView txt_st;
	}

	/**
	 * Re-enables every filter button, then closes the first open panel in the order screening,
	 * district, plate, house type. Only when no panel is open does back leave the activity.
	 */
	@Override
	public void onBackPressed() {
		btnDistrict.setEnabled(true);
		btnPlate.setEnabled(true);
		btnTime.setEnabled(true);
		btnRentorsale.setEnabled(true);

		if (lv_screening.getVisibility() == View.VISIBLE) {
			lv_screening.setVisibility(View.GONE);
		} else if (lv_district.getVisibility() == View.VISIBLE) {
			lv_district.setVisibility(View.GONE);
		} else if (lv_plate.getVisibility() == View.VISIBLE) {
			lv_plate.setVisibility(View.GONE);
		} else if (lv_hx.getVisibility() == View.VISIBLE) {
			lv_hx.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Rebuilt on each opening so it matches the login state. Item 0 is login or logout, 1 is
	 * settings, and 2 appears only when logged out.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		UserBean userBean = HouseUtil
				.getLastLoginUserBean(AC_HouseTransfer_houseList.this);
		if (userBean == null || userBean.phone.equals("")) {
			menu.add(0, 0, 0, "注册/登录");
			menu.add(2, 2, 2, "切换城市");
		} else {
			menu.add(0, 0, 0, "注销");
		}
		menu.add(1, 1, 1, "设置");
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item 0 opens login for a result with R.layout.ac_login as request code, or logs out.
		// Item 1 opens settings, and every item is also passed to the superclass.
		UserBean userBean = HouseUtil
				.getLastLoginUserBean(AC_HouseTransfer_houseList.this);
		switch (item.getItemId()) {
		case 0: {
			if (userBean == null || userBean.phone.equals("")) {
				Intent i = new Intent(AC_HouseTransfer_houseList.this,
						AC_HouseTransfer_Login.class);
				startActivityForResult(i, R.layout.ac_login);
			} else {
				HouseUtil.LogOut(AC_HouseTransfer_houseList.this);
				Toast.makeText(AC_HouseTransfer_houseList.this, "用户已注销",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}

		case 1: {
			Intent intent = new Intent(AC_HouseTransfer_houseList.this,
					AC_Setup.class);
			startActivity(intent);
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume.
		MobclickAgent.onPause(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// The red dot shows when a new pushed house is flagged or when the "isFirst" preference is
		// not "1".
		String hasNewPushHouse = HouseUtil.getPreferences(
				AC_HouseTransfer_houseList.this, "hasNewPushHouse");
		boolean isFirst = !HouseUtil.getPreferences(
				AC_HouseTransfer_houseList.this, "isFirst").equals("1");
		if (hasNewPushHouse.equals("1") || isFirst) {
			findViewById(R.id.redpoint).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.redpoint).setVisibility(View.GONE);
		}

		// Redraws the rows so houses opened in the details page show as read.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Makes sure area data exists before clearing the house list. If getBigArea returns null, a
	 * progress dialog shows and the sync runs on a worker thread, reporting message 8 to clear and
	 * reload or 9 on failure. Otherwise the district list gets the areas and the data is cleared
	 * at once.
	 */
	public void clearCityData() {
		// 同步区域信息
		if (areaDao == null) {
			areaDao = DaoFactory.getAreaDao(this);
		}
		AreaBean[] areas = areaDao.getBigArea();
		if (areas == null) {
			if (pd == null) {
				pd = new ProgressDialog(this);
			}
			pd.setMessage("正在同步区域列表...");
			pd.show();
			new Thread() {
				public void run() {
					boolean r = SyncAreaUtil.syncArea(AC_HouseTransfer_houseList.this);
					if (r) {
						handler.sendEmptyMessage(8);
					} else {
						handler.sendEmptyMessage(9);
					}
				};
			}.start();
		} else {
			DistrictAdapter adapter = new DistrictAdapter(this, areas);
			lv_district.setAdapter(adapter);
			clearCityData_();
		}
	}

	/**
	 * Empties the shown list in place, deletes the house and push caches so the next start
	 * restores nothing stale, and reloads.
	 */
	public void clearCityData_() {
		adapter.list.clear();
		adapter.notifyDataSetChanged();
		HouseUtil.deleteHouseCache(AC_HouseTransfer_houseList.this);
		HouseUtil.deletePushHouseCache(AC_HouseTransfer_houseList.this);
		lvHouseMain.reLoadData();
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate and dismisses any count popup so its window is
		// not left open; a pending message 3 then finds the field null.
		unregisterReceiver(receiver);
		if (pWindow != null) {
			pWindow.dismiss();
			pWindow = null;
		}
		super.onDestroy();
	}
}
