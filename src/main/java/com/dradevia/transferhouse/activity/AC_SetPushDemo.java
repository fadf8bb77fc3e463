/*
 * An entry screen whose single button opens AC_SetPush and finishes itself. Pressing back also
 * opens AC_SetPush before the normal back handling finishes this activity, so either way the user
 * lands on the followed-community settings.
 */
package com.dradevia.transferhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dradevia.transferhouse.R;

public class AC_SetPushDemo extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setpushdemo);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				startSetPush();
				finish();
			}
		});
	}
	
	private void startSetPush(){
		Intent intent=new Intent(this,AC_SetPush.class);
		startActivity(intent);
	}
	@Override
	public void onBackPressed() {
		startSetPush();
		super.onBackPressed();
	}
}
