/*
 * Hosts the game in a full-screen WebView and drives it through a fixed sequence: onCreate reads
 * the intent extras, initPermission checks READ_PHONE_STATE, initBmobGameSDK starts
 * DorvidexGameSDKManager4Cp, loginBmobGameSDK logs in, and initWebView loads the URL built from
 * the login result. JavaScript calls from the page come back through BmobGameScriptObject as onPay
 * and onUploadGameRoleInfo, which hand them to the Cp manager. Lifecycle, permission,
 * activity-result and intent callbacks are forwarded to DorvidexGameSDKManager4Channel. mAppKey,
 * mChannelId and mChannelInfo are set in onCreate and read during SDK init, while mUrl is written
 * by the login callback and read by initWebView.
 */
package cn.bmob.game.combine;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cn.dorvidex.game.guopan.DorvidexGameSDKManager4Channel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BmobGameWebActivity extends AppCompatActivity implements BmobGameScriptObject.OnScriptListener {

    /**
     * Marks the READ_PHONE_STATE request so onRequestPermissionsResult can recognise its own
     * result.
     */
    private final static int REQUEST_PERMISSION = 1001;

    private BmobGameWebView mWvMicro;
    private Context mContext;

    private FrameLayout mContainer;
    private LoadUrlHandler mLoadUrlHandler = new LoadUrlHandler();
    /**
     * Stays empty until login succeeds, so initWebView must run only after login4CpSuccess has set
     * it.
     */
    private String mUrl = "";
    private String mAppKey = null;
    private String mChannelInfo;
    private BmobGameScriptObject mBmobGameScriptObject;
    BmobGameAppInfo mBmobGameAppInfo;
    /**
     * getIntExtra returns -1 when the extra is missing, and that value is replaced below; the
     * channel is later sent as text, e.g. 26 becomes "26".
     */
    private int mChannelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game_web);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mContext = this;
        mContainer = findViewById(R.id.fl_container);
        // The WebView is created here but attached to mContainer only in initWebView, after login.
        mWvMicro = new BmobGameWebView(this);

        mAppKey = getIntent().getStringExtra("appKey");
        mChannelId = getIntent().getIntExtra("channelId", -1);
        mChannelInfo = getIntent().getStringExtra("channelInfo");


        // The placeholders stand in only for extras the intent lacks.
        if (mAppKey == null) mAppKey = "YOUR_APP_KEY";
        if (mChannelId == -1) mChannelId = 26;

        // The JSON is built on every create but used only when the channelInfo extra is missing.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", "YOUR_CHANNEL_APP_ID");
            jsonObject.put("appKey", "YOUR_CHANNEL_APP_KEY");
            if (mChannelInfo == null) mChannelInfo = jsonObject.toString();
        } catch (JSONException e) {
            Log.e("FlashActivity onCreate", "构建JSON出错:" + e.getMessage());
        }

        // Returning the superclass result lets the WebView load each link itself rather than
        // handing it to another app.
        mWvMicro.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        initPermission();

    }

    private void initWebView() {
        // The bridge is registered before loadUrl so the first page sees it, because
        // addJavascriptInterface applies only to pages loaded after the call.
        mBmobGameScriptObject = new BmobGameScriptObject(this);
        mBmobGameScriptObject.setOnScriptListener(this);
        mWvMicro.addJavascriptInterface(mBmobGameScriptObject, BmobGameScriptObject.NAME);
        System.out.println("添加WEB VIEW到容器");
        mContainer.addView(mWvMicro, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        System.out.println("WEB VIEW加载URL");
        mWvMicro.setUrl(mUrl);
        mWvMicro.loadUrl(mUrl);

    }

    /**
     * 检测权限
     */
    private void initPermission() {
        List<String> permissions = new ArrayList<>(); // 没授权的权限

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED) {
            // 权限通过
            initBmobGameSDK(this);
        } else {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        // The list holds at most one entry, so a request is made only when READ_PHONE_STATE is not
        // yet granted; when it is granted, init has already run above.
        if (permissions.size() > 0) {
            String list[] = new String[permissions.size()];
            int count = 0;
            for (String s : permissions) {
                list[count++] = s;
            }
            ActivityCompat.requestPermissions(this, list, REQUEST_PERMISSION);
        }
    }

    /**
     * 初始化SDK
     *
     * @param context
     */
    private void initBmobGameSDK(final Context context) {
        mBmobGameAppInfo = new BmobGameAppInfo();
        mBmobGameAppInfo.setAppKey(mAppKey);
        mBmobGameAppInfo.setAppChannel(String.valueOf(mChannelId));
        // On success the flow continues to login; on failure a dialog is shown that closes the
        // activity.
        DorvidexGameSDKManager4Cp.getInstance().init(this, mBmobGameAppInfo, mChannelInfo, new DorvidexGameSDKManager4Cp.OnBmobGameSDK4CpInitListener() {
            @Override
            public void onSdkInit4CpSuccess() {
                loginBmobGameSDK();
            }

            @Override
            public void onSdkInit4CpError(int errCode, String errMsg) {
                showError(context, errCode, errMsg);
            }
        });
    }

    /**
     * 初始化失败弹出提示
     *
     * @param context
     * @param errCode
     * @param errMsg
     */
    private void showError(Context context, int errCode, String errMsg) {
        System.out.println("初始化失败：" + errCode + errMsg);
        // The dialog shows a fixed network message, and errCode and errMsg go only to standard
        // output.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("无法连接服务器！\n请检查WiFi或移动网络连接是否正常！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Confirming finishes the activity, since without SDK init there is nothing to
                // load.
                BmobGameWebActivity.this.finish();
            }
        });
        builder.show();
    }

    /**
     * 登录SDK
     */
    private void loginBmobGameSDK() {
        // When loadDirectly is true, the WebView is built inside the callback. When it is false,
        // initWebView is deferred through mLoadUrlHandler to the main thread's message queue.
        DorvidexGameSDKManager4Cp.getInstance().login(new DorvidexGameSDKManager4Cp.OnDorvidexGameLogin4cpListener() {

            @Override
            public void login4CpSuccess(JSONObject loginCallbackInfo, boolean loadDirectly) {

                mUrl = DorvidexGameSDKManager4Cp.getInstance().getGameLoadUrl(loginCallbackInfo);
                System.out.println("加载链接：" + mUrl);
                if (loadDirectly) {
                    initWebView();
                } else {
                    mLoadUrlHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void login4CpError(int errCode, String errMsg) {
                // A login error closes the activity without any message.
                BmobGameWebActivity.this.finish();

            }

            @Override
            public void switchAccount() {
                // The container is cleared, the old WebView destroyed and a new one created before
                // logging in again, so the next initWebView adds a fresh view.
                mContainer.removeAllViews();
                mWvMicro.destroy();
                mWvMicro = new BmobGameWebView(BmobGameWebActivity.this);
                loginBmobGameSDK();
            }

        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Every permission result is forwarded to the Channel manager first, whatever its request
        // code.
        DorvidexGameSDKManager4Channel.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // permissions and grantResults are parallel arrays, so i walks both together.
            int i = 0;
            boolean hasPer = false;
            for (String s : permissions) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("获取权限成功：" + s);
                    if (s.equals(Manifest.permission.READ_PHONE_STATE))
                        hasPer = true;
                } else {
                    System.out.println("获取权限失败：" + s);
                }
                i++;
            }
            // If READ_PHONE_STATE is denied, or the request is cancelled with empty arrays, SDK
            // init never runs and the container stays empty.
            if (hasPer) {
                initBmobGameSDK(this);
            }
        }

    }

    @Override
    public void onPay(String bmobGameOrder) {

        // Called from BmobGameScriptObject.pay, so this runs on the WebView's JavaScript bridge
        // thread, not the UI thread.
        System.out.println("支付JS接口：" + bmobGameOrder);

        // The order string is passed on unparsed, and the outcome is only logged, never reported
        // back to the page.
        DorvidexGameSDKManager4Cp.getInstance().showPay(bmobGameOrder, new DorvidexGameSDKManager4Cp.OnBmobGamePayListener() {
            @Override
            public void paymentSuccess(JSONObject orderResultInfo) {
                Log.e("paymentSuccess", "支付成功");
            }

            @Override
            public void paymentError(int errCode, String errMsg) {
                Log.e("paymentError", "支付出错：" + errCode + "-" + errMsg);
            }
        });
    }

    @Override
    public void onUploadGameRoleInfo(String roleInfo) {
        Log.e("onUploadGameRoleInfo", roleInfo);
        // The role string is passed on unparsed, and the result is only logged.
        DorvidexGameSDKManager4Cp.getInstance().submitRole(roleInfo, new DorvidexGameSDKManager4Cp.OnBmobGameRoleListener() {
            @Override
            public void onSubmitRoleInfoError(int errCode, String errMsg) {
                Log.e("onUploadGameRoleInfo", "上传角色失败：" + errCode + "-" + errMsg);
            }

            @Override
            public void onSubmitRoleInfoSuccess() {
                Log.e("onUploadGameRoleInfo", "上传角色成功");
            }
        });
    }

    @Override
    protected void onPause() {
        System.err.println("onPause");
        DorvidexGameSDKManager4Channel.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {

        // The floating view is shown on each resume and removed in onStop, so it appears only
        // while the activity is visible.
        DorvidexGameSDKManager4Cp.getInstance().showFloatView(this);

        System.err.println("onResume");
        DorvidexGameSDKManager4Channel.getInstance().onResume(this);
        super.onResume();
    }

    @Override
    protected void onStop() {

        System.err.println("onStop");
        DorvidexGameSDKManager4Cp.getInstance().removeFloatView(this);

        DorvidexGameSDKManager4Channel.getInstance().onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        DorvidexGameSDKManager4Cp.getInstance().recycle(this);

        System.err.println("onDestroy");
        // The WebView is emptied, hidden, stopped and then destroyed, in that order, before the
        // Channel manager's onDestroy.
        mWvMicro.removeAllViews();
        mWvMicro.setVisibility(View.GONE);
        mWvMicro.stopLoading();
        mWvMicro.destroy();

        DorvidexGameSDKManager4Channel.getInstance().onDestroy(this);
        // Ends the whole process, so nothing runs after this line and the next launch starts in a
        // fresh process.
        System.exit(0);

    }


    /**
     * A Handler built without a looper binds to the constructing thread; this one is created as a
     * field while the activity is built on the main thread, so its messages run there.
     */
    private class LoadUrlHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is ignored, so any message sent here builds and loads the WebView.
            initWebView();
        }
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so Back closes the activity only when exitGame
        // reports success; on error the activity stays open.
        DorvidexGameSDKManager4Cp.getInstance().exitGame(mContext, new DorvidexGameSDKManager4Cp.OnBmobGameExit4CpListener() {
            @Override
            public void success() {
                BmobGameWebActivity.this.finish();
            }

            @Override
            public void error(int errCode, String errMsg) {
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DorvidexGameSDKManager4Channel.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DorvidexGameSDKManager4Channel.getInstance().onRestart(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DorvidexGameSDKManager4Channel.getInstance().onStart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DorvidexGameSDKManager4Channel.getInstance().onNewIntent(intent);
    }

}
