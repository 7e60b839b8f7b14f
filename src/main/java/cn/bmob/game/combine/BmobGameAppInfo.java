/*
 * Holds the app key and channel string that BmobGameHttp sends as the GS-App-Key and
 * GS-App-Channel headers, and its setters return this so calls chain.
 */
package cn.bmob.game.combine;

public class BmobGameAppInfo {

    private String appKey; // 应用密钥
    private String appChannel; // 应用渠道ID

    public String getAppKey() {
        return appKey;
    }

    public BmobGameAppInfo setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public BmobGameAppInfo setAppChannel(String appChannel) {
        this.appChannel = appChannel;
        return this;
    }
}
