/*
 * Shows the pushed house listings for the logged-in user in a pull-to-refresh list, loads pages
 * from the network and opens a detail screen when a row is tapped. getData runs the request on a
 * worker thread and posts the outcome to handler, which runs on the main thread. The handler
 * updates the adapter through showData and stores the paging cursor lt/li and the end flag isEnd.
 * A pull refresh clears the cursor and passes clear = 1 so the list is replaced, while a footer
 * tap passes 0 so the next page is appended. A broadcast receiver and onNewIntent both trigger a
 * reload, and onStop writes the current list and cursor to a cache on a background thread.
 */
package com.dradevia.transferhouse.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevia.transferhouse.R;
import com.dradevia.transferhouse.activity.custom.CustomListView;
import com.dradevia.transferhouse.activity.custom.PinnedHeaderListView;
import com.dradevia.transferhouse.bean.HouseListBean;
import com.dradevia.transferhouse.bean.HouseListRequestBean;
import com.dradevia.transferhouse.bean.HouseListResponseBean;
import com.dradevia.transferhouse.bean.LoginResponseBean;
import com.dradevia.transferhouse.bean.PushHouseListCacheBean;
import com.dradevia.transferhouse.bean.UserBean;
import com.dradevia.transferhouse.factory.BusinessFactory;
import com.dradevia.transferhouse.interf.TransferNetInterface;
import com.dradevia.transferhouse.util.DateUtil;
import com.dradevia.transferhouse.util.HouseUtil;
import com.dradevia.transferhouse.util.TransferConfig;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 挂牌管家推送列表
 */
public class AC_HouseTransfer_pushHouseList extends Activity {
	/**
	 * Message codes for handler: each background outcome is posted with one of these as what, and
	 * with getData's clear flag as arg1.
	 */
	private final static int GET_HOUSE_LIST = 1;
	private final static int GET_HOUSE_LIST_ERROR = 0;
	private final static int GET_HOUSE_LIST_UNSUBSCRIBED = 10;
	private final static int SHOW_HOUSE_LIST_CACHE = 6;
	private final static int PHONE_LOGIN_OK = 7;
	CustomListView lvHouseMain;
	View layoutFooter;
	LinearLayout layout_footer;
	ProgressBar progressBar;
	TextView txt_progressName;
	protected static final String result = null;

	View layout_error;
	TextView txt_phone1, txt_phone2, txt_error;
	TransferNetInterface transferNetInterface;

	HouseListRequestBean requestBean = null;
	HouseListAdapter houseListAdapter = null;

	int pageSize = 10;

	/**
	 * Paging cursor sent as lt and li in every request. The refresh listener empties both so the
	 * first page is fetched, and each successful response replaces them with its lt and pp fields.
	 */
	String lt = "",
	// 第一次最后一页List列表，获取刷新时使用
			li = "";

	PinnedHeaderListView lv_plate;
	// 是否已经有推送
	boolean hasNewPushHouse = false;
	// 判断是否是最后一页。
	String isEnd = "";

	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
	 * because unregistering a receiver that is not registered throws.
	 */
	ReloadDataReceiver reloadDataReceiver;

	HouseListAdapter adapter;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 清除推送状态栏
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is cancelled by the id R.layout.ac_house_pushlist, so only a
		// notification posted under that same id is cleared; the same cancel is repeated on
		// refresh, on a new intent and on the update broadcast.
		notificationManager.cancel(R.layout.ac_house_pushlist);
		setContentView(R.layout.ac_house_pushlist);
		reloadDataReceiver = new ReloadDataReceiver();
		IntentFilter filter = new IntentFilter(TransferConfig.UPDATEPUSHHOUSELIST_BROADCAST_ACTION);
		// The receiver is registered before any load, so an update broadcast that arrives while
		// this screen exists leads to reLoadData.
		registerReceiver(reloadDataReceiver, filter);

		// Resets the hasNewPushHouse preference to "0" when the screen opens; onNewIntent and the
		// receiver reset it again after each reload.
		HouseUtil.setPreferences(this, "hasNewPushHouse", "0");
		HouseUtil.setPreferences(this, "isFirst", "1");
		transferNetInterface = BusinessFactory.getTransferNetImpl(this);

		lvHouseMain = (CustomListView) findViewById(R.id.lvHouseMain);

