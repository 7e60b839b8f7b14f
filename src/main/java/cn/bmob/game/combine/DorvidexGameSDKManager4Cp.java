/*
 * Exposes the SDK to the game as a lazily created singleton that wraps the channel SDK. init
 * stores the app info and listener, then calls the init endpoint on a new thread. GameInitHandler
 * receives the result, saves the game address to the _APP preferences, passes it to the channel
 * SDK and starts channel initialization, whose outcome reaches the init listener. login, showPay
 * and submitRole treat a non-empty saved address as proof of initialization and translate channel
 * callbacks into this class's listener interfaces; login and showPay also add the app key and
 * channel. Exit and float-window calls are forwarded directly.
 */
package cn.bmob.game.combine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.dorvidex.game.guopan.DorvidexGameSDKManager4Channel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定义SDK对外的接口
 */
public class DorvidexGameSDKManager4Cp {

    private static DorvidexGameSDKManager4Cp sDorvidexGameSDKManager4Cp;

    /**
     * Static field set by init and read by the handler and by the login, pay and role gates; it is
     * null until init runs.
     */
    private static Context mContext;

    private BmobGameAppInfo mBmobGameAppInfo;

    private OnBmobGameSDK4CpInitListener mOnBmobGameSDKInitListener;

    private OnDorvidexGameLogin4cpListener mOnBmobGameLoginListener;

    private OnBmobGamePayListener mOnBmobGamePayListener;

    /**
     * Built by the constructor with no Looper argument, so it delivers messages on the thread that
     * first called getInstance, and that thread needs a Looper.
     */
    private GameInitHandler mHttpHandler;

    /**
     * The channel argument given to init. It is kept apart from the app info's own channel, which
     * is the value written to preferences.
     */
    private String mChannelInfo;
    
    public DorvidexGameSDKManager4Cp(){
        mHttpHandler = new GameInitHandler();
    }

    // 定义一个单例，通过这个单例调用SDK的方法
    public static DorvidexGameSDKManager4Cp getInstance() {
        if (sDorvidexGameSDKManager4Cp == null) {
            sDorvidexGameSDKManager4Cp = new DorvidexGameSDKManager4Cp();
        }
        return sDorvidexGameSDKManager4Cp;
    }

    /**
     * 显示浮窗
     */
    public void showFloatView(Context context) {
        DorvidexGameSDKManager4Channel.getInstance().showFloatView();
    }

    /**
     * 隐藏浮窗
     */
    public void removeFloatView(Context context) {
        DorvidexGameSDKManager4Channel.getInstance().removeFloatView();
    }

    /**
     * 回收资源
     *
     * @param context 上下文
     */
    public void recycle(Context context) {
        // 回收浮窗
        DorvidexGameSDKManager4Channel.getInstance().recycle();
    }

