// Stands in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics): no analytics here
// (the served SDK's classes fail Robolectric's bytecode verification); the calls are only logged.
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onProfileSignOff() {
        Log.d(TAG, "profile sign-off");
    }
}
