/*
 * Exposes a bridge object that page JavaScript reaches under the NAME string once a WebView
 * registers it. get reads a stored string from the "_APP" preferences, while pay and
 * uploadGameRoleInfo forward raw strings to the OnScriptListener, which must be set before either
 * is called. @JavascriptInterface methods run on the WebView's background thread rather than the
 * UI thread, so the listener callbacks start there too.
 */
package cn.bmob.game.combine;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import cn.bmob.game.combine.exception.BmobGameException;

public class BmobGameScriptObject {

    public static final String NAME = "BmobGameAndroidSDK";
    private Context mContext;
    private OnScriptListener mOnScriptListener;

    public BmobGameScriptObject setOnScriptListener(OnScriptListener onScriptListener) {
        this.mOnScriptListener = onScriptListener;
        return this;
    }

    public interface OnScriptListener {
        void onPay(String payInfo);

        void onUploadGameRoleInfo(String roleInfo);
    }

    public BmobGameScriptObject(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public String get(String key) {
        // Returns "" when the key is absent, and the cast throws ClassCastException if a
        // non-String value is stored under the key.
        return (String) SharePreferencesUtils.get(mContext, "_APP", key, "");
    }

    /**
     * js 调用支付的方法
     *
     * @param bmobGameOrder
     */
    @JavascriptInterface
    public void pay(String bmobGameOrder) throws BmobGameException {
        Log.e("pay", bmobGameOrder);
        // Without a listener the call throws BmobGameException with code 1003 instead of silently
        // dropping the order.
        if (mOnScriptListener == null) {
            throw new BmobGameException(1003, "Please setOnPayListener first.");
        }
        mOnScriptListener.onPay(bmobGameOrder);
    }

    /**
     * js 调用上传角色信息方法
     *
     * @param roleInfo
     */
    @JavascriptInterface
    public void uploadGameRoleInfo(String roleInfo) throws BmobGameException {
        Log.e("uploadGameRoleInfo", roleInfo);
        // Same guard and code 1003 as pay.
        if (mOnScriptListener == null) {
            throw new BmobGameException(1003, "Please setOnPayListener first.");
        }
        mOnScriptListener.onUploadGameRoleInfo(roleInfo);
    }
}
