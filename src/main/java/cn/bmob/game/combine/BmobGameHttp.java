/*
 * Performs a blocking GET with two app headers and reports the outcome to a Handler as a Message
 * whose what is the HTTP status, or -1 when an exception occurs. On 200 the obj is the UTF-8 body
 * read by getStringFromInputStream, on any other status it is the reason phrase, and after an
 * exception it is the exception message, which may be null. Once a connection has been opened,
 * finally disconnects it on every path.
 */
package cn.bmob.game.combine;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Http请求类<br>
 * <p>
 * 提供get方式的请求，结果通过Handler返回
 */
public class BmobGameHttp {

    /**
     * Receives every result message, and the Handler's looper decides which thread handles them.
     */
    private Handler mHandler;

    public BmobGameHttp(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * get方式请求
     *
     * @param uri
     * @param appInfo
     */
    public void request(final String uri, final BmobGameAppInfo appInfo) {

        HttpURLConnection connection = null;

        // Runs on the calling thread and blocks for up to the connect and read timeouts; Android
        // forbids network I/O on the main thread, so a call made there lands in the catch branch
        // with what -1.
        try {

            URL url = new URL(uri);
            connection = (HttpURLConnection) url.openConnection();

            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000); // 设置连接超时为10秒
            // The 5-second read timeout limits waiting for data once connected, separately from
            // the 10-second connect limit.
            connection.setReadTimeout(5000);

            // 设置请求头
            connection.setRequestProperty("GS-App-Key", appInfo.getAppKey());
            connection.setRequestProperty("GS-App-Channel", appInfo.getAppChannel());

            // getResponseCode sends the request, and any status other than 200, including other
            // 2xx codes, goes to the else branch.
            int code = connection.getResponseCode(); // 获取状态码

            if (code == 200) {

                InputStream is = connection.getInputStream();
                String response = getStringFromInputStream(is);

                System.out.println(response);

                Message msg = new Message();
                msg.obj = response;
                msg.what = code;

                mHandler.sendMessage(msg);

            } else {

                String response = connection.getResponseMessage(); // 返回错误信息

                System.out.println(response);

                Message msg = new Message();
                msg.obj = response;
                msg.what = code;

                mHandler.sendMessage(msg);
            }

        } catch (Exception e) {

            String response = e.getMessage(); // 返回错误信息

            System.out.println(response);

            Message msg = new Message();
            msg.obj = response;
            msg.what = -1;

            mHandler.sendMessage(msg);

        } finally {
            if (connection != null)
                connection.disconnect();
        }

    }

    private static String getStringFromInputStream(InputStream is)
            throws IOException {

        ByteArrayOutputStream os = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        int len;

        // Bytes are gathered first and decoded once, so a multi-byte UTF-8 character split across
        // two reads still decodes correctly; for example a 2500-byte body may arrive as reads of
        // 1024, 1024 and 452 bytes, then -1.
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }

        is.close();

        String state = os.toString("UTF-8");

        os.close();

        return state;
    }

}
