/*
 * A settings screen. Its rows open help, feedback and about screens or the Umeng feedback page,
 * two check boxes store the sound and vibrate flags as "1"/"0" preferences, and the logout button
 * asks for confirmation before finishing with RESULT_OK. The version row starts a Umeng update
 * check and shows the progress bar while it runs. Each handled update outcome, and every download
 * end, posts message 7, which refreshes the version label and hides the bar again. The bar's
 * visibility therefore doubles as the flag that blocks a repeated check.
 */
package com.dradevia.transferhouse.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevia.transferhouse.R;
import com.dradevia.transferhouse.util.HouseUtil;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class AC_Setup extends Activity implements View.OnClickListener{
	RelativeLayout  layout_checkVersion, layout_advise, layout_feedBack,
	layout_about, layout_help;
	TextView txt_titleName, txt_versionName;
	ProgressBar img_versionUpdate;
	CheckBox soundCheckBox,vibrateCheckBox;
	AlertDialog dlgExit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_setup);
		HouseUtil.showBackButton(this);
		txt_titleName = (TextView) findViewById(R.id.title);
		txt_titleName.setText(R.string.setup);
		
		layout_checkVersion = (RelativeLayout) findViewById(R.id.layout_checkVersion);
		layout_checkVersion.setOnClickListener(this);
		layout_advise = (RelativeLayout) findViewById(R.id.layout_advise);
		layout_advise.setOnClickListener(this);
		layout_about = (RelativeLayout) findViewById(R.id.layout_about);
		layout_about.setOnClickListener(this);
		layout_help = (RelativeLayout) findViewById(R.id.layout_help);
		layout_help.setOnClickListener(this);
		layout_feedBack = (RelativeLayout) findViewById(R.id.layout_feedback);
		layout_feedBack.setOnClickListener(this);
		
		txt_versionName=(TextView)findViewById(R.id.txt_versionName);
		img_versionUpdate=(ProgressBar)findViewById(R.id.img_versionUpdate);
		
		soundCheckBox=(CheckBox)findViewById(R.id.checkBox01);
		soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// These listeners are registered before the stored values are applied below, so
				// applying a value that changes a box fires its listener and writes the same value
				// back.
				HouseUtil.setPreferences(AC_Setup.this, "isSound", isChecked?"1":"0");
			}
		});
		vibrateCheckBox=(CheckBox)findViewById(R.id.checkBox02);
		vibrateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				HouseUtil.setPreferences(AC_Setup.this, "isVibrate", isChecked?"1":"0");
			}
		});
		String isSound=HouseUtil.getPreferences(this, "isSound");
		// An unset preference reads as empty here, so sound defaults to on, and vibrate below
		// defaults to off.
		if(isSound.equals("")){isSound="1";}
		soundCheckBox.setChecked(isSound.equals("1"));
		String isVibrate=HouseUtil.getPreferences(this, "isVibrate");
		if(isVibrate.equals("")){isVibrate="0";}
		vibrateCheckBox.setChecked(isVibrate.equals("1"));
		
		// Updates may download on any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setOnDownloadListener(new UmengDownloadListener() {
			@Override
			public void OnDownloadEnd(int result) {
				// Both outcomes post 7 to reset the version row; only a failure also shows a
				// toast.
				if(result==1){
					handler.sendEmptyMessage(7);
				}else{
					handler.sendEmptyMessage(7);
					Toast.makeText(AC_Setup.this, "更新文件下载失败", Toast.LENGTH_SHORT).show();
				}
			}	
		});
		
		findViewById(R.id.btn_logOut).setOnClickListener(this);
		// Shows the installed version as soon as the screen opens.
		getVersionName();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){	
		case R.id.layout_help:
			Intent intent=new Intent(this,AC_Help.class);
			startActivity(intent);
			break;
		case R.id.layout_checkVersion:
			versionUpdate();
			break;
		case R.id.layout_advise:		
			UMFeedbackService.openUmengFeedbackSDK(this);
			break;
		case R.id.layout_feedback:
			Intent intentFB=new Intent(this,AC_FeedBack.class);
			startActivity(intentFB);
			break;
		case R.id.layout_about:
			Intent intent2=new Intent(this,AC_HouseTransfer_about.class);
			startActivity(intent2);
			break;
		case R.id.btn_logOut:
			showLogOutDialog();
			break;
		}
	}
	/**
	 * 注销登录提示
	 */
	private void showLogOutDialog(){
		// The dialog is built on the first tap and reused on later ones.
		if(dlgExit == null )
			dlgExit = new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("注销登录")
			.setMessage("您确认要注销当前登录的用户吗?")
			.setPositiveButton("注销", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// Logout is signalled only through this result code to the activity that
					// started this screen.
					setResult(RESULT_OK);
					finish();
				}
			})
			.setNegativeButton("暂不注销", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					//do nothing
				}
			}).create();
		dlgExit.show();
	}
	
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				if(msg.obj!=null){
					Toast.makeText(AC_Setup.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
			case 1:
				if(msg.obj!=null){
					Toast.makeText(AC_Setup.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				if(msg.obj!=null){
					Toast.makeText(AC_Setup.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			// Ends an update cycle. The label, which holds the in-progress text, is restored to
			// the installed version, and the bar is hidden so another check can start.
			case 7://版本更新
				getVersionName();
				img_versionUpdate.setVisibility(View.GONE);
				break;
			}
		};
	};
	
	private void getVersionName(){
		String versionName;
		try {
			// Reads this package's versionName; if that fails the label keeps its current text.
			versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			txt_versionName.setText("当前版本："+versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void versionUpdate(){
		// A visible progress bar means a check is already running, so taps during it are ignored.
		if(img_versionUpdate.getVisibility()==View.GONE){
			img_versionUpdate.setVisibility(View.VISIBLE);
			txt_versionName.setText("正在更新，请稍候...");
			UmengUpdateAgent.update(this);
			UmengUpdateAgent.setUpdateAutoPopup(false);
			// Each of the four handled statuses posts 7 to reset the row. Status 0 also opens the
			// update dialog, and the others show a toast explaining why nothing was installed.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				
				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(AC_Setup.this, updateInfo);
						handler.sendEmptyMessage(7);
						break;
					case 1: // has no update
						Toast.makeText(AC_Setup.this, "您使用的软件已经是最新版本！", Toast.LENGTH_LONG).show();
						handler.sendEmptyMessage(7);
						break;
					case 2: // none wifi
						Toast.makeText(AC_Setup.this, "为节省流量，系统只要在WIFI网络下才可以进行版本升级操作！",Toast.LENGTH_LONG).show();
						handler.sendEmptyMessage(7);
						break;
					case 3: // time out
						Toast.makeText(AC_Setup.this,"网络连接超时，请重试！",Toast.LENGTH_LONG).show();
						handler.sendEmptyMessage(7);
						break;
					}
				}
			});
		}
	}
	@Override
	public void onBackPressed() {
		// Only defers to the default back behaviour, which finishes the screen without a result.
		super.onBackPressed();
	}
}
