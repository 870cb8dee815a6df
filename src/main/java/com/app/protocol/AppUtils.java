/*
 * Static helpers shared across the app: message display through AppController, pattern matching,
 * dip conversion, number masking, decimal and date formatting, and a global fast-click guard.
 */
package com.app.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.app.activity.BaseActivity;
import com.app.param.ActivityParams;
import com.app.controller.AppController;
import com.app.util.MLog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class AppUtils {
	
	public static void showActivityMessage(BaseActivity activity, String message) {
	    showActivityMessageWithCallback(activity, message, null);
	}

	public static void showActivityMessageWithCallback(BaseActivity activity, String message, ActivityParams callback) {
	    // A null or empty message is only logged; anything else goes out as a toast.
	    if (TextUtils.isEmpty(message)) {
	    	MLog.e("");
	    }
	    else {
	    	AppController.getInstance().showToast(message);
	    }
    }
	
	public static boolean matchesPattern(String value) {
		// Whole-string match: 11 digits, the first 1 and the second 3 to 9.
		return Pattern.matches("1[3-9]\\d{9}", value);
	}

    public static int dipToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values: 3dp at density 1.5
        // gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }
    
    public static String maskNumber(String number) {
    	try {
			if (number == null) {
				number = "";
			}else{
				int length = number.length();
				// Keeps the first and last four characters: 1234567890123456 becomes 1234 ****
				// **** 3456. Four or fewer characters stay unchanged, and null becomes empty.
				if (length > 4) {
					number = number.substring(0, 4) + " **** **** " + number.substring(length - 4, length);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return number;
    }

	public static void showMessage(String message) {
		AppController.getInstance().showMessage(message);
	}

	/**
	 * Both arrays are indexed by decimal count, so decimals must be 0 to 6; formatDecimal(2,
	 * 3.14159f) gives 3.14.
	 */
	private static String[] decimalPatterns = {"0", "0.0", "0.00", "0.000", "0.0000", "0.00000", "0.000000"};
	private static float[] decimalScales = {1.0f, 0.1f, 0.01f, 0.001f, 0.0001f, 0.00001f, 0.000001f};

	public static String formatDecimal(int decimals, float value) {
		return new DecimalFormat(decimalPatterns[decimals]).format(value);
	}

	public static float getDecimalScale(int decimals) {
		return decimalScales[decimals];
	}

	private static long lastClickTime = 0;

	/**
	 * 判断是否快速点击
	 */
	public static boolean isRapidClick() {
		long curTime=System.currentTimeMillis();
		// The timestamp is static and updated on every call, rapid or not, so all callers share
		// one 1000 ms window.
		boolean isRapid = (curTime-lastClickTime<1000);
		lastClickTime=curTime;
		return isRapid;
	}

	public static String formatDate(Date date,String format){
		// A null or empty format falls back to minute precision.
		if( format==null||(format!=null&&format.length()==0) ) format = "yyyy-MM-dd HH:mm";
	    SimpleDateFormat dateFormat;

		dateFormat = new SimpleDateFormat(format);

		dateFormat.format(date);
		return dateFormat.format(date);

	}

}
