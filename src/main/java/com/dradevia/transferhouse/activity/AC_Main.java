/*
 * Home screen that shows the logged-in user's company, phone and three counts, plus two service
 * phone numbers. onCreate first paints the cached last-login user, if there is one, and reads the
 * phones from preferences. It then starts background threads for area sync, token validation and
 * loading the read-house list, and also sets a push alarm and an update check. A successful token
 * check returns its user through the main-thread handler, which caches it and repaints. Taps open
 * the house list with a "rentorsale" code, and an OK result from the setup screen logs out. The
 * receiver registered in onCreate is unregistered in onDestroy.
 */
package com.dradevia.transferhouse.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradevia.transferhouse.R;
import com.dradevia.transferhouse.bean.LoginResponseBean;
import com.dradevia.transferhouse.bean.UserBean;
import com.dradevia.transferhouse.bean.ValidateTokenRequest;
import com.dradevia.transferhouse.dao.PhoneNumberDao;
import com.dradevia.transferhouse.factory.BusinessFactory;
import com.dradevia.transferhouse.factory.DaoFactory;
import com.dradevia.transferhouse.util.HouseUtil;
import com.dradevia.transferhouse.util.SyncAreaUtil;
import com.dradevia.transferhouse.util.TransferConfig;
import com.umeng.update.UmengUpdateAgent;

/**
 * Listens to clicks from four buttons, their four text labels and the settings button, all routed
 * through the single onClick switch.
 */
public class AC_Main extends Activity implements View.OnClickListener {

	/**
	 * The text fields below are filled by setData from a UserBean; txt_sat, txt_frt and txt_srt
	 * are also greyed or darkened by its flags.
	 */
	private TextView txt_companyName;
	private TextView txt_phone;
	private TextView txt_userName;
	private TextView txt_sat;
	private TextView txt_frt;
	private TextView txt_srt;
	private Button btn_sale, btn_frt, btn_srt,btn_hz;

	private TextView txt_phone1, txt_phone2, txt_sale_text, txt_frt_text, txt_srt_text,txt_hz_text;

