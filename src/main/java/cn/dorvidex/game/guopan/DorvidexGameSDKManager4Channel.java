/*
 * Wraps the Flamingo access SDK (IGPApi) behind one shared instance that a game calls to
 * initialise, log in, pay, upload role info and exit. init obtains the api asynchronously, keeps
 * the channel JSON and starts SDK init. Every later call goes through that api and reports to a
 * listener held in a field, which the next call of the same kind replaces. After an SDK login
 * succeeds, a worker thread asks the sign server for a login sign, and GameLoginSinHandler turns
 * the reply into a JSON that getGameLoadUrl appends to the URL stored by setLoadUrl. login,
 * showPay and submitRole stop with a toast until setLoadUrl has stored a non-empty URL.
 */
package cn.dorvidex.game.guopan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in instance fields, apart from the static context; getInstance hands out one shared
 * object so that init, login and pay see the same api, channel info and listeners.
 */
public class DorvidexGameSDKManager4Channel {

    /**
     * Base of the sign-server URL; it is public, static and not final, so it can be reassigned
     * before a login to send the sign request elsewhere.
     */
    public static String BMOB_GAME_BASE_URL_RELEASE = "https://api.h5.example";
    /**
     * Path added after the base URL for the sign request; the login flow sends it with
     * signType=login.
     */
    private String BMOB_GAME_INTERFACE_PAY_SIGN = "/api/games/pay/sign";
    private static DorvidexGameSDKManager4Channel sDorvidexGameSDKManager4Channel;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DorvidexGameSDKManager4Channel getInstance(){
        if(sDorvidexGameSDKManager4Channel==null){
            sDorvidexGameSDKManager4Channel = new DorvidexGameSDKManager4Channel();
        }
        return sDorvidexGameSDKManager4Channel;
    }

    //上下文
    private static Context mContext;

    /**
     * Channel JSON parsed in init; its appId goes into both the sign request and the login result
     * JSON, so init must have run before an SDK login finishes.
     */
    private JSONObject mChannelInfo;
    /**
     * App JSON given to login; the sign request reads its dorvidexKey and dorvidexChannel strings.
     */
    private JSONObject mAppInfo;

