/*
 * Keeps one AreaDao and one PhoneNumberDao in static fields, each built on its first request from
 * that request's context.
 */
package com.dradevia.transferhouse.factory;

import android.content.Context;

import com.dradevia.transferhouse.dao.AreaDao;
import com.dradevia.transferhouse.dao.PhoneNumberDao;

public class DaoFactory {
    private static AreaDao areaDao;
    private static PhoneNumberDao phoneNumberDao;

    public static AreaDao getAreaDao(Context context) {
        // After the first call, the stored instance is returned and a later caller's context never
        // replaces it.
        if (areaDao == null) {
            areaDao = new AreaDao(context);
        }
        return areaDao;
    }

    public static PhoneNumberDao getPhoneNumberDao(Context context) {
        if (phoneNumberDao == null) {
            phoneNumberDao = new PhoneNumberDao(context);
        }
        return phoneNumberDao;
    }
}
