/*
 * Holds the data a login returns: ids, session and token strings, an optional BmobGameAuthInfo, a
 * signature and an int timestamp. Setters return this for chaining. Some fields are public and can
 * be written directly, bypassing the setters, while the rest are reachable only through their
 * accessors.
 */
package cn.bmob.game.combine;

public class BmobGameLoginCallbackInfo {

    /**
     * id, sessionId, userName, udtoken, appId and pid are public and also have getters and
     * setters, and both routes read and write the same field.
     */
    public String id;
    /**
     * Stays null until setAuthInfo is called, so callers of getAuthInfo must handle a missing
     * verification record.
     */
    private BmobGameAuthInfo authInfo;
    public String sessionId;
    public String userName;
    public String udtoken;
    public String appId;
    public String pid;

    /**
     * openId, mem_id, user_token and sign are private and reachable only through their accessors.
     */
    private String openId;
    private String mem_id;

    private String user_token;

    private String sign;
    /**
     * Stored as an int, so values are limited to the 32-bit signed range, and the field reads 0
     * when it is never set.
     */
    private int timestamp_s;

    public String getId() {
        return id;
    }

    public BmobGameLoginCallbackInfo setId(String id) {
        this.id = id;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public BmobGameLoginCallbackInfo setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public BmobGameLoginCallbackInfo setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getUdtoken() {
        return udtoken;
    }

    public BmobGameLoginCallbackInfo setUdtoken(String udtoken) {
        this.udtoken = udtoken;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public BmobGameLoginCallbackInfo setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getPid() {
        return pid;
    }

    public BmobGameLoginCallbackInfo setPid(String pid) {
        this.pid = pid;
        return this;
    }

    public String getUser_token() {
        return user_token;
    }

    public BmobGameLoginCallbackInfo setUser_token(String user_token) {
        this.user_token = user_token;
        return this;
    }

    public String getMem_id() {
        return mem_id;
    }

    public BmobGameLoginCallbackInfo setMem_id(String mem_id) {
        this.mem_id = mem_id;
        return this;
    }

    public BmobGameAuthInfo getAuthInfo() {
        return authInfo;
    }

    public BmobGameLoginCallbackInfo setAuthInfo(BmobGameAuthInfo authInfo) {
        this.authInfo = authInfo;
        return this;
    }

    public String getOpenId() {
        return openId;
    }

    public BmobGameLoginCallbackInfo setOpenId(String openId) {
        this.openId = openId;
        return this;
    }

    public String getSign() {
        return sign;
    }

    public BmobGameLoginCallbackInfo setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public int getTimestamp_s() {
        return timestamp_s;
    }

    public BmobGameLoginCallbackInfo setTimestamp_s(int timestamp_s) {
        this.timestamp_s = timestamp_s;
        return this;
    }

}
