/*
 * Shared Robolectric setup for the app's tests. Each test gets a fresh GameServer, and both static
 * base URLs, in SDKConfig and in DorvidexGameSDKManager4Channel, are pointed at it, so overrides
 * from an earlier test never leak. The helpers launch the activity, answer the permission request,
 * poll the main looper until a condition holds, and find the game view in fl_container.
 */
package cn.bmob.game.combine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.dorvidex.game.guopan.DorvidexGameSDKManager4Channel;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

/**
 * Runs the app against the stand-in server on a free localhost port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    protected GameServer mServer;
    protected String mBaseUrl;

    @Before
    public void startServer() throws IOException {
        // The port is read back from the server rather than fixed, so runs do not collide.
        mServer = new GameServer(0);
        mBaseUrl = "http://localhost:" + mServer.getPort();
        // Both URLs are static: a value a test sets stays until the next @Before resets it.
        SDKConfig.BMOB_GAME_BASE_URL_RELEASE = mBaseUrl;
        DorvidexGameSDKManager4Channel.BMOB_GAME_BASE_URL_RELEASE = mBaseUrl;
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** Starts the activity as the launcher would. */
    protected static BmobGameWebActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(BmobGameWebActivity.class, intent).setup().get();
    }

    /** Answers the READ_PHONE_STATE request as the user would. */
    protected static void answerPermission(BmobGameWebActivity activity, boolean granted) {
        if (granted) {
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        // Code 1001 must match the activity's request code. The grant is registered with the
        // shadow first, so a permission check made after this callback sees it too.
        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    /** Start, grant, and run until the game page is loaded. */
    protected static BmobGameWebActivity play() throws Exception {
        final BmobGameWebActivity activity = launch();
        answerPermission(activity, true);
        waitFor(() -> gameView(activity) != null);
        return activity;
    }

    protected static BmobGameWebView gameView(BmobGameWebActivity activity) {
        // The game view is child 0 of fl_container. Before one is added this returns null, which
        // the waitFor conditions rely on.
        return (BmobGameWebView) ((FrameLayout) activity.findViewById(R.id.fl_container)).getChildAt(0);
    }

    protected static String loadedUrl(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    protected static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs any work the click posted before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while the HTTP threads work, until done. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls at most 500 times, 10 ms apart, about 5 s in all. The final assert makes a timeout
        // fail the test instead of passing silently.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    protected static String unreachableUrl() throws IOException {
        // The socket closes as the method returns, so nothing listens on that port and connections
        // to it are refused unless something else takes it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://localhost:" + socket.getLocalPort();
        }
    }
}
