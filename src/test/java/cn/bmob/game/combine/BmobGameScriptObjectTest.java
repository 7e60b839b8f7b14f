/*
 * Calls the JavaScript bridge that the loaded game view registers under BmobGameScriptObject.NAME.
 * Results are checked through Android log entries that Robolectric's ShadowLog captures under the
 * tags paymentError, paymentSuccess and onUploadGameRoleInfo.
 */
package cn.bmob.game.combine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import cn.bmob.game.combine.exception.BmobGameException;

import com.flamingo.sdk.access.GPApiFactory;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class BmobGameScriptObjectTest extends GameTestBase {

    private static BmobGameScriptObject bridge() throws Exception {
        // play() starts the activity, grants the permission and waits for the game view before the
        // bridge is fetched.
        return (BmobGameScriptObject) shadowOf(gameView(play())).getJavascriptInterface(BmobGameScriptObject.NAME);
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Returns the newest entry for the tag, and throws if nothing was logged under it.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void getReadsAppValues() throws Exception {
        BmobGameScriptObject bridge = bridge();
        assertEquals("26", bridge.get("channel"));
        // An unknown key reads as the empty string, not null.
        assertEquals("", bridge.get("nothing"));
    }

    @Test
    public void payReportsUnpaidPaidAndBadOrders() throws Exception {
        BmobGameScriptObject bridge = bridge();
        // A lenient JSON object with unquoted keys and single-quoted strings that fills every
        // payment field; the later order with only itemName is the bad case.
        String order = "{itemName:'gem',paymentDes:'10 gems',itemPrice:6,itemCount:1,serialNumber:'s1',itemId:7,"
                + "reserved:'',playerId:9,playerNickName:'p',serverId:'1',serverName:'s',rate:10}";
        // The API that GPApiFactory hands out answers code 4 by default, which the bridge logs as
        // an error with that code and its text.
        bridge.pay(order);
        assertEquals("支付出错：4-用户取消", lastLog("paymentError"));
        // Codes 0 and 7 both count as paid, so exactly two paymentSuccess entries follow.
        GPApiFactory.sApi.mPayErrCode = 0;
        bridge.pay(order);
        GPApiFactory.sApi.mPayErrCode = 7; // bought in the background
        bridge.pay(order);
        assertEquals(2, ShadowLog.getLogsForTag("paymentSuccess").size());
        // An order without the other fields is logged as an error with code -1.
        bridge.pay("{itemName:'gem'}");
        assertTrue(lastLog("paymentError").startsWith("支付出错：-1-"));
    }

    @Test
    public void uploadRoleReportsSuccessAndBadRoles() throws Exception {
        BmobGameScriptObject bridge = bridge();
        bridge.uploadGameRoleInfo("{gameLevel:3,playerId:9,playerNickName:'p',serverId:1,serverName:'s',"
                + "balance:0,gameVipLevel:'1',partyName:'x'}");
        assertEquals("上传角色成功", lastLog("onUploadGameRoleInfo"));
        // A role with only gameLevel fails with code -1, like the short order above.
        bridge.uploadGameRoleInfo("{gameLevel:3}");
        assertTrue(lastLog("onUploadGameRoleInfo").startsWith("上传角色失败：-1-"));
    }

    @Test
    public void callWithoutListenerThrows1003() {
        try {
            // A bridge built straight from the Application, not taken from the game view, makes
            // pay throw BmobGameException with code 1003.
            new BmobGameScriptObject(RuntimeEnvironment.getApplication()).pay("{}");
            fail();
        } catch (BmobGameException e) {
            assertEquals(1003, e.getCode());
        }
    }
}
