/*
 * Carries a user's real-name verification data, and each setter returns this so all fields can be
 * set in one chained expression.
 */
package cn.bmob.game.combine;

public class BmobGameAuthInfo {

    /**
     * The defaults are false and empty strings, so a fresh instance reports no verification and
     * its getters return "" rather than null, unless a setter is given null.
     */
    private boolean isAuthentication = false; // 是否有实名认证信息
    private String birthday = ""; // 出生日期
    private String realname = ""; // 真实姓名
    private String idNumber = ""; // 身份证号码

    public boolean isAuthentication() {
        return isAuthentication;
    }

    /**
     * The flag is stored on its own, and nothing ties it to the other fields being filled.
     */
    public BmobGameAuthInfo setAuthentication(boolean authentication) {
        isAuthentication = authentication;
        return this;
    }

    public String getBirthday() {
        return birthday;
    }

    public BmobGameAuthInfo setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    public String getRealname() {
        return realname;
    }

    public BmobGameAuthInfo setRealname(String realname) {
        this.realname = realname;
        return this;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public BmobGameAuthInfo setIdNumber(String idNumber) {
        this.idNumber = idNumber;
        return this;
    }
}
