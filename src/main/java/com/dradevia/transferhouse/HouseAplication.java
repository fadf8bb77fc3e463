/*
 * At startup, reads the app's display label into a public field and prints it to standard output.
 */
package com.dradevia.transferhouse;

import android.app.Application;
import android.content.pm.ApplicationInfo;

public class HouseAplication extends Application {
	public String appName;
    

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationInfo applicationInfo=getApplicationInfo();
        appName=applicationInfo.loadLabel(getPackageManager()).toString();
        System.out.println("app="+appName);
    }
}