		findViewById(R.id.goback) // 返回
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(
								AC_HouseTransfer_pushHouseList.this,
								AC_HouseTransfer_houseList.class);
						// CLEAR_TOP together with SINGLE_TOP returns to an existing house list
						// instance and removes the activities above it instead of stacking a new
						// copy; onBackPressed does the same.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						finish();
					}
				});

		// 设置
		findViewById(R.id.btn_setting).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(
								AC_HouseTransfer_pushHouseList.this,
								AC_SetPushDemo.class);
						startActivity(intent);
					}
				});
		// 刷新
		lvHouseMain
				.setOnRefreshListener(new CustomListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Emptying the cursor makes getData request the first page, and clear = 1
						// makes showData replace the list rather than append to it.
						lt = "";
						li = "";
						NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						notificationManager.cancel(R.layout.ac_house_pushlist);
						getData(1);
					}
				});
		// 点击列表,打开房源详情
		lvHouseMain
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long id) {
						System.out.println("onItemClick");
						// The position is shifted down by one before indexing the adapter, so list
						// view position 1 reads adapter.list index 0.
						String[] strs = adapter
								.getInfoPageParam(position - 1);

						Intent intent = new Intent(
								AC_HouseTransfer_pushHouseList.this,
								AC_HouseTransfer_info.class);
						intent.putExtra("strs", strs);
						startActivity(intent);
					}
				});
		// Listener for ListView.
		// 拖到最后显示
		lvHouseMain.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 拖滑到最后一条，且不是当页上
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& firstVisibleItem > 0) {
					// The footer view is inflated once and kept; later scrolls only add or remove
					// it according to isEnd.
					if (layoutFooter == null) {
						// 获取View对象
						layoutFooter = LayoutInflater.from(
								AC_HouseTransfer_pushHouseList.this).inflate(
								R.layout.ac_houslist_footer, null);
						layout_footer = (LinearLayout) layoutFooter
								.findViewById(R.id.layout_footer);
						progressBar = (ProgressBar) layoutFooter
								.findViewById(R.id.progressBar01);
						txt_progressName = (TextView) layoutFooter
								.findViewById(R.id.txt_progressName);
						txt_progressName
								.setText("点击加载更多\n无网络或信号差，会导致推送不及时");
						layout_footer
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The progress bar's visibility serves as a busy flag, so
										// repeated taps during a load do not start duplicate
										// requests; handler hides the bar again on any result.
										if (progressBar.getVisibility() != View.VISIBLE) {
											progressBar
													.setVisibility(View.VISIBLE);
											txt_progressName.setText("正在加载...");
											getData(0);
										}
									}
								});
						// 有数据，并且不是最后一页
						if (isEnd.equals("0")
								&& lvHouseMain.getFooterViewsCount() == 0) {
							// isEnd stays empty until the first response arrives, so no footer is
							// added before then; the footer count check keeps the same view from
							// being added twice.
							lvHouseMain.addFooterView(layoutFooter);
						}
					} else {
						// 最后一页
						if (isEnd.equals("1")) {
							// On the last page the footer is removed, so no further page can be
							// requested.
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
		layout_error = findViewById(R.id.layout_error);
		txt_phone1 = (TextView) findViewById(R.id.txt_phone1);
		txt_phone2 = (TextView) findViewById(R.id.txt_phone2);
		// The phone numbers shown on the error layout are read from the sp1 and sp2 preferences.
		txt_phone1.setText(HouseUtil.getPreferences(this, "sp1"));
		txt_phone2.setText(HouseUtil.getPreferences(this, "sp2"));
		txt_error = (TextView) findViewById(R.id.txt_error);
		// The adapter starts out empty and is assigned here, so showData takes its append path
		// from now on; the first fill is left to lvHouseMain.reLoadData below.
		adapter = new HouseListAdapter(this, new ArrayList<HouseListBean>());
		lvHouseMain.setAdapter(adapter);
		// 读初始化
		lvHouseMain.reLoadData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(R.layout.ac_house_pushlist);
		// When an intent reaches this running instance, it clears the notification and reloads the
		// list in place.
		lvHouseMain.reLoadData();
		HouseUtil.setPreferences(this, "hasNewPushHouse", "0");
	}

	/**
	 * 错误
	 * 
	 * @param err
	 */
	protected void showError(String err) {
		Toast.makeText(this.getApplicationContext(), err, Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	protected String getCurrentTime() {
		Date d = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat();
		// Formats the time as month-day hour:minute:second in the default locale, for the "last
		// updated" label shown after a refresh.
		dateFormat.applyPattern("MM-dd HH:mm:ss");
		String time = dateFormat.format(d);
		return time;
	}

	// 处理数据加载结果
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 关闭进度条
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			// Every outcome hides the footer spinner and restores its label, which also clears the
			// busy flag checked by the footer's click listener.
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}

			if (txt_progressName != null) {
				txt_progressName.setText("点击加载更多\n无网络或信号差，会导致推送不及时");
			}

			switch (msg.what) {
			case GET_HOUSE_LIST_ERROR:
				// 刷新
				if (msg.arg1 == 1) {
					lvHouseMain.onRefreshComplete();
				}
				// obj is null for the empty message sent when no user is logged in, so no toast
				// appears in that case.
				if (msg.obj != null) {
					showError(msg.obj.toString());
				}
				break;
			case GET_HOUSE_LIST:
				// showData receives arg1, so a refresh replaces the list; isEnd is taken from the
				// response's end field for the footer logic.
				showData((HouseListResponseBean) msg.obj, msg.arg1);
				lt = ((HouseListResponseBean) msg.obj).lt;
				li = ((HouseListResponseBean) msg.obj).pp;
				isEnd = ((HouseListResponseBean) msg.obj).end;
				// 刷新的时候保存最新房源时间
				if (msg.arg1 == 1) {
					HouseListResponseBean resp = (HouseListResponseBean) msg.obj;
					// The first house of a refresh is recorded as the newest one: its createTime
					// and the current elapsedRealtime are stored. This happens only when result is
					// "1" and the list is non-empty, so an empty refresh keeps the previous
					// marker.
					if (resp.result.equals("1") && resp.houseList != null
							&& resp.houseList.size() > 0) {
						String lastTime = resp.houseList.get(0).createTime;
						HouseUtil.setLasthousetime(AC_HouseTransfer_pushHouseList.this, lastTime);
						HouseUtil.setLastLocalhousetime(AC_HouseTransfer_pushHouseList.this,
								SystemClock.elapsedRealtime());
					}
					lvHouseMain.onRefreshComplete("最后更新：" + getCurrentTime());
				}
				break;
			case SHOW_HOUSE_LIST_CACHE:
				// A cached response is shown like a network page and restores the cursor, but it
				// leaves isEnd unchanged.
				showData(((PushHouseListCacheBean) msg.obj).responseBean,
						msg.arg1);
				li = ((PushHouseListCacheBean) msg.obj).responseBean.pp;
				lt = ((PushHouseListCacheBean) msg.obj).responseBean.lt;
				break;
			case PHONE_LOGIN_OK:
				LoginResponseBean result = (LoginResponseBean) msg.obj;
				// A result of "1" stores the returned user; any other result shows the error text
				// and logs the user out.
				if (result.result.equals("1")) {
					HouseUtil.setLastLoginUserBean(AC_HouseTransfer_pushHouseList.this,
							result.userInfo);
				} else {
					Toast.makeText(AC_HouseTransfer_pushHouseList.this, result.error,
							Toast.LENGTH_LONG).show();
					HouseUtil.LogOut(AC_HouseTransfer_pushHouseList.this);
				}
				break;
			
			case GET_HOUSE_LIST_UNSUBSCRIBED:
				// 刷新
				if (msg.arg1 == 1) {
					lvHouseMain.onRefreshComplete();
				}
				if (msg.obj != null) {
					// Result "3" replaces the list with the error layout; getData hides the layout
					// again and shows the list before its next request.
					txt_error.setText(msg.obj.toString());
				}
				layout_error.setVisibility(View.VISIBLE);
				lvHouseMain.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * clear is 1 for a pull refresh and 0 for a footer load; it is carried through to handler as
	 * arg1 to choose between replacing and appending.
	 */
	private void getData(final int clear /* 是否清空 */ ) {
		UserBean userBean;
		userBean = HouseUtil.getLastLoginUserBean(this);
		// 没有用户
		if (userBean == null || userBean.phone.equals("")) {
			Intent intent = new Intent(this, AC_HouseTransfer_Login.class);
			startActivity(intent);
			lvHouseMain.onRefreshComplete();
			// Resets the footer, which a tap on it left loading.
			handler.sendEmptyMessage(GET_HOUSE_LIST_ERROR);
		} else {
			// Without a network connection the error is posted at once with clear, so a pending
			// refresh indicator still closes.
			if (!HouseUtil.getNetState(this)) {
				// 显示网络错误
				Message msg = handler.obtainMessage(GET_HOUSE_LIST_ERROR,
						getResources()
								.getString(R.string.network_err));
				msg.arg1 = clear;
				handler.sendMessage(msg);
				return;
			}

			// The request object is created once and reused; each call overwrites the page size of
			// 20, the source "push" and the cursor before sending.
			if (requestBean == null) {
				requestBean = new HouseListRequestBean(this);
			}
			requestBean.pagesize = 20;
			requestBean.uf = "push";
			requestBean.lt = lt;
			requestBean.li = li;
			layout_error.setVisibility(View.GONE);
			lvHouseMain.setVisibility(View.VISIBLE);
			new Thread() {
				public void run() {
					try {
						HouseListResponseBean response = transferNetInterface
								.getPushHouseList(requestBean);
						// Result "1" is success, "3" goes to the error layout, and any other
						// result is shown as a toast with the server's error text. Any exception,
						// including one from a null response, becomes the generic download error.
						if (response.result.equals("1")) {
							Message msg = handler.obtainMessage(GET_HOUSE_LIST,response);
							msg.arg1 = clear;
							handler.sendMessage(msg);
						} else if (response.result.equals("3")) {
							Message msg = handler.obtainMessage(GET_HOUSE_LIST_UNSUBSCRIBED,response.error);
							msg.arg1 = clear;
							handler.sendMessage(msg);
						} else {
							// 错误
							Message msg = handler.obtainMessage(
									GET_HOUSE_LIST_ERROR, response.error);
							msg.arg1 = clear;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = handler.obtainMessage();
						msg.what = GET_HOUSE_LIST_ERROR;
						msg.obj = getResources()
								.getString(R.string.downloading_err);
						msg.arg1 = clear;
						handler.sendMessage(msg);
					}
				}
			}.start();
		}
	}

	/**
	 * With clear = 1 the existing rows are dropped before the new page is added; a null houseList
	 * leaves the list unchanged, or empty after a refresh.
	 */
	private void showData(HouseListResponseBean msg, int clear) {
		lt = msg.lt;
		li = msg.pp;
		if (adapter == null) {
			adapter = new HouseListAdapter(this, msg.houseList);
			lvHouseMain.setAdapter(adapter);
		} else {
			// 是否清空
			if (clear == 1) {
				adapter.list.clear();
			}
			if (msg.houseList != null) {
				adapter.list.addAll(msg.houseList);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * ListView的适配器
	 * 
	 */
	class HouseListAdapter extends BaseAdapter {
		Context mContext;
		/**
		 * Modified directly by showData; the constructor substitutes an empty list for null, so
		 * this field is never null.
		 */
		List<HouseListBean> list;

		public HouseListAdapter(Context context, List<HouseListBean> items) {
			mContext = context;
			list = items;
			if (list == null) {
				list = new ArrayList<HouseListBean>();
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		public String[] getInfoPageParam(int position) {
			// Returns the row's housed and stype fields, which the item click passes to the detail
			// screen as the "strs" extra.
			return new String[] { list.get(position).housed,
					list.get(position).stype };
		}

		public void addData(List<HouseListBean> l) {
			list.addAll(l);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemEntity item;
			// Rows are recycled: a new row is inflated and its views are cached in an ItemEntity
			// tag, or else the existing tag is reused. Every field below must therefore be set on
			// each call so that it overwrites the previous row's values.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.ac_houselist_item, null);
				convertView.findViewById(R.id.img_icon).setVisibility(
						View.VISIBLE);
				item = new ItemEntity();
				item.img_icon = (Button) convertView.findViewById(R.id.img_icon);
				item.txt_area = (TextView) convertView.findViewById(R.id.txt_area);
				item.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
				item.txt_roomType = (TextView) convertView.findViewById(R.id.txt_roomType);
				item.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
				item.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
				item.txt_st = (TextView) convertView.findViewById(R.id.txt_st);
				convertView.setTag(item);
			} else {
				item = (ItemEntity) convertView.getTag();
			}
			if (list.size() > position) {
				HouseListBean bean = list.get(position);
				item.txt_title.setText(bean.title);
				// stype "1" is priced in 万元 and any other stype monthly in 元/月. A price of "0" or
				// 面议 shows 面议 in both cases; for example, price "120" with stype "1" shows 120万元.
				if (bean.stype.equals("1")) {
					if (bean.price.equals("0") || bean.price.equals("面议")) {
						item.txt_price.setText("面议");
					} else {
						item.txt_price.setText(bean.price + "万元");
					}
				} else {
					if (bean.price.equals("0") || bean.price.equals("面议")) {
						item.txt_price.setText("面议");
					} else {
						item.txt_price.setText(bean.price + "元/月");
					}
				}
				item.txt_roomType.setText(bean.roomType);
				// An area of "0" is left blank rather than shown as 0平米.
				if (!bean.area.equals("0")) {
					item.txt_area.setText(bean.area + "平米");
				} else {
					item.txt_area.setText("");
				}
				// The status text is green for 已核, orange for 未核 and the default black otherwise.
				// 房源 is appended unless the text already ends with it, so 已核 becomes 已核房源.
				if (bean.st.equals("已核")) {
					item.txt_st.setTextColor(Color.rgb(83, 140, 64));
				} else if (bean.st.equals("未核")) {
					item.txt_st.setTextColor(Color.rgb(233, 99, 26));
				} else {
					item.txt_st.setTextColor(getResources().getColor(
							R.color.emBlack));
				}
				item.txt_st.setText(bean.st.endsWith("房源") ? bean.st
						: bean.st + "房源");
				// ht "sr" shows 寓, "fr" shows 民, and every other value falls back to 售.
				if (bean.ht.equals("sr")) {
					item.img_icon.setBackgroundResource(R.drawable.p_item_sr);
					item.img_icon.setText("寓");
				} else if (bean.ht.equals("fr")) {
					item.img_icon.setBackgroundResource(R.drawable.p_item_fr);
					item.img_icon.setText("民");
				} else {
					item.img_icon.setBackgroundResource(R.drawable.p_item_sa);
					item.img_icon.setText("售");
				}
				String time = null;
				try {
					// A createTime that fails to parse leaves time null, so 未知时间 is shown.
					time = DateUtil.relativeToNow(bean.createTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (time == null) {
					item.txt_time.setText("未知时间");
				} else {
					item.txt_time.setText(time);
				}

				// 检测读过
				String readTime = HouseUtil.getReadHouseList( AC_HouseTransfer_pushHouseList.this).get(bean.housed);
				if (readTime != null && !readTime.equals("")) {
					// 字体变灰
					item.txt_title.setTextColor(getResources().getColor(R.color.emGray1));
					item.txt_roomType.setTextColor(getResources().getColor(R.color.emGray1));
					item.txt_area.setTextColor(getResources().getColor(R.color.emGray1));
				} else {
					// 字体恢复正常颜色
					item.txt_title.setTextColor(getResources().getColor(R.color.textColor));
					item.txt_roomType.setTextColor(getResources().getColor(R.color.textColor));
					item.txt_area.setTextColor(getResources().getColor(R.color.textColor));
				}
			}

			return convertView;
		}

	}

	/**
	 * View holder kept in each row's tag, so getView avoids repeated findViewById lookups.
	 */
	class ItemEntity {
		public Button img_icon;
		public TextView txt_title;
		public TextView txt_price;
		public TextView txt_roomType;
		public TextView txt_area;
		public TextView txt_st;
		public TextView txt_time;
	}

	ProgressDialog pd = null;
	protected String listtime = "";

	public class ReloadDataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the update action reloads: it clears the notification, reloads the list and
			// resets hasNewPushHouse, the same as onNewIntent.
			if (intent != null) {
				if (intent.getAction() != null
						&& intent.getAction().equals(
								TransferConfig.UPDATEPUSHHOUSELIST_BROADCAST_ACTION)) {
					// 清除推送状态栏
					NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(R.layout.ac_house_pushlist);
					lvHouseMain.reLoadData();
					HouseUtil.setPreferences(AC_HouseTransfer_pushHouseList.this,
							"hasNewPushHouse", "0");
				}
			}
		}
	}

	@Override
	protected void onStop() {
		// 保存数据
		savePushHouseCache();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(reloadDataReceiver);
		super.onDestroy();
	}

	/**
	 * 保存推送房源列表缓存
	 */
	private void savePushHouseCache() {
		// A copy taken here on the main thread, so a later load cannot change it while it is written.
		final List<HouseListBean> houses = adapter != null ? new ArrayList<HouseListBean>(adapter.list) : null;
		// houses is null when there is no adapter; the list is handed to
		// HouseUtil.savePushHouseCache together with the current cursor and end flag.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HouseListResponseBean data = new HouseListResponseBean();
				data.end = isEnd;
				data.lt = lt;
				data.pp = li;
				data.result = result;
				data.houseList = houses;
				HouseUtil.savePushHouseCache(AC_HouseTransfer_pushHouseList.this,
						data);
			}
		}).start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The MobclickAgent pause and resume calls are paired across onPause and onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Redrawing on resume re-checks the read list, so houses opened in the detail screen turn
		// gray.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back always goes to the house list, reusing an existing instance, and then super
		// finishes this activity.
		Intent intent = new Intent(
				AC_HouseTransfer_pushHouseList.this,
				AC_HouseTransfer_houseList.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		super.onBackPressed();
	}
}
