/*
 * Does plain HTTP over HttpURLConnection for a pay flow: a GET whose body comes back as text, a
 * UTF-8 POST, and a file download that reports progress to a Handler. Each public method opens its
 * own connection through open and disconnects it in a finally block. readBody reads each reply to
 * its end and decodes it as UTF-8. fetchOrderData turns failures into "", while postData and
 * downloadFile pass IOException to the caller.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP for the pay flow: fetches the order info, posts a request to the pay service and
 * downloads the pay plug-in, reporting progress (message 5, percent in arg1) to a handler.
 */
public class OrderDataFetcher {
    private static final String TAG = "AM_CHARGE";
    /**
     * Used for both connect and read, so a stalled server ends in an IOException after 30 seconds.
     */
    private static final int TIMEOUT_MS = 30 * 1000;
    public static final int MSG_PROGRESS = 5;

    private final Context context;

    public OrderDataFetcher(Context context) {
        this.context = context;
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }

    private static String readBody(HttpURLConnection conn) throws IOException {
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The body is decoded only after it is fully buffered, so a UTF-8 character split
            // across two 4096-byte reads still decodes correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The body of the order request, "" when it fails.
     */
    public static String fetchOrderData(String url, int payType) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            return readBody(conn);
        } catch (IOException | RuntimeException e) {
            AmLog.logError(TAG, "OrderDataFetcher_fetchOrderData: payType=" + payType + ", " + e.getMessage());
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Posts content (UTF-8) to url and returns the reply body.
     */
    public String postData(String content, String url) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            byte[] data = content.getBytes(StandardCharsets.UTF_8);
            // This sends a Content-Length of data.length and streams the body instead of buffering
            // it in the connection.
            conn.setFixedLengthStreamingMode(data.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(data);
            }
            return readBody(conn);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Downloads serverPath to localFile (a path, or a name in the app's files folder), sending
     * progress to handler; true when the whole file arrived.
     */
    public boolean downloadFile(Context context, String serverPath, String localFile, Handler handler) throws IOException {
        // When no context is passed, the context given at construction is used.
        Context ctx = context != null ? context : this.context;
        File target = new File(localFile);
        // A relative name such as "plugin.apk" becomes a file of that name in the files folder.
        if (!target.isAbsolute() && ctx != null) {
            target = new File(ctx.getFilesDir(), localFile);
        }
        HttpURLConnection conn = open(serverPath);
        try {
            // This is -1 when the server sends no length; then no progress is sent.
            long total = conn.getContentLength();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0 && handler != null) {
                        // The multiplication comes before the division in long arithmetic: 3000 of
                        // 8000 bytes gives 300000 / 8000 = 37.
                        int percent = (int) (done * 100 / total);
                        // A message is sent only when the whole percent changes, not once per
                        // buffer.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            Message msg = Message.obtain();
                            msg.what = MSG_PROGRESS;
                            msg.arg1 = percent;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
            // With an unknown length, any complete read succeeds; otherwise a truncated stream
            // returns false.
            return total <= 0 || done == total;
        } finally {
            conn.disconnect();
        }
    }
}
