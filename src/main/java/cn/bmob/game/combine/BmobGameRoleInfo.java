/*
 * Holds a game role's server, name, in-game currency, level and experience, all as strings, with
 * chaining setters.
 */
package cn.bmob.game.combine;

public class BmobGameRoleInfo {

    private String server; // 区服
    private String role; // 角色名
    /**
     * The numeric quantities here (money, level, experience) are kept as text with no parsing, so
     * a value such as "12" passes through unchanged, and any field never set stays null.
     */
    private String money; // 角色拥有的游戏内的货币数值
    private String level; // 等级
    private String experience; // 经验

    public String getServer() {
        return server;
    }

    public BmobGameRoleInfo setServer(String server) {
        this.server = server;
        return this;
    }

    public String getRole() {
        return role;
    }

    public BmobGameRoleInfo setRole(String role) {
        this.role = role;
        return this;
    }

    public String getMoney() {
        return money;
    }

    public BmobGameRoleInfo setMoney(String money) {
        this.money = money;
        return this;
    }

    public String getLevel() {
        return level;
    }

    public BmobGameRoleInfo setLevel(String level) {
        this.level = level;
        return this;
    }

    public String getExperience() {
        return experience;
    }

    public BmobGameRoleInfo setExperience(String experience) {
        this.experience = experience;
        return this;
    }

}