	private Button btn_setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main);
		initViews();
		// On a first launch there is no cached user, so the panel keeps its layout defaults until
		// validateUser succeeds.
		UserBean user = HouseUtil.getLastLoginUserBean(this);
		if (user != null) {
			setData(user);
		}

		getServicePhone();

		// The receiver is registered only after initViews, because getServicePhone writes to
		// txt_phone1 and txt_phone2.
		IntentFilter intentFilter = new IntentFilter(
				TransferConfig.SERVICEPHONE_CHANGE_BROADCAST_ACTION);
		registerReceiver(broadcastReceiver, intentFilter);

		downArea();
		HouseUtil.setPushAlarm(this);
		
		// The update check pops up its own dialog, has no listener and runs on any network, not
		// only Wi-Fi.
		UmengUpdateAgent.setUpdateAutoPopup(true);
		 UmengUpdateAgent.setUpdateListener(null);
		 UmengUpdateAgent.setUpdateOnlyWifi(false);
		 UmengUpdateAgent.update(this);
		
		// Its result reaches the UI only through handler, because setData must not run on the
		// worker thread.
		validateUser();
		getHouseReadList();
	}

	private void initViews() {
		txt_companyName = (TextView) findViewById(R.id.txt_companyName);
		txt_phone = (TextView) findViewById(R.id.txt_phone);
		txt_userName = (TextView) findViewById(R.id.txt_userName);
		txt_sat = (TextView) findViewById(R.id.txt_sat);
		txt_frt = (TextView) findViewById(R.id.txt_frt);
		txt_srt = (TextView) findViewById(R.id.txt_srt);
		
		btn_sale = (Button) findViewById(R.id.btn_sale);
		btn_frt = (Button) findViewById(R.id.btn_frt);
		btn_srt = (Button) findViewById(R.id.btn_srt);
		btn_hz = (Button) findViewById(R.id.btn_hz);
		
		txt_sale_text = (TextView) findViewById(R.id.txt_sale_text);
		txt_frt_text = (TextView) findViewById(R.id.txt_frt_text);
		txt_srt_text = (TextView) findViewById(R.id.txt_srt_text);
		txt_hz_text = (TextView) findViewById(R.id.txt_hz_text);

		btn_frt.setOnClickListener(this);
		btn_hz.setOnClickListener(this);
		btn_sale.setOnClickListener(this);
		btn_srt.setOnClickListener(this);

		txt_sale_text.setOnClickListener(this);
		txt_frt_text.setOnClickListener(this);
		txt_srt_text.setOnClickListener(this);
		txt_hz_text.setOnClickListener(this);

		txt_phone1 = (TextView) findViewById(R.id.txt_phone1);
		txt_phone2 = (TextView) findViewById(R.id.txt_phone2);

		btn_setting = (Button) findViewById(R.id.btn_setting);
		btn_setting.setOnClickListener(this);
	}

	/**
	 * Obtains the DAO on the main thread, then runs the database query on a worker thread and
	 * stores the list through HouseUtil.
	 */
	private void getHouseReadList() {
		final PhoneNumberDao dao = DaoFactory.getPhoneNumberDao(this);

		new Thread() {
			public void run() {
				HouseUtil.setReadHouseList(dao.getReadHouseList());
			};
		}.start();
	}

	/**
	 * The request is built on the main thread from this context. Only a result of "1" is posted as
	 * message 1. Any exception, including one raised while reading the response, is printed, and
	 * the screen keeps its cached user.
	 */
	private void validateUser() {
		final ValidateTokenRequest validateTokenRequest = new ValidateTokenRequest(
				this);

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					LoginResponseBean responseBean = BusinessFactory
							.getTransferNetImpl(AC_Main.this)
							.validateToken(validateTokenRequest);

					if (responseBean.result.equals("1")) {
						Message msg = handler.obtainMessage(1,
								responseBean.userInfo);
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread. It caches the fresh user before repainting, so the next onCreate shows the same
	 * data.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1 && msg.obj != null) {
				UserBean uBean = (UserBean) msg.obj;
				if (uBean != null) {
					HouseUtil.setLastLoginUserBean(AC_Main.this, uBean);
					setData(uBean);
				}
			}
		}
	};

	/**
	 * Each flag (fr, sa, sr) that equals 1 gives its button the normal background and black text
	 * on its value, label and text link. Any other value gives the "_1" background and gray text.
	 * The hz button is left as the layout sets it.
	 */
	private void setData(UserBean user) {
		txt_companyName.setText(user.companyName);
		txt_frt.setText(user.frt);
		txt_phone.setText(user.phone);
		txt_sat.setText(user.sat);
		txt_srt.setText(user.srt);
		txt_userName.setText(user.userName);

		if (user.fr == 1) {
			btn_frt.setBackgroundResource(R.drawable.button_frt_bg);
			// Only this branch touches the enabled state; the gray branch below changes colors and
			// background only.
			txt_frt_text.setEnabled(true);
			txt_frt_text.setTextColor(getResources().getColor(R.color.emBlack));
			txt_frt.setTextColor(getResources().getColor(R.color.emBlack));
			((TextView) findViewById(R.id.txt_frt_label))
					.setTextColor(getResources().getColor(R.color.emBlack));
		} else {
			btn_frt.setBackgroundResource(R.drawable.button_frt_bg_1);

			txt_frt_text
					.setTextColor(getResources().getColor(R.color.emGray1));
			txt_frt.setTextColor(getResources().getColor(R.color.emGray1));
			((TextView) findViewById(R.id.txt_frt_label))
					.setTextColor(getResources().getColor(R.color.emGray1));
		}
		if (user.sa == 1) {
			btn_sale.setBackgroundResource(R.drawable.button_sale_bg);

			((TextView) findViewById(R.id.txt_sat_label))
					.setTextColor(getResources().getColor(R.color.emBlack));
			txt_sale_text
					.setTextColor(getResources().getColor(R.color.emBlack));
			txt_sat.setTextColor(getResources().getColor(R.color.emBlack));
		} else {
			btn_sale.setBackgroundResource(R.drawable.button_sale_bg_1);
			((TextView) findViewById(R.id.txt_sat_label))
					.setTextColor(getResources().getColor(R.color.emGray1));

			txt_sale_text
					.setTextColor(getResources().getColor(R.color.emGray1));
			txt_sat.setTextColor(getResources().getColor(R.color.emGray1));
		}
		if (user.sr == 1) {
			btn_srt.setBackgroundResource(R.drawable.button_srt_bg);

			txt_srt_text
					.setTextColor(getResources().getColor(R.color.emBlack));
			txt_srt.setTextColor(getResources().getColor(R.color.emBlack));
			((TextView) findViewById(R.id.txt_srt_label))
					.setTextColor(getResources().getColor(R.color.emBlack));
		} else {
			btn_srt.setBackgroundResource(R.drawable.button_srt_bg_1);
			((TextView) findViewById(R.id.txt_srt_label))
					.setTextColor(getResources().getColor(R.color.emGray1));

			txt_srt_text
					.setTextColor(getResources().getColor(R.color.emGray1));
			txt_srt.setTextColor(getResources().getColor(R.color.emGray1));
		}
	}

	/**
	 * Reads the values stored under "sp1" and "sp2"; it runs again whenever the service-phone
	 * broadcast arrives.
	 */
	private void getServicePhone() {
		txt_phone1.setText(HouseUtil.getPreferences(this, "sp1"));
		txt_phone2.setText(HouseUtil.getPreferences(this, "sp2"));

	}

	/**
	 * 下载地区
	 */
	public void downArea() {
		// Area sync runs off the main thread and does not report back to this screen.
		new Thread(new Runnable() {
			public void run() {
				SyncAreaUtil.syncArea(AC_Main.this);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// The "rentorsale" extra tells the house list which list to show: sale 0, srt 1, frt 2, hz
		// 3. Each button and its text label share one case.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_setting:
			intent = new Intent(this, AC_Setup.class);
			// Request code 510 is matched in onActivityResult to detect a logout from setup.
			startActivityForResult(intent, 510);
			break;
		case R.id.btn_sale:
		case R.id.txt_sale_text:
			intent = new Intent(this, AC_HouseTransfer_houseList.class);
			intent.putExtra("rentorsale", 0);
			startActivity(intent);
			break;
		case R.id.btn_frt:
		case R.id.txt_frt_text:
			intent = new Intent(this, AC_HouseTransfer_houseList.class);
			intent.putExtra("rentorsale", 2);
			startActivity(intent);
			break;
		case R.id.btn_srt:
		case R.id.txt_srt_text:
			intent = new Intent(this, AC_HouseTransfer_houseList.class);
			intent.putExtra("rentorsale", 1);
			startActivity(intent);
			break;
		case R.id.btn_hz:
		case R.id.txt_hz_text:
			intent = new Intent(this, AC_HouseTransfer_houseList.class);
			intent.putExtra("rentorsale", 3);
			startActivity(intent);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request or result code is ignored. On logout it clears the session, the
		// last-house time and the new-push flag before opening login. It then calls finish so Back
		// does not return here.
		if (requestCode == 510 && resultCode == RESULT_OK) {
			HouseUtil.LogOut(this);
			HouseUtil.setLasthousetime(this, "");
			HouseUtil.setPreferences(this, "hasNewPushHouse", "0");
			Intent intent = new Intent(this, AC_HouseTransfer_Login.class);
			startActivity(intent);
			finish();
		}
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks the action again, so an intent with a missing or different action does
			// nothing.
			if (intent != null && intent.getAction() != null
					&& intent.getAction().equals(TransferConfig.SERVICEPHONE_CHANGE_BROADCAST_ACTION))
				getServicePhone();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; without it the activity would leak its
		// receiver.
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onBackPressed() {
		// Back never finishes directly; the user must confirm in the exit dialog.
		showExitDialog();

	}

	/**
	 * Built lazily on the first Back press and reused for every later one.
	 */
	AlertDialog dlgExit;

	private void showExitDialog() {
		if (dlgExit == null) {
			dlgExit = new AlertDialog.Builder(AC_Main.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("退出系统").setMessage("您是否确认离开?")
					.setPositiveButton("离开", new DialogInterface.OnClickListener() {
						// Only the positive button closes the activity; the negative one just lets
						// the dialog dismiss.
						public void onClick(DialogInterface dialog, int whichButton) {
							AC_Main.this.finish();
						}
					})
					.setNegativeButton("继续使用", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create();
		}
		dlgExit.show();
	}

}
