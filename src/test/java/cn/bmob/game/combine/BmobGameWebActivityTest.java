/*
 * Runs BmobGameWebActivity under Robolectric from launch to the game page in fl_container. It
 * covers the READ_PHONE_STATE request, the init that records the channel, the signing request and
 * the loaded game URL. It also covers the failure paths that show a dialog or finish the activity,
 * a logout that reloads, and the back-button dialog. Several tests point the static base URLs at
 * their own HttpServer or at a closed port, and GameTestBase sets both back before the next test.
 */
package cn.bmob.game.combine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;

import cn.dorvidex.game.guopan.DorvidexGameSDKManager4Channel;

import com.flamingo.sdk.access.GPApiFactory;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BmobGameWebActivityTest extends GameTestBase {

    @Test
    public void permissionIsRequestedAndOnlyAGrantStartsInit() throws Exception {
        BmobGameWebActivity activity = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request must use code 1001, the same code answerPermission passes back to
        // onRequestPermissionsResult.
        assertEquals(1001, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        // init saves the channel before anything else
        assertEquals("", new BmobGameScriptObject(activity).get("channel"));
        // After a denial the channel stays empty and no dialog appears, which shows init never
        // ran.
        answerPermission(activity, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", new BmobGameScriptObject(activity).get("channel"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // already granted: init starts at once
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the permission already held, launch alone runs init: the channel is readable right
        // after setup, while the game view still needs waiting for.
        final BmobGameWebActivity granted = launch();
        assertEquals("26", new BmobGameScriptObject(granted).get("channel"));
        waitFor(() -> gameView(granted) != null);
    }

    @Test
    public void intentKeyAndChannelReachTheSdk() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The extras replace the defaults. appKey goes into mBmobGameAppInfo, the int channelId is
        // read back as the string "7", and the appId inside the channelInfo JSON becomes the
        // guopanAppId query parameter of the game URL.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("appKey", "k2").putExtra("channelId", 7)
                .putExtra("channelInfo", "{\"appId\":\"a2\",\"appKey\":\"c2\"}");
        final BmobGameWebActivity activity = Robolectric.buildActivity(BmobGameWebActivity.class, intent).setup().get();
        waitFor(() -> gameView(activity) != null);
        assertEquals("k2", activity.mBmobGameAppInfo.getAppKey());
        assertEquals("7", new BmobGameScriptObject(activity).get("channel"));
        assertEquals("a2", Uri.parse(loadedUrl(gameView(activity))).getQueryParameter("guopanAppId"));
    }

    @Test
    public void unreachableServerShowsDialogWhoseOkFinishes() throws Exception {
        // Only SDKConfig's URL is closed here; the channel manager's URL still points at the test
        // server.
        SDKConfig.BMOB_GAME_BASE_URL_RELEASE = unreachableUrl();
        BmobGameWebActivity activity = launch();
        answerPermission(activity, true);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("无法连接服务器！\n请检查WiFi或移动网络连接是否正常！", shadowOf(dialog).getMessage());
        // The positive button of the connection-error dialog finishes the activity.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void initErrorsReachTheListenerAndLoginFirstNeedsInit() throws Exception {
        BmobGameWebActivity activity = launch();
        final List<String> results = new ArrayList<>();
        // An empty app key is reported through the listener as 1001 with its message. The result
        // is awaited with waitFor rather than read at once.
        DorvidexGameSDKManager4Cp.getInstance().init(activity, new BmobGameAppInfo().setAppKey("").setAppChannel("26"),
                "{\"appId\":\"a\",\"appKey\":\"k\"}", new DorvidexGameSDKManager4Cp.OnBmobGameSDK4CpInitListener() {
                    @Override
                    public void onSdkInit4CpSuccess() {
                        results.add("success");
                    }

                    @Override
                    public void onSdkInit4CpError(int errorCode, String errorMsg) {
                        results.add(errorCode + " " + errorMsg);
                    }
                });
        waitFor(() -> results.size() == 1);
        assertEquals("1001 missing GS-App-Key", results.get(0));
        // After that failed init, login only shows a toast asking for init first.
        DorvidexGameSDKManager4Cp.getInstance().login(null);
        assertEquals("请先进行初始化操作", ShadowToast.getTextOfLatestToast());

        DorvidexGameSDKManager4Channel.OnDorvidexGameSDK4ChannelInitListener listener =
                new DorvidexGameSDKManager4Channel.OnDorvidexGameSDK4ChannelInitListener() {
                    @Override
                    public void onSdk4ChannelInitSuccess() {
                        results.add("success");
                    }

                    @Override
                    public void onSdk4ChannelInitError(int errorCode, String message) {
                        results.add(errorCode + " " + message);
                    }
                };
        // An empty appId yields code 2 and the config-error text, the init code that the API
        // returns when appId or appKey is empty.
        DorvidexGameSDKManager4Channel.getInstance().init(activity, "{\"appId\":\"\",\"appKey\":\"k\"}", listener);
        assertEquals("2 初始化配置错误", results.get(1));
        // A config with no appId key at all fails with -1 instead of 2.
        DorvidexGameSDKManager4Channel.getInstance().init(activity, "{\"appKey\":\"k\"}", listener);
        assertTrue(results.get(2), results.get(2).startsWith("-1 "));
    }

    @Test
    public void refusedOrUnreachableSignFinishesTheActivity() throws Exception {
        HttpServer signServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        signServer.createContext("/", exchange -> {
            // HTTP 200 but a nonzero code in the body, so signing is refused by content rather
            // than by transport.
            byte[] body = "{\"code\":1,\"msg\":\"bad sign\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        signServer.start();
        try {
            // First a reachable server that refuses, then a closed port. Each case must finish the
            // activity without adding a game view.
            for (String signUrl : new String[]{"http://localhost:" + signServer.getAddress().getPort(), unreachableUrl()}) {
                DorvidexGameSDKManager4Channel.BMOB_GAME_BASE_URL_RELEASE = signUrl;
                BmobGameWebActivity activity = launch();
                answerPermission(activity, true);
                waitFor(activity::isFinishing);
                assertNull(gameView(activity));
            }
        } finally {
            signServer.stop(0);
        }
    }

    @Test
    public void gameUrlCarriesTheTimeThatWasSigned() throws Exception {
        final List<String> signedTimes = new ArrayList<>();
        HttpServer signServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        signServer.createContext("/", exchange -> {
            signedTimes.add(Uri.parse(exchange.getRequestURI().toString()).getQueryParameter("time"));
            try {
                // Delaying 1.1 s, past one second, means a time read again after the reply would
                // differ from the one sent. The assert below then shows that the game URL reuses
                // the signed time.
                Thread.sleep(1100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            byte[] body = "{\"code\":0,\"msg\":\"ok\",\"data\":\"s\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        signServer.start();
        try {
            DorvidexGameSDKManager4Channel.BMOB_GAME_BASE_URL_RELEASE = "http://localhost:" + signServer.getAddress().getPort();
            BmobGameWebActivity activity = play();
            assertEquals(signedTimes.get(0), Uri.parse(loadedUrl(gameView(activity))).getQueryParameter("time"));
        } finally {
            signServer.stop(0);
        }
    }

    @Test
    public void sdkLogoutLoadsANewLoginInANewWebView() throws Exception {
        final BmobGameWebActivity activity = play();
        BmobGameWebView first = gameView(activity);
        // Raises the logout event on the last API handed out. The activity must replace its web
        // view, keep exactly one child in the container, and log in again. Each login in this API
        // counts up, so the second game_uin differs from the first.
        GPApiFactory.sApi.logout();
        waitFor(() -> gameView(activity) != null);
        BmobGameWebView second = gameView(activity);
        assertNotSame(first, second);
        assertEquals(1, ((FrameLayout) activity.findViewById(R.id.fl_container)).getChildCount());
        assertNotEquals(Uri.parse(loadedUrl(first)).getQueryParameter("game_uin"),
                Uri.parse(loadedUrl(second)).getQueryParameter("game_uin"));
    }

    @Test
    public void backShowsTheExitDialogAndCancelStays() throws Exception {
        BmobGameWebActivity activity = play();
        // Back opens a dialog, and its negative button keeps the activity open.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
    }
}
