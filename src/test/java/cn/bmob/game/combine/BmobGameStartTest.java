package cn.bmob.game.combine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The start: the app under Robolectric against the stand-in server, up to the loaded game page.
 */
public class BmobGameStartTest extends GameTestBase {

    @Test
    public void startLoadsTheSignedGameUrl() throws Exception {
        BmobGameWebView view = gameView(play());
        String url = loadedUrl(view);
        System.out.println("Game URL: " + url);
        String prefix = mBaseUrl + "/game/index.html?guopanAppId=YOUR_CHANNEL_APP_ID&game_uin=";
        assertTrue(url, url.matches(Pattern.quote(prefix) + "\\d+&time=\\d+&sign=[0-9a-f]{32}"));
        assertTrue(shadowOf(view).getJavascriptInterface(BmobGameScriptObject.NAME) instanceof BmobGameScriptObject);
    }
}
