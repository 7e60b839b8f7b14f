/*
 * Pairs an integer error code with a message for a failed login; code defaults to 0, msg to null,
 * and the setters chain.
 */
package cn.bmob.game.combine;

public class BmobGameLoginErrorInfo {

    private int code; // 错误码
    private String msg; // 错误信息

    public int getCode() {
        return code;
    }

    public BmobGameLoginErrorInfo setCode(int code) {
        this.code = code;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public BmobGameLoginErrorInfo setMsg(String msg) {
        this.msg = msg;
        return this;
    }

}
