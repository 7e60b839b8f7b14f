/*
 * Checked exception that carries a numeric error code next to its message.
 */
package cn.bmob.game.combine.exception;

/**
 * SDK异常，带错误码
 */
public class BmobGameException extends Exception {

    private int code;

    public BmobGameException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
