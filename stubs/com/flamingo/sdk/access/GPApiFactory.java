// Stand-in for the channel SDK (com.flamingo.sdk.access), which no registry serves here.
package com.flamingo.sdk.access;

import android.content.Context;

/**
 * Hands out a new API at once; the last one stays in sApi, where a run can reach it.
 */
public class GPApiFactory {

    public static GPApiImpl sApi;

    public static void getGPApiForMarshmellow(Context context, Callback callback) {
        sApi = new GPApiImpl();
        callback.onCallBack(sApi);
    }
}
