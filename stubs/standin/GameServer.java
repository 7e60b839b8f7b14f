// Stand-in for the game server and the sign server, which can't be had here: a plain HTTP server
// on localhost answering the two GETs the app makes.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GameServer {

    private static final String[] SIGN_PARAMS = {"signType", "guopanAppId", "game_uin", "time"};

    private final HttpServer mServer;

    /**
     * Starts at once on localhost; port 0 takes a free one.
     */
    public GameServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        mServer.createContext("/api/games/init", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String appKey = exchange.getRequestHeaders().getFirst("GS-App-Key");
                if (appKey == null || appKey.isEmpty()) {
                    reply(exchange, 1001, "missing GS-App-Key", JSONObject.NULL);
                } else {
                    reply(exchange, 0, "ok", new JSONObject(Collections.singletonMap("loginCallback", "/game/index.html")));
                }
            }
        });
        mServer.createContext("/api/games/pay/sign", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                StringBuilder signed = new StringBuilder();
                for (String name : SIGN_PARAMS) {
                    String value = query.get(name);
                    if (value == null || value.isEmpty()) {
                        reply(exchange, 1002, "missing parameter " + name, JSONObject.NULL);
                        return;
                    }
                    signed.append(name).append('=').append(value).append('&');
                }
                signed.append("key=").append(exchange.getRequestHeaders().getFirst("GS-App-Key"));
                reply(exchange, 0, "ok", md5(signed.toString()));
            }
        });
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private static void reply(HttpExchange exchange, int code, String msg, Object data) throws IOException {
        byte[] body;
        try {
            body = new JSONObject().put("code", code).put("msg", msg).put("data", data).toString().getBytes("UTF-8");
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static String md5(String text) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
