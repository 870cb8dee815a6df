// Stand-in for Umeng analytics' MobclickAgent (page statistics). Analytics is not rebuilt: it records nothing.
package com.umeng.analytics;

public class MobclickAgent {

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}
