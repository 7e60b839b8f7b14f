/*
 * Sends one request by packing the app key and channel into a BmobGameAppInfo and handing it to a
 * new BmobGameHttp for each call, bound to the Handler given at construction.
 */
package cn.dorvidex.game.guopan;

import android.os.Handler;

import cn.bmob.game.combine.BmobGameAppInfo;
import cn.bmob.game.combine.BmobGameHttp;

/**
 * 渠道Http请求类，用BmobGameHttp发送get请求，结果通过Handler返回
 */
public class DorvidexGameHttp4Channel {

    private Handler mHandler;

    public DorvidexGameHttp4Channel(Handler handler) {
        this.mHandler = handler;
    }

    public void request(String url, String appKey, String appChannel) {
        new BmobGameHttp(mHandler).request(url, new BmobGameAppInfo().setAppKey(appKey).setAppChannel(appChannel));
    }
}
