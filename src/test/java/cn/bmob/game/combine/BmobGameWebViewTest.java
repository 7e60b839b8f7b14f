/*
 * Checks how BmobGameWebView reacts to failures, foreign links and progress. A blank title or a
 * main-frame load error switches to ERROR_PAGE and shows a two-button dialog: negative reloads the
 * game URL and positive finishes the activity. Non-http schemes and downloads go to the system as
 * ACTION_VIEW intents, and the progress bar hides at 100.
 */
package cn.bmob.game.combine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class BmobGameWebViewTest extends GameTestBase {

    @Test
    public void blankTitleShowsErrorPageAndChooseDialog() throws Exception {
        BmobGameWebActivity activity = play();
        BmobGameWebView view = gameView(activity);
        String gameUrl = loadedUrl(view);
        // A page titled about:blank counts as a failed load.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "about:blank");
        assertEquals(BmobGameWebView.ERROR_PAGE, loadedUrl(view));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(dialog).getTitle());
        // Negative reloads the URL that was loaded before the error page replaced it.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(gameUrl, loadedUrl(view));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherSchemesAndDownloadsGoToTheSystemAndProgressHidesTheBar() {
        BmobGameWebActivity activity = launch();
        // A view built on a launched activity, without permission or init, is enough to reach its
        // clients.
        BmobGameWebView view = new BmobGameWebView(activity);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A foreign scheme is taken over (true) and sent to the system; an https page stays in the
        // view (false).
        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://pay?id=1"));
        assertFalse(client.shouldOverrideUrlLoading(view, "https://localhost/game"));
        shadowOf(view).getDownloadListener().onDownloadStart("http://localhost/a.apk", "", "", "", 1);
        // getNextStartedActivity yields the most recent intent first, so the later download comes
        // out before the weixin link.
        for (String url : new String[]{"http://localhost/a.apk", "weixin://pay?id=1"}) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }

        // With checkActivities on, Robolectric throws when no activity resolves an intent. Since
        // true still comes back, the view must handle that failure itself.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view, "nothandled://x"));

        // The older error-code overload switches to ERROR_PAGE and shows the dialog.
        client.onReceivedError(view, WebViewClient.ERROR_CONNECT, "refused", "http://localhost/game");
        assertEquals(BmobGameWebView.ERROR_PAGE, loadedUrl(view));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        view.loadUrl("https://localhost/game");
        // With the request-based overload only main-frame errors count: a failed image leaves the
        // page alone, while a failed main frame loads ERROR_PAGE.
        client.onReceivedError(view, request("https://localhost/a.png", false), error());
        assertEquals("https://localhost/game", loadedUrl(view));
        client.onReceivedError(view, request("https://localhost/game", true), error());
        assertEquals(BmobGameWebView.ERROR_PAGE, loadedUrl(view));
        // One dialog per main-frame failure above, two in all.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());

        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // The progress bar is the view's first child.
        View bar = view.getChildAt(0);
        chrome.onProgressChanged(view, 50);
        assertEquals(View.VISIBLE, bar.getVisibility());
        chrome.onProgressChanged(view, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    /**
     * Minimal request for the onReceivedError overload; only the URL and the main-frame flag vary.
     */
    private static WebResourceRequest request(final String url, final boolean mainFrame) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return mainFrame;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }

    /**
     * Fixed connection error with a short description.
     */
    private static WebResourceError error() {
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            @Override
            public CharSequence getDescription() {
                return "refused";
            }
        };
    }
}
