// Stand-in for the channel SDK (com.flamingo.sdk.access), which no registry serves here.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The one IGPApi: each call answers at once, on the caller's thread. Payments answer unpaid.
 */
public class GPApiImpl implements IGPApi {

    private static int sLoginCount = 0;

    private Context mContext;
    private IGPSDKInnerEventObserver mInnerEventObserver;
    private String mLoginUin;
    private String mLoginToken;
    /**
     * The code buy answers: 4 (user cancelled) unless a test sets a paid one.
     */
    public int mPayErrCode = 4;

    @Override
    public void setLogOpen(boolean open) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        mInnerEventObserver = observer;
    }

    /**
     * Raises onSdkLogout, as the SDK's own account menu would.
     */
    public void logout() {
        mInnerEventObserver.onSdkLogout();
    }

    @Override
    public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv) {
        mContext = context;
        GPSDKInitResult result = new GPSDKInitResult();
        result.mInitErrCode = TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ? 2 : 0;
        obsv.onInitFinish(result);
    }

    @Override
    public void login(Context context, IGPUserObsv obsv) {
        mLoginUin = String.valueOf(++sLoginCount);
        mLoginToken = UUID.randomUUID().toString();
        obsv.onFinish(new GPUserResult());
    }

    @Override
    public String getLoginUin() {
        return mLoginUin;
    }

    @Override
    public String getLoginToken() {
        return mLoginToken;
    }

    @Override
    public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
        GPPayResult result = new GPPayResult();
        result.mErrCode = mPayErrCode;
        obsv.onPayFinish(result);
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv obsv) {
        obsv.onUploadFinish(new GPUploadPlayerInfoResult());
    }

    @Override
    public void exit(final IGPExitObsv obsv) {
        new AlertDialog.Builder(mContext)
                .setMessage("确定退出游戏？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finishExit(obsv, 1);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finishExit(obsv, 7);
                    }
                })
                .show();
    }

    private static void finishExit(IGPExitObsv obsv, int code) {
        GPExitResult result = new GPExitResult();
        result.mResultCode = code;
        obsv.onExitFinish(result);
    }
}
