/*
 * Shows the about page with the app's version name read from the package manager, adds the shared
 * back button, and reports pause and resume to the analytics agent.
 */
package com.dradevia.transferhouse.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.dradevia.transferhouse.R;
import com.dradevia.transferhouse.util.HouseUtil;
import com.umeng.analytics.MobclickAgent;

public class AC_HouseTransfer_about extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_about);
        TextView tv = (TextView)findViewById(R.id.title);
        tv.setText(R.string.about);
        
        TextView tVersion = ((TextView) findViewById(R.id.versionText));
		try {
			// Flags 0 asks only for basic package info, which already includes versionName.
			String vName = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			tVersion.setText("版本：" + vName);
		}
		catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the version text keeps the layout's default.
			e.printStackTrace();
		}
    
        HouseUtil.showBackButton(this);

    }
    
    
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
}