    /**
     * 初始化接口，用于初始化渠道运营SDK
     * @param context 上下文
     * @param infoJson 初始化SDK需要传入的JSON信息
     * @param mOnDorvidexGameSDK4ChannelInitListener 初始回调接口
     */
    public void init(Context context, String infoJson, final OnDorvidexGameSDK4ChannelInitListener mOnDorvidexGameSDK4ChannelInitListener){
        // Kept in a static field and later cast to Activity for onCreate and payments, so the
        // context passed here must be an Activity.
        this.mContext = context;
        this.mOnDorvidexGameSDK4ChannelInitListener = mOnDorvidexGameSDK4ChannelInitListener;
        // The api arrives through this callback, not as a return value; until it fires mIGPApi
        // stays null and the init listener is not called.
        GPApiFactory.getGPApiForMarshmellow(context, new Callback() {
            @Override
            public void onCallBack(IGPApi api) {
                mIGPApi = api;
                mIGPApi.setLogOpen(true);
                // onCreate and the inner-event observer are both set up before initSdk is called.
                mIGPApi.onCreate((Activity) mContext);
                //处理切换账号回调
                mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
                    @Override
                    public void onSdkSwitchAccount() {
                    }

                    @Override
                    public void onSdkLogout() {
                        // An SDK logout is forwarded as switchAccount to whichever login listener
                        // the last login call stored.
                        mOnDorvidexGameLogin4ChannelListener.switchAccount();
                    }
                });
                JSONObject channelInfo = null;
                try {
                    // Malformed infoJson or a missing appId or appKey throws here and is reported
                    // as init error -1 with the exception message; initSdk is then not called.
                    channelInfo = new JSONObject(infoJson);
                    //保存渠道信息，用于换取签名使用
                    DorvidexGameSDKManager4Channel.this.mChannelInfo = channelInfo;
                    // The outcome comes back later through mInitObsv, which reports to the
                    // listener saved at the top of init.
                    mIGPApi.initSdk(context, channelInfo.getString("appId"), channelInfo.getString("appKey"), mInitObsv);
                }catch (Exception e){
                    mOnDorvidexGameSDK4ChannelInitListener.onSdk4ChannelInitError(-1,e.getMessage());
                }

            }
        });
    }

    private IGPApi mIGPApi;
    private OnDorvidexGameSDK4ChannelInitListener mOnDorvidexGameSDK4ChannelInitListener;
    /**
     * Maps the SDK init code to the init listener: 0 is success; 1 network error, 2 configuration
     * error and 3 game needs update are errors carrying that code, and any other code is a generic
     * error with its code.
     */
    private IGPSDKInitObsv mInitObsv = new IGPSDKInitObsv() {
        /**
         * 初始化完成回调
         *
         * @param gpSDKInitResult 初始化结果
         */
        @Override
        public void onInitFinish(GPSDKInitResult gpSDKInitResult) {
            switch (gpSDKInitResult.mInitErrCode){
                case 2:mOnDorvidexGameSDK4ChannelInitListener.onSdk4ChannelInitError(gpSDKInitResult.mInitErrCode,"初始化配置错误");break;
                case 3:mOnDorvidexGameSDK4ChannelInitListener.onSdk4ChannelInitError(gpSDKInitResult.mInitErrCode,"游戏需要更新");break;
                case 0:mOnDorvidexGameSDK4ChannelInitListener.onSdk4ChannelInitSuccess();break;
                case 1:mOnDorvidexGameSDK4ChannelInitListener.onSdk4ChannelInitError(gpSDKInitResult.mInitErrCode,"初始化网络错误");break;
                default:mOnDorvidexGameSDK4ChannelInitListener.onSdk4ChannelInitError(gpSDKInitResult.mInitErrCode,"其他初始化错误");break;
            }
        }
    };

    /**
     * 登录接口，用于SDK的登录
     * @param mAppInfo 登录验证需要传入的JSON信息
     */
    public void login(JSONObject mAppInfo, OnDorvidexGameLogin4ChannelListener listener){
        // Both are stored before the guard, so a refused call still replaces the previous app info
        // and listener.
        this.mAppInfo = mAppInfo;
        this.mOnDorvidexGameLogin4ChannelListener = listener;
        // The guard checks only that setLoadUrl stored a non-empty URL; it does not check that
        // init has finished or that mIGPApi is set.
        if(TextUtils.isEmpty(getLoadUrl())){
            Toast.makeText(mContext,"请先进行初始化操作",Toast.LENGTH_SHORT).show();
            return ;
        }
        // The SDK runs its login flow and reports to mUserObsv.
        mIGPApi.login(mContext,mUserObsv);
    }
    private OnDorvidexGameLogin4ChannelListener mOnDorvidexGameLogin4ChannelListener;
    /**
     * Code 0 starts the sign request; 1 is reported as login failed and any other code as another
     * login error, each with the SDK code.
     */
    private IGPUserObsv mUserObsv = new IGPUserObsv() {
        @Override
        public void onFinish(GPUserResult gpUserResult) {
            switch (gpUserResult.mErrCode){
                case 0:{
                    //果盘验证
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Seconds since the epoch, e.g. 1234567890123 ms becomes
                                // 1234567890; the same value is kept for the result JSON.
                                long time = System.currentTimeMillis()/1000;
                                mLoginSignTime = time;
                                // Builds a query such as
                                // ?signType=login&guopanAppId=A&game_uin=U&time=1234567890 from
                                // the channel appId and the SDK login uin, with values appended as
                                // they are.
                                String paramsStr = "?signType=login&guopanAppId="+mChannelInfo.get("appId")+"&game_uin="+mIGPApi.getLoginUin()+"&time="+time;
                                // The HTTP helper gets the handler, which reads what 200 as a JSON
                                // reply body and -1 as error text.
                                DorvidexGameHttp4Channel mDorvidexGameHttp = new DorvidexGameHttp4Channel(mGameLoginSinHandler);
                                String url = BMOB_GAME_BASE_URL_RELEASE+BMOB_GAME_INTERFACE_PAY_SIGN+paramsStr;
                                System.out.println(url);
                                // A missing dorvidexKey or dorvidexChannel in the app JSON throws
                                // JSONException before any request is made.
                                mDorvidexGameHttp.request(url,mAppInfo.getString("dorvidexKey"),mAppInfo.getString("dorvidexChannel"));
                            }catch (Exception e){
                                // Handed to the Handler, so login4ChannelError runs on its thread.
                                mGameLoginSinHandler.obtainMessage(-1,e.getMessage()).sendToTarget();
                            }
                        }
                    }).start();
                    break;
                }
                case 1:{
                    mOnDorvidexGameLogin4ChannelListener.login4ChannelError(gpUserResult.mErrCode,"登录失败");
                    break;
                }
                default:{
                    mOnDorvidexGameLogin4ChannelListener.login4ChannelError(gpUserResult.mErrCode,"其他登录错误");
                }
            }
        }
    };

    /**
     * Created when the instance is constructed; a Handler made without a Looper binds to the
     * constructing thread's Looper, so login replies run on the thread that first called
     * getInstance, and that thread needs a Looper.
     */
    private GameLoginSinHandler mGameLoginSinHandler = new GameLoginSinHandler();
    // The time sent to the sign server; the login JSON carries this same time with the sign.
    private long mLoginSignTime;
    public class GameLoginSinHandler extends Handler{
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // obj is cast to String for every message, so senders must put text there.
            String result = (String)message.obj;
            System.out.println("支付签名："+result);
            // Messages with any what other than 200 or -1 are ignored, and no listener is called.
            switch (message.what){
                case 200:{
                    try {
                        // The reply must hold an int code and a string msg; bad JSON or a missing
                        // field becomes error -1 with the parse message.
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        // code 0 means data holds the sign; any other code goes to
                        // login4ChannelError with the server's msg.
                        if(code==0){
                            String data = jsonObject.getString("data");
                            System.out.println(data);
                            // Holds exactly the four keys getGameLoadUrl reads back, with time
                            // taken from mLoginSignTime rather than a fresh clock reading.
                            JSONObject loginSuccessJSONObject = new JSONObject();
                            loginSuccessJSONObject.put("guopanAppId",mChannelInfo.get("appId"));
                            loginSuccessJSONObject.put("game_uin",mIGPApi.getLoginUin());
                            loginSuccessJSONObject.put("time",mLoginSignTime);
                            loginSuccessJSONObject.put("sign",data);
                            // loadDirectly is always true on this path.
                            mOnDorvidexGameLogin4ChannelListener.login4ChannelSuccess(loginSuccessJSONObject,true);
                        }else {
                            mOnDorvidexGameLogin4ChannelListener.login4ChannelError(code,msg);
                        }
                    }catch (JSONException e){
                        mOnDorvidexGameLogin4ChannelListener.login4ChannelError(-1,e.getMessage());
                    }
                    break;
                }
                case -1:{
                    mOnDorvidexGameLogin4ChannelListener.login4ChannelError(-1,result);
                    break;
                }
            }
        }
    }

    private GameLoginCallbackSinHandler mGameLoginCallbackSinHandler = new GameLoginCallbackSinHandler();
    /**
     * Handles replies like GameLoginSinHandler, but on success it reports the SDK uin and token
     * instead of a sign.
     */
    public class GameLoginCallbackSinHandler extends Handler{
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            String result = (String)message.obj;
            System.out.println("支付签名："+result);
            switch (message.what){
                case 200:{
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        if(code==0){
                            String data = jsonObject.getString("data");
                            System.out.println(data);
                            try {
                                JSONObject jsonObject4Login = new JSONObject();
                                jsonObject4Login.put("uin",mIGPApi.getLoginUin());
                                jsonObject4Login.put("token",mIGPApi.getLoginToken());
                                mOnDorvidexGameLogin4ChannelListener.login4ChannelSuccess(jsonObject4Login,true);
                            }catch (Exception e){
                                // A failure while building this JSON is reported as -1 with a
                                // fixed message, not the exception text.
                                mOnDorvidexGameLogin4ChannelListener.login4ChannelError(-1,"构建登录用户JSON信息出错");
                            }
                        }else {
                            mOnDorvidexGameLogin4ChannelListener.login4ChannelError(code,msg);
                        }
                    }catch (JSONException e){
                        mOnDorvidexGameLogin4ChannelListener.login4ChannelError(-1,e.getMessage());
                    }
                    break;
                }
                case -1:{
                    mOnDorvidexGameLogin4ChannelListener.login4ChannelError(-1,result);
                    break;
                }
            }
        }
    }

    /**
     * Success carries a JSON and a loadDirectly flag; switchAccount is raised on an SDK logout.
     */
    public interface OnDorvidexGameLogin4ChannelListener{
        void login4ChannelSuccess(JSONObject jsonObject,boolean loadDirectly);
        void login4ChannelError(int errorCode,String message);
        void switchAccount();
    }
    /**
     * 显示支付认证的接口，用户可以通过该接口支付认证
     * @param mToPayInfo 支付认证需要传入的JSON信息
     */
    public void showPay(JSONObject mToPayInfo,OnDorvidexGamePay4ChannelListener listener){
        this.mToPayInfo = mToPayInfo;
        Log.e("showPay", mToPayInfo.toString());
        // Stored before the guard, so the next pay result goes to this listener even when this
        // call is refused.
        this.mOnDorvidexGamePay4ChannelListener = listener;
        if(TextUtils.isEmpty(getLoadUrl())){
            Toast.makeText(mContext,"请先进行初始化操作",Toast.LENGTH_SHORT).show();
            return ;
        }
        try {
            GPSDKGamePayment mGPSDKGamePayment = new GPSDKGamePayment();
            mGPSDKGamePayment.mItemName = mToPayInfo.getString("itemName");
            mGPSDKGamePayment.mPaymentDes = mToPayInfo.getString("paymentDes");
            // itemPrice, itemCount and rate must be present and readable as ints; otherwise the
            // whole payment fails with -1.
            mGPSDKGamePayment.mItemPrice = mToPayInfo.getInt("itemPrice");
            mGPSDKGamePayment.mItemCount = mToPayInfo.getInt("itemCount");
            // Payment needs an Activity, taken from the context given to init.
            mGPSDKGamePayment.mCurrentActivity = (Activity)mContext;
            mGPSDKGamePayment.mSerialNumber =mToPayInfo.getString("serialNumber");
            // itemId and playerId are read as ints and sent as their decimal text, e.g. 42 becomes
            // "42".
            mGPSDKGamePayment.mItemId = String.valueOf(mToPayInfo.getInt("itemId"));
            mGPSDKGamePayment.mReserved = mToPayInfo.getString("reserved");
            mGPSDKGamePayment.mPlayerId = String.valueOf(mToPayInfo.getInt("playerId"));
            mGPSDKGamePayment.mPlayerNickName = mToPayInfo.getString("playerNickName");
            mGPSDKGamePayment.mServerId = mToPayInfo.getString("serverId");
            mGPSDKGamePayment.mServerName = mToPayInfo.getString("serverName");
            mGPSDKGamePayment.mRate = mToPayInfo.getInt("rate");
            // The SDK result arrives through mPayObsv.
            mIGPApi.buy(mGPSDKGamePayment,mPayObsv);
        }catch (Exception e){
            // Any missing or wrongly typed key stops before buy is called and reports -1 with a
            // prefix and the parse message.
            mOnDorvidexGamePay4ChannelListener.payment4ChannelError(-1,"解析支付JSON信息错误："+e.getMessage());
        }
    }

    private OnDorvidexGamePay4ChannelListener mOnDorvidexGamePay4ChannelListener;
    private IGPPayObsv mPayObsv = new IGPPayObsv() {
        @Override
        public void onPayFinish(GPPayResult gpPayResult) {
            // A null result is reported as -1 and not read further.
            if(gpPayResult==null){
                mOnDorvidexGamePay4ChannelListener.payment4ChannelError(-1,"返回支付结果为空");
                return ;
            }
            // Only codes 0, 7 and 8 reach payment4ChannelSuccess, and all pass an empty JSONObject.
            // Every other code, listed or not, goes to payment4ChannelError unchanged.
            switch (gpPayResult.mErrCode) {
                case 0: {
                    JSONObject jsonObjectResponse = new JSONObject();
                    mOnDorvidexGamePay4ChannelListener.payment4ChannelSuccess(jsonObjectResponse);
                    break;
                }
                // Error codes map to fixed texts: 4 user cancelled, 6 purchase polling in the
                // background, 3 order already completed, 1 user restricted, 9 login state expired,
                // -1 not logged in, 2 insufficient balance, 5 server error, -2 parameter error,
                // 1000 other error.
                case 4:
                    mOnDorvidexGamePay4ChannelListener.payment4ChannelError(gpPayResult.mErrCode,"用户取消");
                    break;
                case 6:
                    mOnDorvidexGamePay4ChannelListener.payment4ChannelError(gpPayResult.mErrCode,"后台正在轮循购买");
                    break;
                case 7:
                    mOnDorvidexGamePay4ChannelListener.payment4ChannelSuccess(new JSONObject());
                    break;
                case 3:
                    mOnDorvidexGamePay4ChannelListener.payment4ChannelError(gpPayResult.mErrCode,"该订单已经完成");
                    break;
                case 1:
                    mOnDorvidexGamePay4ChannelListener.payment4ChannelError(gpPayResult.mErrCode,"用户被限制");
                    break;
                case 9:
                    mOnDorvidexGamePay4ChannelListener.payment4ChannelError(gpPayResult.mErrCode,"登录态失效");
                    break;
                case -1:
                    mOnDorvidexGamePay4ChannelListener.payment4ChannelError(gpPayResult.mErrCode,"无登陆");
                    break;
                case 2:
                    mOnDorvidexGamePay4ChannelListener.payment4ChannelError(gpPayResult.mErrCode,"余额不足");
                    break;
                case 5:
                    mOnDorvidexGamePay4ChannelListener.payment4ChannelError(gpPayResult.mErrCode,"服务器错误");
                    break;
                case -2:
                    mOnDorvidexGamePay4ChannelListener.payment4ChannelError(gpPayResult.mErrCode,"参数错误");
                    break;
                case 1000:
                    mOnDorvidexGamePay4ChannelListener.payment4ChannelError(gpPayResult.mErrCode,"其他错误");
                    break;
                case 8:
                    JSONObject jsonObjectResponse = new JSONObject();
                    mOnDorvidexGamePay4ChannelListener.payment4ChannelSuccess(jsonObjectResponse);
                    break;
                default:
                    // Unlisted codes carry the whole result's toString in the message.
                    mOnDorvidexGamePay4ChannelListener.payment4ChannelError(gpPayResult.mErrCode,"未知错误:"+gpPayResult.toString());
            }
        }
    };
    public interface OnDorvidexGamePay4ChannelListener{
        void payment4ChannelSuccess(JSONObject jsonObject);
        void payment4ChannelError(int errorCode,String message);
    }

    private JSONObject mToPayInfo;

    /**
     * 上报新建游戏角色信息接口
     */
    public void submitRole(JSONObject object, OnDorvidexGameRole4ChannelListener listener){
        // Stored before the guard, so a refused call still replaces the role listener.
        this.mOnDorvidexGameRole4ChannelListener = listener;
        if(TextUtils.isEmpty(getLoadUrl())){
            Toast.makeText(mContext,"请先进行初始化操作",Toast.LENGTH_SHORT).show();
            return ;
        }
        try {
            GPSDKPlayerInfo mGPSDKPlayerInfo = new GPSDKPlayerInfo();
            // Every role upload from this method is sent with the fixed type 100.
            mGPSDKPlayerInfo.mType = 100;
            // gameLevel, playerId and serverId are read as ints and sent as text; balance stays an
            // int, and the other fields must be strings.
            mGPSDKPlayerInfo.mGameLevel = String.valueOf(object.getInt("gameLevel"));
            mGPSDKPlayerInfo.mPlayerId = String.valueOf(object.getInt("playerId"));
            mGPSDKPlayerInfo.mPlayerNickName = object.getString("playerNickName");
            mGPSDKPlayerInfo.mServerId = String.valueOf(object.getInt("serverId"));
            mGPSDKPlayerInfo.mServerName = object.getString("serverName");
            mGPSDKPlayerInfo.mBalance = object.getInt("balance");
            mGPSDKPlayerInfo.mGameVipLevel = object.getString("gameVipLevel");
            mGPSDKPlayerInfo.mPartyName = object.getString("partyName");
            // The result arrives through mGPUploadPlayerInfoObsv.
            mIGPApi.uploadPlayerInfo(mGPSDKPlayerInfo, mGPUploadPlayerInfoObsv);
        }catch (Exception e){
            mOnDorvidexGameRole4ChannelListener.onSubmitRoleInfo4ChannelError(-1,"解析角色上传JSON信息出错："+e.getMessage());
        }
    }

    private IGPUploadPlayerInfoObsv mGPUploadPlayerInfoObsv = new IGPUploadPlayerInfoObsv() {
        @Override
        public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
            // Code 0 is success; 1 and any other code report the same failure text, each with its
            // own code.
            switch (gpUploadPlayerInfoResult.mResultCode){
                case 0:mOnDorvidexGameRole4ChannelListener.onSubmitRoleInfo4ChannelSuccess();break;
                case 1:mOnDorvidexGameRole4ChannelListener.onSubmitRoleInfo4ChannelError(1,"上传角色信息失败");break;
                default:mOnDorvidexGameRole4ChannelListener.onSubmitRoleInfo4ChannelError(gpUploadPlayerInfoResult.mResultCode,"上传角色信息失败");break;
            }
        }
    };
    private OnDorvidexGameRole4ChannelListener mOnDorvidexGameRole4ChannelListener;
    public interface OnDorvidexGameRole4ChannelListener{
        void onSubmitRoleInfo4ChannelSuccess();
        void onSubmitRoleInfo4ChannelError(int errorCode,String message);
    }
    public interface OnDorvidexGameSDK4ChannelInitListener{
        void onSdk4ChannelInitSuccess();
        void onSdk4ChannelInitError(int errorCode,String message);
    }

    /**
     * 退出接口，用于退出时，对于SDK的一些释放操作
     */
    public void exit(Context context, OnDorvidexGameExit4ChannelListener listener){
        // Unlike login, pay and role upload, exit has no loadUrl guard and calls the api directly,
        // so init must already have delivered mIGPApi.
        this.mOnDorvidexGameExit4ChannelListener = listener;
        mIGPApi.exit(mExitObsv);
    }

    private OnDorvidexGameExit4ChannelListener mOnDorvidexGameExit4ChannelListener;
    private IGPExitObsv mExitObsv = new IGPExitObsv() {
        @Override
        public void onExitFinish(GPExitResult gpExitResult) {
            // Only codes 1, 6 and 7 are handled; any other code is dropped without a callback, and
            // exit4ChannelSuccess is not called here.
            switch (gpExitResult.mResultCode) {
                case 1:
                    Log.e("退出","退出回调:调用退出游戏，请执行退出逻辑");
                    // Shows the home screen before ending the process; FLAG_ACTIVITY_NEW_TASK lets
                    // startActivity work from a non-Activity context.
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(home);
                    // Ends the process, so the exit listener receives nothing for this code.
                    System.exit(0);
                    break;
                case 6:
                    mOnDorvidexGameExit4ChannelListener.exit4ChannelError(gpExitResult.mResultCode,"调用退出弹框失败");
                    Log.e("退出","退出回调:调用退出弹框失败");
                    break;
                // The exit dialog was closed; this is only logged, and the listener is not called.
                case 7:
                    Log.e("退出","退出回调:调用关闭退出弹框");
                    break;
            }
        }
    };

    public interface OnDorvidexGameExit4ChannelListener{
        void exit4ChannelSuccess();
        void exit4ChannelError(int errorCode,String message);
    }

    /**
     * Null until setLoadUrl is called; login, showPay and submitRole use its emptiness as their
     * guard.
     */
    private String loadUrl;
    public String getLoadUrl() {
        return loadUrl;
    }
    /**
     * Returns this, so it can be chained after getInstance.
     */
    public DorvidexGameSDKManager4Channel setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
        return this;
    }

    /**
     * Rebuilds the query from the login success JSON, e.g.
     * <loadUrl>?guopanAppId=A&game_uin=U&time=1234567890&sign=S; time is stored as a long, and
     * Android's org.json getString returns its decimal text.
     */
    public String getGameLoadUrl(JSONObject loginJSONObject){
        try {
            String paramsStr = "?guopanAppId="+loginJSONObject.get("guopanAppId")+"&game_uin="+loginJSONObject.getString("game_uin")+"&time="+loginJSONObject.getString("time")+"&sign="+loginJSONObject.getString("sign");
            return loadUrl+paramsStr;
        }catch (JSONException e){
            // Any missing key gives null instead of a URL.
            return null;
        }

    }

    /**
     * This method and the two float-view methods below have empty bodies, so calling them has no
     * effect.
     */
    public void recycle(){

    }

    public void showFloatView(){

    }

    public void removeFloatView(){

    }

    /**
     * The permission, activity-result, lifecycle and new-intent forwards below are empty and pass
     * nothing on to the SDK.
     */
    public void onRequestPermissionsResult(Activity activity,
                                           int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public void onStart(Activity activity) {

    }

    public void onPause(Activity activity) {

    }

    public void onResume(Activity activity) {

    }

    public void onRestart(Activity activity) {

    }

    public void onStop(Activity activity) {

    }

    public void onDestroy(Activity activity) {

    }

    public void onNewIntent(Intent intent) {

    }


}
