/*
 * Writes error-level messages to the Android log under one fixed tag.
 */
package cn.bmob.game.combine;

import android.util.Log;

/**
 * 日志类
 */
public class MicroLog {

    private static final String TAG = "MicroLog";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
