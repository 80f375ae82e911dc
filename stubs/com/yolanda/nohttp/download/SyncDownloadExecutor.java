/*
 * Stand-in for NoHttp's com.yolanda.nohttp.download.SyncDownloadExecutor (the library is not
 * served): runs one download request on the calling thread over HttpURLConnection, saving to the
 * folder and file the request names, resuming a partial "name.nohttp" file where the request
 * allows it, and reporting to the listener: onFinished when the response headers are in (the
 * download starts), onProgress on each whole percent, onMessage with the saved file's path when it
 * is done, onStatus when the request is canceled, onError on a failure.
 */
package com.yolanda.nohttp.download;

import android.text.TextUtils;

import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.ServerError;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import unnamed.EmptyPayload;
import unnamed.HttpResponseHeaders;
import unnamed.Request2;
import unnamed.TransferListener;

public enum SyncDownloadExecutor {

    INSTANCE;

    /** NoHttp's default connect and read timeouts, 10 seconds each. */
    private static final int TIMEOUT = 10000;

    private static final String TEMP_SUFFIX = ".nohttp";

    /** Request2.getCacheState: the finished file is there. */
    private static final int STATE_FINISHED = 2;

    /** Request2.getCacheState: a partial file is there. */
    private static final int STATE_PARTIAL = 1;

    public void execute(int what, Request2 request, TransferListener listener) {
        HttpURLConnection connection = null;
        InputStream in = null;
        RandomAccessFile out = null;
        try {
            File folder = new File(request.getCacheDir());
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Can not create the folder " + folder);
            }
            String fileName = request.getCacheFileName();
            int cacheState = request.getCacheState();

            // The finished file is kept: report it as downloaded without going to the network.
            if (!TextUtils.isEmpty(fileName) && cacheState == STATE_FINISHED) {
                File file = new File(folder, fileName);
                listener.onFinished(what, true, file.length(), new EmptyPayload(), file.length());
                listener.onProgress(what, 100, file.length());
                listener.onMessage(what, file.getAbsolutePath());
                return;
            }

            // A partial file is resumed from its length when the request allows it.
            long rangeSize = 0;
            if (!TextUtils.isEmpty(fileName)) {
                File temp = new File(folder, fileName + TEMP_SUFFIX);
                if (request.isCacheEnabled() && cacheState == STATE_PARTIAL) {
                    rangeSize = temp.length();
                } else if (temp.exists()) {
                    temp.delete();
                }
            }

            try {
                connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
                connection.setRequestMethod(request.getRequestMethod().toString());
                HttpResponseHeaders requestHeaders = request.getHeaders();
                if (requestHeaders != null) {
                    for (Map.Entry<String, String> entry : requestHeaders.getHeaderMap().entrySet()) {
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                if (rangeSize > 0) {
                    connection.setRequestProperty("Range", "bytes=" + rangeSize + "-");
                }
                connection.connect();
            } catch (IOException e) {
                throw new NetworkError(e.getMessage() == null ? e.toString() : e.getMessage());
            }

            int responseCode = connection.getResponseCode();
            EmptyPayload responseHeaders = readHeaders(connection, responseCode);
            if (responseCode >= 400) {
                throw new ServerError("Download failed: " + responseCode + " " + connection.getResponseMessage());
            }
            boolean isResume = responseCode == 206;
            if (!isResume) {
                rangeSize = 0;
            }

            if (TextUtils.isEmpty(fileName)) {
                fileName = fileNameOf(responseHeaders, connection.getURL());
            }
            File file = new File(folder, fileName);
            File temp = new File(folder, fileName + TEMP_SUFFIX);
            if (file.exists()) {
                if (request.isForceCache()) {
                    file.delete();
                } else {
                    // Already downloaded and not to be replaced: keep it.
                    listener.onFinished(what, true, file.length(), responseHeaders, file.length());
                    listener.onProgress(what, 100, file.length());
                    listener.onMessage(what, file.getAbsolutePath());
                    return;
                }
            }

            long contentLength = connection.getContentLengthLong();
            long allCount = contentLength < 0 ? 0 : contentLength + rangeSize;
            String contentRange = responseHeaders.getElement(HttpResponseHeaders.CONTENT_RANGE, 0);
            if (isResume && contentRange != null && contentRange.lastIndexOf('/') >= 0) {
                try {
                    allCount = Long.parseLong(contentRange.substring(contentRange.lastIndexOf('/') + 1).trim());
                } catch (NumberFormatException e) {
                    // "*" stands for an unknown length: keep the sum above.
                }
            }
            listener.onFinished(what, isResume, rangeSize, responseHeaders, allCount);

            in = connection.getInputStream();
            out = new RandomAccessFile(temp, "rw");
            out.setLength(rangeSize);
            out.seek(rangeSize);
            byte[] buffer = new byte[8 * 1024];
            long count = rangeSize;
            int lastProgress = allCount > 0 ? (int) (count * 100 / allCount) : 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                if (request.isCanceled()) {
                    // The partial file stays, so a later request can resume it.
                    listener.onStatus(what);
                    return;
                }
                out.write(buffer, 0, len);
                count += len;
                if (allCount > 0) {
                    int progress = (int) (count * 100 / allCount);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        listener.onProgress(what, progress, allCount);
                    }
                }
            }
            out.close();
            out = null;
            if (!temp.renameTo(file)) {
                throw new IOException("Can not rename " + temp + " to " + file);
            }
            listener.onMessage(what, file.getAbsolutePath());
        } catch (Exception e) {
            listener.onError(what, e);
        } finally {
            closeQuietly(in);
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing more to do with a file that failed to close
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The response's headers, with its code and message, as both executors hand them on. */
    public static EmptyPayload readHeaders(HttpURLConnection connection, int responseCode) throws IOException {
        EmptyPayload headers = new EmptyPayload();
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            // The null name holds the status line.
            if (entry.getKey() != null) {
                for (String value : entry.getValue()) {
                    headers.addValue(entry.getKey(), value);
                }
            }
        }
        headers.set(HttpResponseHeaders.RESPONSE_CODE, Integer.toString(responseCode));
        String message = connection.getResponseMessage();
        if (message != null) {
            headers.set(EmptyPayload.RESPONSE_MESSAGE, message);
        }
        return headers;
    }

    /**
     * The filename of Content-Disposition, else the last segment of the URL's path, else the time.
     */
    private static String fileNameOf(HttpResponseHeaders headers, URL url) {
        String disposition = headers.getElement(HttpResponseHeaders.CONTENT_DISPOSITION, 0);
        if (disposition != null) {
            for (String part : disposition.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && "filename".equalsIgnoreCase(pair[0].trim())) {
                    String name = pair[1].trim().replace("\"", "");
                    try {
                        name = URLDecoder.decode(name, "UTF-8");
                    } catch (Exception e) {
                        // keep the name as sent
                    }
                    if (!TextUtils.isEmpty(name)) {
                        return new File(name).getName();
                    }
                }
            }
        }
        String path = url.getPath();
        if (path != null) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return Long.toString(System.currentTimeMillis());
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // nothing more to do with a stream that failed to close
            }
        }
    }
}
