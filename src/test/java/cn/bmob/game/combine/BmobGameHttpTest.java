/*
 * Checks what BmobGameHttp posts to its Handler for three outcomes. A 200 reply arrives with what
 * set to the status and obj set to the body. A 404 arrives with the status and its reason text. A
 * failed connection arrives with what set to -1.
 */
package cn.bmob.game.combine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BmobGameHttpTest extends GameTestBase {

    @Test
    public void requestReportsBodyStatusOrException() throws Exception {
        final List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message once handleMessage returns, so a copy is kept for
                // the later asserts.
                messages.add(Message.obtain(msg));
            }
        };
        BmobGameAppInfo appInfo = new BmobGameAppInfo().setAppKey("k").setAppChannel("26");
        new BmobGameHttp(handler).request(mBaseUrl + "/api/games/init", appInfo);
        new BmobGameHttp(handler).request(mBaseUrl + "/missing", appInfo);
        // A port that was free a moment ago refuses the connection, which must come back as -1.
        new BmobGameHttp(handler).request(unreachableUrl(), appInfo);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(200, messages.get(0).what);
        assertEquals("{\"code\":0,\"msg\":\"ok\",\"data\":{\"loginCallback\":\"\\/game\\/index.html\"}}", messages.get(0).obj);
        assertEquals(404, messages.get(1).what);
        assertEquals("Not Found", messages.get(1).obj);
        assertEquals(-1, messages.get(2).what);
    }
}
