/*
 * Converts "yyyy-MM-dd HH:mm:ss" strings into Chinese relative-time labels, and crops or scales
 * bitmaps to squares. The public relative methods format the current time and pass it to a private
 * worker. Each worker finds local midnight today and labels the input as today, yesterday or the
 * day before, or gives its month and day. timeAgo instead buckets the plain difference between two
 * strings into minutes, hours, 30-day months or 360-day years.
 */
package com.dradevia.transferhouse.util;

import android.graphics.Bitmap;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	public DateUtil() {
		
	}

    public static String relativeToNow(String strDate) throws ParseException {
		Date d = new Date();
        DateFormat df = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        // Longer strings are cut to the 19 characters the pattern covers.
        if(strDate.length() > 19)
            strDate = strDate.substring(0, 19);
		String currTime = df.format(d);
		return relativeToNowWithTime(strDate, currTime);
	}

    public static String relativeToShortNow(String strDate) throws ParseException {
        Date d = new Date();
        DateFormat df = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        if(strDate.length() > 19)
        strDate = strDate.substring(0, 19);
        String currTime = df.format(d);
        return relativeToNowDay(strDate, currTime);
    }
	
	private static String relativeToNowDay(String strDate1, String strDate2) throws ParseException {
		Date d1 = strToDate(strDate1);
		// The results of these parses are discarded, so their only effect is a ParseException when
		// either string is unparseable.
		strToDate(strDate2);
		strToShortDate(strDate1);
		Date d = new Date();
		d.setHours(0);
		d.setMinutes(0);
		d.setSeconds(0);
		DateFormat df = new SimpleDateFormat(
		"yyyy-MM-dd");
		String currTime = df.format(d);
		// Formatting to date-only and parsing back drops the milliseconds that setHours and the
		// other setters leave, which gives exact local midnight.
		d = df.parse(currTime);
		String result = "";
		if (d1.after(d) || d1.compareTo(d) == 0) {
			result = "今天";
		} else {
			// One day back from midnight is 86,400,000 ms. An input 30 hours before midnight
			// misses this window, falls in the next 48-hour one and becomes "前天".
			long yesterday = d.getTime() - 24 * 60 * 60 * 1000;
			if (d1.getTime() - yesterday >= 0) {
				result = "昨天 ";
			} else {
				yesterday -= 24 * 60 * 60 * 1000;
				if (d1.getTime() - yesterday >= 0) {
					result = "前天 ";
				} else {
					// Month is zero-based, so month index 2 becomes "03".
					result = String.format("%1$02d-%2$02d", d1.getMonth() + 1, d1.getDate());
				}
			}
		}
		return result;
	}
	
	private static String relativeToNowWithTime(String strDate1, String strDate2) throws ParseException {
		long time;
		Date d1 = strToDate(strDate1);
		Date d2 = strToDate(strDate2);
		strToShortDate(strDate1);
		Date d = new Date();
		d.setHours(0);
		d.setMinutes(0);
		d.setSeconds(0);
		DateFormat df = new SimpleDateFormat(
		"yyyy-MM-dd");
		String currTime = df.format(d);
		d = df.parse(currTime);
		String result = "";
		if (d1.after(d) || d1.compareTo(d) == 0) {
			// A d1 later than now yields a negative value, which the clamp below turns into "1秒前".
			time = (d2.getTime() - d1.getTime()) / 1000;
			if (time < 60) {
				if (time < 1) {
					time = 1;
				}
				result = (int)time + "秒前";
			} else if (time < 60 * 60) {
				result = (int)(time / 60) + "分钟前";
			} else {
				// Example: 3700 s gives 3700/60/60 = 1, so the label is "1小时前".
				result = (int)(time / 60 / 60) + "小时前";
			}
		} else {
			long yesterday = d.getTime() - 24 * 60 * 60 * 1000;
			if (d1.getTime() - yesterday >= 0) {
				result = String.format("昨天 %1$02d:%2$02d", d1.getHours(), d1.getMinutes());
			} else {
				yesterday -= 24 * 60 * 60 * 1000;
				if (d1.getTime() - yesterday >= 0) {
					result = String.format("前天 %1$02d:%2$02d", d1.getHours(), d1.getMinutes());
				} else {
					result = String.format("%1$02d-%2$02d %3$02d:%4$02d", d1.getMonth() + 1, d1.getDate(), d1.getHours(), d1.getMinutes());
				}
			}
		}
		return result;
	}

	/**
	 * 比较两个时间,相差多少分钟的显示
	 * @param strDate1
	 * @param strDate2
	 * @return
	 * @throws ParseException
	 */
	public static String timeAgo(String strDate1, String strDate2) throws ParseException{
		String result = "";
		Date d1 = DateUtil.strToDate(strDate1);
		Date d2 = DateUtil.strToDate(strDate2);
		// Integer division truncates, so 119 seconds count as 1 minute.
		int minuteDiff = (int)((d2.getTime() - d1.getTime()) / (1000 * 60));
		if(minuteDiff < 60){
			result = minuteDiff + "分钟前";
		}else if(minuteDiff < 24 * 60){//一天
			result = minuteDiff / 60 + "小时前";
		}else if(minuteDiff < 24 * 60 * 30){//一月
			// Example: 2000 minutes is over 1440, and 2000/24/60 = 1 gives "1天前".
			result = minuteDiff / 24 / 60 + "天前";
		}else if(minuteDiff < 24 * 60 * 30 * 12){//一年
			result = minuteDiff / 24 / 60 / 30 + "月前";
		}else{
			result = minuteDiff / 24 / 60 / 30 / 12 + "年前";
		}
		// Checked last, so a d2 earlier than d1 overrides the earlier bucket with "0分钟前".
		if(minuteDiff < 0){
			result = "0分钟前";
		}
		return result;
	}
	/**
	 * 将字符串自动转换成日期
	 * @param str
	 * @return
	 * @throws ParseException
	 */
	public static Date strToDate(String str) throws ParseException{
		DateFormat df = new SimpleDateFormat(
	    "yyyy-MM-dd HH:mm:ss");
		// SimpleDateFormat is lenient by default, and parse(String) reads from the start and may
		// ignore trailing text.
		return df.parse(str);
	}
	
	private static Date strToShortDate(String str) throws ParseException{
		DateFormat df = new SimpleDateFormat(
	    "yyyy-MM-dd");
		return df.parse(str);
	}
	
	
	
	/**
	 * 自动剪切bitmap，最后返回正方形bitmap
	 * @param bit
	 * @return
	 */
	public static Bitmap createBitmap(Bitmap bit){
		if(null == bit)
			return null;
		int height = bit.getHeight();
		int width = bit.getWidth();
		if(height < width){
			// The crop is centered. A 200x100 bitmap crops at x=50 and gives 100x100.
			bit = Bitmap.createBitmap(bit, (width - height) / 2, 0, height, height);
		}
		else if(width < height){
			bit = Bitmap.createBitmap(bit, 0, (height - width) / 2, width, width);
		}
		return bit;
	}
	
	public static Bitmap createScaledBitmap(Bitmap bit, int w, int h){
		bit = createBitmap(bit);
		// Cropping first keeps the scale from stretching a non-square image.
		bit = Bitmap.createScaledBitmap(bit, w, h, false);
		return bit;
	}
}
