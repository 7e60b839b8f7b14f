/*
 * Describes an order to be paid: role, server, product name and description, amount, a callback
 * URL and an attach string. Setters return this so the order can be built in one expression.
 */
package cn.bmob.game.combine;

public class BmobGamePayInfo {
    /**
     * The fields have package access, so other classes in cn.bmob.game.combine can read or write
     * them without the accessors.
     */
    String roleid;
    /**
     * The amount is kept as text with no parsing or range check, so the getter returns whatever
     * string was set.
     */
    String money;
    String serverid;
    String productname;
    String productdesc;
    String fcallbackurl;
    String attach;

    public String getRoleid() {
        return roleid;
    }

    public BmobGamePayInfo setRoleid(String roleid) {
        this.roleid = roleid;
        return this;
    }

    public String getMoney() {
        return money;
    }

    public BmobGamePayInfo setMoney(String money) {
        this.money = money;
        return this;
    }

    public String getServerid() {
        return serverid;
    }

    public BmobGamePayInfo setServerid(String serverid) {
        this.serverid = serverid;
        return this;
    }

    public String getProductname() {
        return productname;
    }

    public BmobGamePayInfo setProductname(String productname) {
        this.productname = productname;
        return this;
    }

    public String getProductdesc() {
        return productdesc;
    }

    public BmobGamePayInfo setProductdesc(String productdesc) {
        this.productdesc = productdesc;
        return this;
    }

    public String getFcallbackurl() {
        return fcallbackurl;
    }

    public BmobGamePayInfo setFcallbackurl(String fcallbackurl) {
        this.fcallbackurl = fcallbackurl;
        return this;
    }

    public String getAttach() {
        return attach;
    }

    public BmobGamePayInfo setAttach(String attach) {
        this.attach = attach;
        return this;
    }
}
