/*
 * Shows a static help page from its layout, sets the title bar text to the help string and enables
 * the shared back button.
 */
package com.dradevia.transferhouse.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dradevia.transferhouse.R;
import com.dradevia.transferhouse.util.HouseUtil;

public class AC_Help extends Activity {
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.ac_help);
	    TextView tv = (TextView)findViewById(R.id.title);
	    tv.setText(R.string.help);
	    HouseUtil.showBackButton(this);
	 }
}