    /**
     * 初始化
     *
     * @param context                   上下文
     * @param bmobGameAppInfo           应用信息
     * @param channel                   渠道信息
     * @param onBmobGameSDKInitListener 回调监听器
     */
    public void init(final Context context, final BmobGameAppInfo bmobGameAppInfo, String channel,
                     OnBmobGameSDK4CpInitListener onBmobGameSDKInitListener) {
        // These fields have to be set before the request thread starts, since the handler reads
        // mContext, mChannelInfo and the listener when the response arrives.
        mContext = context;
        mBmobGameAppInfo = bmobGameAppInfo;
        mOnBmobGameSDKInitListener = onBmobGameSDKInitListener;

        this.mChannelInfo = channel;

        System.out.println("调用SDK初始化，SDK信息：" + mBmobGameAppInfo.getAppChannel() + "-" + mBmobGameAppInfo.getAppKey());
        System.out.println("调用SDK初始化，渠道信息：" + this.mChannelInfo);

        // Stores the app info's channel under _APP/channel; the channel argument is not what gets
        // stored here.
        SharePreferencesUtils.put(mContext, "_APP", "channel", bmobGameAppInfo.getAppChannel());

        // 开启子线程去请求初始化接口
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request uses the release base URL and runs off the calling thread; its
                // result comes back through mHttpHandler.
                String url = SDKConfig.BMOB_GAME_BASE_URL_RELEASE + SDKConfig.BMOB_GAME_INTERFACE_INIT;
                // 发送网络请求
                new BmobGameHttp(mHttpHandler).request(url, bmobGameAppInfo);
            }
        }).start();
    }

    /**
     * 游戏退出
     *
     * @param context 上下文
     */
    public void exitGame(final Context context, final OnBmobGameExit4CpListener onBmobGameExitListener) {
        // Forwards straight to the channel SDK without an init check, relaying both outcomes to
        // the caller's listener.
        DorvidexGameSDKManager4Channel.getInstance().exit(context, new DorvidexGameSDKManager4Channel.OnDorvidexGameExit4ChannelListener() {
            @Override
            public void exit4ChannelSuccess() {
                onBmobGameExitListener.success();
            }

            @Override
            public void exit4ChannelError(final int errorCode, final String errorMsg) {
                onBmobGameExitListener.error(errorCode, errorMsg);
            }
        });
    }

    /**
     * 用户登录
     */
    public void login(final OnDorvidexGameLogin4cpListener onBmobGameLoginListener) {
        mOnBmobGameLoginListener = onBmobGameLoginListener;
        // The saved game URL doubles as the init check. It lives in preferences, so a value saved
        // by an earlier successful init also passes.
        String loadUrl = getLoadUrl(mContext);
        if (TextUtils.isEmpty(loadUrl)) {
            Toast.makeText(mContext, "请先进行初始化操作", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("dorvidexKey", mBmobGameAppInfo.getAppKey());
            json.put("dorvidexChannel", mBmobGameAppInfo.getAppChannel());
            // Success goes to the listener passed to this call. Errors and account switches go
            // through the field, which the latest login call overwrites.
            DorvidexGameSDKManager4Channel.getInstance().login(json, new DorvidexGameSDKManager4Channel.OnDorvidexGameLogin4ChannelListener() {
                @Override
                public void login4ChannelSuccess(JSONObject userInfo, boolean loadDirectly) {
                    onBmobGameLoginListener.login4CpSuccess(userInfo, loadDirectly);
                }

                @Override
                public void login4ChannelError(final int errorCode, final String errorMsg) {
                    mOnBmobGameLoginListener.login4CpError(errorCode, errorMsg);
                }

                @Override
                public void switchAccount() {
                    mOnBmobGameLoginListener.switchAccount();
                }
            });
        } catch (JSONException e) {
            // A JSON failure while building the request is reported as code -1 with the exception
            // text.
            mOnBmobGameLoginListener.login4CpError(-1, e.getLocalizedMessage());
        }
    }

    /**
     * 支付
     *
     * @param payInfo 支付信息 
     * @param onBmobGamePayListener 支付监听
     */
    public void showPay(String payInfo, final OnBmobGamePayListener onBmobGamePayListener) {
        // Both pay callbacks read this field, so a later showPay call redirects the results of any
        // payment still in progress.
        mOnBmobGamePayListener = onBmobGamePayListener;
        String loadUrl = getLoadUrl(mContext);
        if (TextUtils.isEmpty(loadUrl)) {
            Toast.makeText(mContext, "请先进行初始化操作", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // payInfo must be a JSON object string. The key and channel are put afterwards and
            // replace any same-named entries from the caller; invalid JSON ends in
            // paymentError(-1, ...).
            JSONObject json = new JSONObject(payInfo);
            json.put("dorvidexKey", mBmobGameAppInfo.getAppKey());
            json.put("dorvidexChannel", mBmobGameAppInfo.getAppChannel());
            DorvidexGameSDKManager4Channel.getInstance().showPay(json, new DorvidexGameSDKManager4Channel.OnDorvidexGamePay4ChannelListener() {
                @Override
                public void payment4ChannelSuccess(JSONObject paymentInfo) {
                    mOnBmobGamePayListener.paymentSuccess(paymentInfo);
                }

                @Override
                public void payment4ChannelError(final int errorCode, final String errorMsg) {
                    mOnBmobGamePayListener.paymentError(errorCode, errorMsg);
                }
            });
        } catch (JSONException e) {
            mOnBmobGamePayListener.paymentError(-1, e.getMessage());
        }
    }

    /**
     * 上传游戏角色信息
     * 
     * @param roleInfo 角色信息
     * @param onBmobGameRoleListener 角色信息提交监听器
     */
    public void submitRole(String roleInfo, final OnBmobGameRoleListener onBmobGameRoleListener) {
        String loadUrl = getLoadUrl(mContext);
        if (TextUtils.isEmpty(loadUrl)) {
            Toast.makeText(mContext, "请先进行初始化操作", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Unlike login and pay, role data goes to the channel SDK without the app key or
            // channel. Any exception, not only a JSON parse error, becomes
            // onSubmitRoleInfoError(-1, ...).
            JSONObject json = new JSONObject(roleInfo);
            DorvidexGameSDKManager4Channel.getInstance().submitRole(json, new DorvidexGameSDKManager4Channel.OnDorvidexGameRole4ChannelListener() {
                @Override
                public void onSubmitRoleInfo4ChannelSuccess() {
                    System.out.println("上传角色成功");
                    onBmobGameRoleListener.onSubmitRoleInfoSuccess();
                }

                @Override
                public void onSubmitRoleInfo4ChannelError(int errorCode, String errorMsg) {
                    System.out.println("上传角色失败：" + errorCode + errorMsg);
                    onBmobGameRoleListener.onSubmitRoleInfoError(errorCode, errorMsg);
                }
            });
        } catch (Exception e) {
            onBmobGameRoleListener.onSubmitRoleInfoError(-1, e.getMessage());
        }
    }

    /**
     * 初始化监听接口
     */
    public interface OnBmobGameSDK4CpInitListener {
        void onSdkInit4CpSuccess();

        void onSdkInit4CpError(final int errorCode, final String errorMsg);
    }

    /**
     * 游戏退出接口
     */
    public interface OnBmobGameExit4CpListener {
        void success();

        void error(final int errorCode, final String errorMsg);
    }

    /**
     * 登录监听接口
     */
    public interface OnDorvidexGameLogin4cpListener {
        void login4CpSuccess(JSONObject userInfo, boolean loadDirectly);

        void login4CpError(final int errorCode, final String errorMsg);

        void switchAccount();
    }

    /**
     * 游戏角色信息接口
     */
    public interface OnBmobGameRoleListener {
        void onSubmitRoleInfoSuccess();

        void onSubmitRoleInfoError(final int errorCode, final String errorMsg);
    }


    /**
     * 支付监听接口
     */
    public interface OnBmobGamePayListener {
        void paymentSuccess(JSONObject paymentInfo);

        void paymentError(final int errorCode, final String errorMsg);
    }

    /**
     * Returns the address saved by GameInitHandler, or an empty string when none has been stored.
     */
    public String getLoadUrl(Context context) {
        return (String) SharePreferencesUtils.get(context, "_APP", "url", "");
    }

    public String getGameLoadUrl(JSONObject jsonObject) {
        return DorvidexGameSDKManager4Channel.getInstance().getGameLoadUrl(jsonObject);
    }

    /**
     * Handles the init response. Message what 200 carries a JSON body in obj and -1 carries an
     * error text; any other code is ignored and no listener is called.
     */
    public class GameInitHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final String response = (String) msg.obj;
            System.out.println(response);
            switch (msg.what) {
                case 200:
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        // msg is read before code is checked, so a body without msg fails with -1
                        // even when code is 0.
                        String message = jsonObject.getString("msg");

                        if (code == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String loginCallback = data.getString("loginCallback");
                            System.out.println(loginCallback);

                            String gameUrl = SDKConfig.BMOB_GAME_BASE_URL_RELEASE + loginCallback;
                            System.out.println(gameUrl);

                            // The address is saved before channel init starts, so the login, pay
                            // and role gates pass from here on even if channel init later fails.
                            SharePreferencesUtils.put(mContext, "_APP", "url", gameUrl);

                            DorvidexGameSDKManager4Channel.getInstance().setLoadUrl(gameUrl);

                            // 发起渠道初始化操作
                            System.out.println("调用渠道初始化，渠道信息：" + mChannelInfo);
                            // SDK init counts as successful only when this channel init succeeds;
                            // a channel error is passed through unchanged.
                            DorvidexGameSDKManager4Channel.getInstance().init(mContext, mChannelInfo,
                                    new DorvidexGameSDKManager4Channel.OnDorvidexGameSDK4ChannelInitListener() {
                                        @Override
                                        public void onSdk4ChannelInitSuccess() {
                                            mOnBmobGameSDKInitListener.onSdkInit4CpSuccess();
                                        }

                                        @Override
                                        public void onSdk4ChannelInitError(final int errorCode, final String errorMsg) {
                                            mOnBmobGameSDKInitListener.onSdkInit4CpError(errorCode, errorMsg);
                                        }
                                    });
                        } else {
                            mOnBmobGameSDKInitListener.onSdkInit4CpError(code, message);
                        }
                    } catch (JSONException e) {
                        mOnBmobGameSDKInitListener.onSdkInit4CpError(-1, e.getMessage());
                    }
                    break;
                case -1:
                    mOnBmobGameSDKInitListener.onSdkInit4CpError(-1, response);
                    break;
            }
        }
    }
}
