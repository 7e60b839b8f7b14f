/*
 * Constants that tell web links from other schemes and that build server request addresses from a
 * base URL plus an endpoint path.
 */
package cn.bmob.game.combine;

/**
 * SDK配置类
 */

public class SDKConfig {

    public static final String HTTP = "http:";
    public static final String HTTPS = "https:";

    public static String BMOB_GAME_BASE_URL_DEBUG = "http://api.h5game.example";
    public static String BMOB_GAME_BASE_URL_RELEASE = "http://api.h5game.example";

    public static String BMOB_GAME_INTERFACE_INIT = "/api/games/init";
    public static String BMOB_GAME_INTERFACE_PAY_SIGN = "/api/games/pay/sign";

}
