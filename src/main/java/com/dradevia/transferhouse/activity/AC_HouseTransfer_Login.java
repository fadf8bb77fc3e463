/*
 * Logs a user in by contract phone number and opens the main screen on success. The last used
 * phone is pre-filled from preferences. Two service phone numbers are read from preferences at
 * start and again whenever a service-phone-change broadcast arrives; the receiver is registered in
 * onCreate and unregistered in onDestroy. A tap on the login button goes through checkInfo for
 * validation, then loginOrRegister hides the button, shows a progress hint and calls the transfer
 * interface's login on a background thread. The handler restores the button and then either shows
 * an error toast or saves the user and moves on.
 */
package com.dradevia.transferhouse.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevia.transferhouse.R;
import com.dradevia.transferhouse.bean.LoginRequestBean;
import com.dradevia.transferhouse.bean.LoginResponseBean;
import com.dradevia.transferhouse.bean.UserBean;
import com.dradevia.transferhouse.factory.BusinessFactory;
import com.dradevia.transferhouse.interf.TransferNetInterface;
import com.dradevia.transferhouse.util.HouseUtil;
import com.dradevia.transferhouse.util.TransferConfig;
import com.umeng.analytics.MobclickAgent;

public class AC_HouseTransfer_Login extends Activity implements View.OnClickListener{
	
	EditText et_loginUser;
	LinearLayout layout_loginHint;
	Button btn_login;
	private TextView txt_phone1;
	private TextView txt_phone2;
	
	/**
	 * Refreshes the shown service phones when another component broadcasts a change; any other
	 * action is ignored.
	 */
	private BroadcastReceiver broadcastReceiver = new  BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent!=null && intent.getAction()!=null)
			{
				
				if(intent.getAction().equals(TransferConfig.SERVICEPHONE_CHANGE_BROADCAST_ACTION))
				{
					getServicePhone();
				}
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_login);
		init();
		getServicePhone();
		
		IntentFilter intentFilter = new IntentFilter(TransferConfig.SERVICEPHONE_CHANGE_BROADCAST_ACTION);
		this.registerReceiver(broadcastReceiver, intentFilter);
	}
	
	private void init()
	{
		layout_loginHint=(LinearLayout)findViewById(R.id.layout_loginHint);
		btn_login=(Button)findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		
		et_loginUser=(EditText)findViewById(R.id.et_loginUser);
		// Pre-fills the phone that the handler saved after the last successful login.
		et_loginUser.setText(HouseUtil.getPreferences(AC_HouseTransfer_Login.this, "login_form_userName"));
		
		// On this screen the shared title bar shows only the logo.
		findViewById(R.id.img_logo).setVisibility(View.VISIBLE);
		findViewById(R.id.txt_titleName).setVisibility(View.GONE);
		findViewById(R.id.btn_setting).setVisibility(View.GONE);
		findViewById(R.id.iv_titleline).setVisibility(View.GONE);
		findViewById(R.id.redpoint).setVisibility(View.GONE);
		txt_phone1 = (TextView)findViewById(R.id.txt_phone1);
		txt_phone2 = (TextView)findViewById(R.id.txt_phone2);
	}
	
	/**
	 * Assigned on the main thread in checkInfo and read by the login thread, so it is set before
	 * that thread starts.
	 */
	String loginUser;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			checkInfo(v);
			break;
		}
	}
	

	private void getServicePhone()
	{
		txt_phone1.setText(HouseUtil.getPreferences(this, "sp1"));
		txt_phone2.setText(HouseUtil.getPreferences(this, "sp2"));
	}
	
	private void checkInfo(View v)
	{
		
		switch (v.getId()) {
		case R.id.btn_login:
			loginUser = et_loginUser.getText().toString().trim();
			if(loginUser.equals(""))
				{
					Toast.makeText(AC_HouseTransfer_Login.this, "请输入签约手机号", Toast.LENGTH_LONG).show();
					return;
				}
				// Example: ten digits stop here, while twelve pass this check and are left to
				// isMobile.
				if(loginUser.length()<11)
				{
					Toast.makeText(AC_HouseTransfer_Login.this, "手机号码必须为11位", Toast.LENGTH_LONG).show();				
					return;
				}
				if(!isMobile(loginUser))
				{
					Toast.makeText(AC_HouseTransfer_Login.this,"手机号码不合法，请输入正确的手机号码", Toast.LENGTH_LONG).show();
					return;
				}
				loginOrRegister(v);
			break;
		}
		
	}
	
	private void loginOrRegister(View v)
	{
		switch (v.getId()) {
		case R.id.btn_login:			
			// Swapping the button for the hint also blocks a second tap while a request is
			// running; the handler swaps them back.
			btn_login.setVisibility(View.GONE);
			layout_loginHint.setVisibility(View.VISIBLE);
			new Thread()
			{
				public void run()
				{
					
					LoginRequestBean loginRequest = new LoginRequestBean(AC_HouseTransfer_Login.this);
	    			loginRequest.phone = loginUser;
	    			try
	    			{
	    				// Obtained before the call so that both result branches fill and send the
	    				// same message.
	    				Message msg = handler.obtainMessage();
	    				TransferNetInterface transferInterface = BusinessFactory.getTransferNetImpl(AC_HouseTransfer_Login.this);
		    			LoginResponseBean loginResponse = transferInterface.login(loginRequest);
		    			
		    			// A result of "1" sends the user info as obj with what 1; any other result
		    			// sends the server's error text with what 0.
		    			if(loginResponse.result.equals("1"))
		    			{
		    				msg.what = 1;
		    				msg.obj = loginResponse.userInfo;
		    			}
		    			else
		    			{
		    				msg.what = 0;
		    				msg.obj = loginResponse.error;
		    			}
		    			handler.sendMessage(msg);
	    			}
	    			catch (Exception e) {
						e.printStackTrace();
						// An empty what 0 carries a null obj, so the handler shows the generic
						// downloading error string.
						handler.sendEmptyMessage(0);
					}

				}
			}.start();
			break;
		}	
	}
	
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// The button and hint are restored for every result, before the outcome itself is
			// handled.
			if(layout_loginHint.getVisibility()==View.VISIBLE)
			{
				btn_login.setVisibility(View.VISIBLE);
				layout_loginHint.setVisibility(View.GONE);
			}
					      	
			switch (msg.what) {
			case 0:{
				
				if(msg.obj != null)
				{
					Toast.makeText(AC_HouseTransfer_Login.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(AC_HouseTransfer_Login.this, R.string.downloading_err,Toast.LENGTH_SHORT).show();
				}
			}
				break;
				
			// On success the profile is stored as the last login user and its phone saved for the
			// next pre-fill, then the main screen opens and this one finishes; a null obj leaves
			// the user on this screen.
			case 1:{
				if(msg.obj != null)
				{
					UserBean userBean = (UserBean)msg.obj;
					HouseUtil.setLastLoginUserBean(AC_HouseTransfer_Login.this, userBean);
					HouseUtil.setPreferences(AC_HouseTransfer_Login.this, "login_form_userName", userBean.phone);
					Intent intent = new Intent(AC_HouseTransfer_Login.this, AC_Main.class);
					startActivity(intent);
					finish();
				}					
			}
				break;				

			}
		}
		
	};


	
	/**
	 * Delegates to the shared mobile-number check that the feedback screen also uses.
	 */
	public boolean isMobile(String str)
	{     
	        return HouseUtil.isMobile(str);
	} 
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with the onResume call so the analytics agent sees each pause and resume of this
		// screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate so it does not stay attached after the
		// activity is destroyed.
		this.unregisterReceiver(broadcastReceiver);
	}
	
}
