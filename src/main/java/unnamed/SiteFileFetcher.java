/*
 * Downloads one file described by an EQSiteInfoBean on its own thread and can resume it later.
 * start2 prepares a .rbd progress file and an EQFileAccess writing to the file name plus .tmp,
 * then starts a thread that runs run(). run calls doFetch, which sends a Range request from
 * downloadedBytes, checks length and Last-Modified against saved values, streams bytes into the
 * temp file and saves progress. If the remote file changed, doFetch clears state and run fetches
 * once more from zero. On success the temp file is renamed to the final name, and the fetcher is
 * removed from DownloadManager unless a retryable timeout happened within the first four attempts.
 */
package unnamed;

import com.evtanix.android.service.update.EQFileAccess;
import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.middleware.MiddlewareProxy;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SiteFileFetcher implements Runnable {
    // 下载缓冲区大小
    private static final int BUFFER_SIZE = 4096;
    public static final String NETWORK_INTERRUPTED_TEXT = "网络断开，稍后继续下载";
    public static final String DOWNLOAD_FAILED_TEXT = "下载失败，请稍后重试";
    private static final String TAG = "EQSiteFileFetch";
    /**
     * Each hostname check is passed to the default HttpsURLConnection hostname verifier.
     */
    public static final HostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };
    /**
     * 记录已下载文件大小
     **/
    private long downloadedBytes = 0L;
    /**
     * Total length reported by the server, 0 when unknown; stored in the .rbd file together with
     * downloadedBytes and savedLastModified.
     */
    private long totalBytes = 0L;
    /**
     * Last-Modified from the first response of a fresh download; a different value later means the
     * remote file changed and the download restarts.
     */
    private long savedLastModified = 0L;
    /**
     * 是否重新下载
     **/
    private boolean restartDownload = true;
    /**
     * Cleared when the server gives no usable length; the read loop then runs to end of stream,
     * progress is neither reported nor saved, and run may still count it as finished.
     */
    private boolean downloading = true;
    /**
     * Set by notifyError; blocks the unknown-length success path in run.
     */
    private boolean failed = false;
    /**
     * Taken from siteInfo.ismNeedRetry(); together with timedOut and retryCount it decides in run
     * whether the fetcher stays registered.
     */
    private boolean retryable = false;
    /**
     * Set only when notifyError gets type 5 while a listener is registered.
     */
    private boolean timedOut = false;
    /**
     * Incremented by each prepareFile, so it counts start attempts; run keeps the fetcher
     * registered only while it is below 5.
     */
    private int retryCount = 0;

    private File rbdFile;// 用于记录下载进度

    /**
     * 停止标志，当调用stop()时会将这个标志设置为true
     **/
    private volatile boolean stopped;
    private String threadName;

    private DownloadProgressListener listener;
    /**
     * Kept as a field so closeStreams can close it; each saveProgress replaces it with a new
     * stream.
     */
    private DataOutputStream progressStream;

    private EQFileAccess fileAccess;
    private EQSiteInfoBean siteInfo;
    private String fileName;


    /**
     * Installed only when MiddlewareProxy.isIgnoreCertificateVerify() is true; every check still
     * goes to the platform X509 trust manager, which is looked up again on each call.
     */
    public TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {
        @Override
        public void checkClientTrusted(
                X509Certificate[] chain, String authType)
                throws CertificateException {
            platformTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(
                X509Certificate[] chain, String authType)
                throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            try {
                return platformTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                // A failed lookup gives an empty issuer list instead of an exception.
                return new X509Certificate[0];
            }
        }
    }};

    /**
     * A null KeyStore makes the factory use the system default trust store; the first
     * X509TrustManager it offers is returned.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        // Reached only when the factory offers no X509TrustManager.
        throw new CertificateException("No X509TrustManager available");
    }

    public SiteFileFetcher(EQSiteInfoBean siteInfo, String tname) {
        this.threadName = tname;
        this.siteInfo = siteInfo;
        retryable = this.siteInfo.ismNeedRetry();
        fileName = this.siteInfo.getFileName();
    }

    /**
     * 通知下载错误，5为超时
     */
    private void notifyError(int errorType) {
        // failed is set even with no listener, but timedOut only with one. The codes passed in are
        // 4 and 5 for IO errors, 6 for a status above 400, 7 for other exceptions and 8 for a
        // length that cannot be parsed.
        failed = true;
        if (hasListener()) {
            if (errorType == 5) {
                timedOut = true;
            }
            listener.onNotifyDownLoadError(errorType, siteInfo);
        }
    }

    /**
     * 开始下载文件
     */
    public boolean start2() {
        // If preparation throws, open streams are closed and the fetcher is removed from
        // DownloadManager; the worker thread starts only on success.
        try {
            prepareFile();
        } catch (IOException e) {
            e.printStackTrace();
            closeStreams();
            DownloadManager.getInstance().removeFetch(this);
            return false;
        }
        new Thread(this, threadName).start();
        return true;
    }

    /**
     * 准备基本文件信息
     */
    private void prepareFile() throws IOException {
        // Resets the per-attempt flags; clearing stopped lets a stopped fetcher run again when
        // start2 is called again.
        downloading = true;
        failed = false;
        stopped = false;
        timedOut = false;
        retryCount++;

        // A null or empty fileName gives hexin.rbd; otherwise the name up to its last dot plus
        // .rbd, e.g. app.apk gives app.rbd. A name without a dot leaves rbdFile unchanged, null on
        // a first call, so no progress is loaded.
        if (fileName == null || "".equals(fileName)) {
            rbdFile = new File(siteInfo.getFilePath() + File.separator + "hexin" + ".rbd");
        } else {
            int dotIndex = fileName.lastIndexOf('.');
            if (dotIndex != -1) {
                rbdFile = new File(siteInfo.getFilePath() + File.separator
                        + fileName.substring(0, dotIndex) + ".rbd");
            }
        }

        // A saved partial download with a known total is resumed, e.g. 300 of 1000 bytes resumes
        // at byte 300. A complete or length-less record is deleted together with the temp file,
        // and the download starts from zero.
        if (rbdFile != null && rbdFile.exists()) {
            loadProgress();
            // 说明存储的有临时的未下载完成site文件
            if (totalBytes > 0 && downloadedBytes < totalBytes) {
                restartDownload = false;
            } else {
                deleteTempFiles();
                downloadedBytes = 0;
                restartDownload = true;
            }
        }

        String tmpFileName = siteInfo.getFilePath() + File.separator + fileName + ".tmp";
        // The temp file is opened with downloadedBytes as its second argument, 0 for a fresh
        // download.
        fileAccess = new EQFileAccess(tmpFileName, downloadedBytes);
    }

    private boolean hasListener() {
        if (listener != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the server's length or Last-Modified no longer matches the saved
     * values, or a resume is not answered with partial content. In that case the temp files are
     * deleted and run() fetches again from zero. Every
     * other path returns false.
     */
    private synchronized boolean doFetch() {
        AmLog.logInfo(TAG, "newFetch 开始下载");
        InputStream inputStream = null;
        long curSize = 0;
        HttpURLConnection connection = null;
        boolean sendSizeChange = true;
        // 文件已变化，需要重新下载时不保存进度
        boolean fileChanged = false;
        // Returns early when a resumed download already holds all its bytes, or when stop() was
        // called before connecting.
        if (!restartDownload && downloadedBytes >= totalBytes) {
            return false;
        }
        if (stopped) {
            return false;
        }
        try {
            URL url = new URL(siteInfo.getSiteURL());

            String protocol = url.getProtocol();
            // For HTTPS a TLS context is built with either trustManagers or the platform defaults,
            // wrapped in TlsSocketFactory and set as the process-wide default factory, so
            // HttpsURLConnection instances opened later use it too.
            if (protocol.toLowerCase().equals("https")) {

                SSLContext sslContext = SSLContext.getInstance("TLS");
                if (MiddlewareProxy.isIgnoreCertificateVerify())
                    sslContext.init(null, trustManagers, null);
                else
                    sslContext.init(null, null, null);
                TlsSocketFactory factory2 = new TlsSocketFactory(sslContext
                        .getSocketFactory());

                HttpsURLConnection.setDefaultSSLSocketFactory(factory2);

                HttpsURLConnection connection2 = (HttpsURLConnection) url
                        .openConnection();
                if (MiddlewareProxy.isIgnoreCertificateVerify())
                    connection2
                            .setHostnameVerifier(ALLOW_ALL_HOSTNAME_VERIFIER);
                connection = connection2;

            } else {
                connection = (HttpURLConnection) url.openConnection();
            }

            // Asks for everything from downloadedBytes onwards, e.g. bytes=300- after 300 saved
            // bytes, or bytes=0- on a fresh start.
            connection.setRequestProperty("RANGE", "bytes=" + downloadedBytes
                    + "-");

            // Read timeout is 30 s and connect timeout 10 s; expiry surfaces as
            // SocketTimeoutException and is reported as error 5.
            connection.setReadTimeout(30000);
            connection.setConnectTimeout(10000);

            int response = connection.getResponseCode();
            // A code above 400 reports error 6 and ends this attempt; the finally block still
            // saves progress and calls onNotifyStoped.
            if (response > 400) {
                notifyError(6);
                AmLog.logInfo(TAG, "responseCode:" + response);
                return false;
            }

            long end = parseContentLength(connection);
            long nLastModifity = connection.getLastModified();
            // No usable length, e.g. -1 from getContentLength: the progress record is wiped, the
            // counters are reset, and the stream is read to its end with no length check.
            if (end <= 0) {
                downloading = false;

                if (rbdFile != null && rbdFile.exists()) {
                    rbdFile.delete();
                }
                downloadedBytes = 0;
                totalBytes = 0;
                savedLastModified = 0;
            }

            // Fresh start with a known length: total and Last-Modified are stored and written to
            // the .rbd file before any body is read.
            if (restartDownload && end > 0) {
                totalBytes = end;
                savedLastModified = nLastModifity;
                restartDownload = false;
                saveProgress();
            } else if ((totalBytes == 0 || totalBytes == end)
                    && (savedLastModified == 0 || nLastModifity == savedLastModified)
                    && (downloadedBytes == 0 || response == HttpURLConnection.HTTP_PARTIAL)) {
                // A resume is accepted when the stored size and Last-Modified are unset or equal
                // to the server's values, and the server answered with partial content.
                if (downloadedBytes > 0
                        && downloadedBytes < totalBytes) {
                    AmLog.logInfo(TAG, "has download some ,continue to download");
                    if (hasListener()) {
                        listener.onNotifyProgress(fileName, true, downloadedBytes,
                                totalBytes);
                        sendSizeChange = false;
                    }
                }
            } else {
                AmLog.logInfo(TAG, "file has changed：stop，restart to download:"
                        + this.downloadedBytes + "end:" + totalBytes
                        + "nLastModifity:" + this.savedLastModified + "sLastModified:"
                        + nLastModifity);

                // Remote file changed: the temp files are removed and true tells run to fetch
                // again from zero; fileChanged stops the finally block from saving the discarded
                // progress.
                deleteTempFiles();
                restartDownload = true;
                downloadedBytes = 0;
                fileChanged = true;
                return true;
            }

            inputStream = connection.getInputStream();

            byte[] buffer = new byte[BUFFER_SIZE];
            int offset = 0;

            // With a known length, reading stops at end of stream, after stop(), or once
            // downloadedBytes reaches totalBytes; with an unknown length (downloading false), only
            // end of stream or stop() ends it.
            while ((offset = inputStream.read(buffer, 0, BUFFER_SIZE)) > 0
                    && (downloadedBytes < totalBytes || !downloading)

                    && !stopped) {
                curSize = fileAccess.write(buffer, 0, offset);
                // The counter grows by the count that fileAccess.write returns, not by the bytes
                // read.
                downloadedBytes += curSize;
                // Progress is reported only for known-length downloads; only the first report can
                // carry sendSizeChange true.
                if (hasListener() && downloading) {
                    listener.onNotifyProgress(fileName, sendSizeChange,
                            downloadedBytes, totalBytes);
                    AmLog.logInfo(TAG, "onNotifyProgress:" + fileName
                            + sendSizeChange + downloadedBytes + totalBytes);
                }
                sendSizeChange = false;
            }

        } catch (SocketTimeoutException e) {
            notifyError(5);
            e.printStackTrace();

        } catch (IOException e) {

            String errorInfo = e.toString();
            if (errorInfo != null) {
                errorInfo = errorInfo.toLowerCase();
            }

            // IOException text containing etimedout, connecttion timed out or econnreset counts as
            // a timeout, type 5; any other IOException is type 4.
            if (errorInfo.contains("etimedout") || errorInfo.contains("connecttion timed out") || errorInfo.contains("econnreset")) {
                notifyError(5);
            } else {
                notifyError(4);
            }

            e.printStackTrace();
        } catch (Exception e) {
            // Any other exception, such as a bad URL scheme cast or an SSL setup failure, reports
            // type 7.
            notifyError(7);
            e.printStackTrace();
        } finally {
            // Progress is saved on every exit except for unknown-length downloads and detected
            // file changes, so an interrupted or failed transfer can resume from the saved count.
            if (downloading && !fileChanged) {
                saveProgress();
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            // closeStreams() runs on every exit from the try block.
            closeStreams();
            if (connection != null) {
                connection.disconnect();
            }
            if (hasListener()) {
                // Called after every attempt that got past the early returns, successful or not;
                // fileChanged tells the listener whether a restart follows.
                listener.onNotifyStoped(fileChanged);
            }
        }
        return false;
    }

    /**
     * Reads three longs in the order saveProgress writes them: downloaded, total, Last-Modified.
     * On a short or unreadable file, fields read before the failure keep their new values and the
     * rest stay as they were.
     */
    private void loadProgress() {
        DataInputStream rbdStream = null;
        try {
            rbdStream = new DataInputStream(new FileInputStream(rbdFile));
            downloadedBytes = rbdStream.readLong();
            totalBytes = rbdStream.readLong();
            savedLastModified = rbdStream.readLong();
            rbdStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rbdStream != null) {
                try {
                    rbdStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Overwrites the .rbd file with exactly 24 bytes, three longs; any failure, including a null
     * rbdFile, is caught and only printed.
     */
    private synchronized void saveProgress() {
        try {
            progressStream = new DataOutputStream(new FileOutputStream(rbdFile));
            progressStream.writeLong(downloadedBytes);
            progressStream.writeLong(totalBytes);
            progressStream.writeLong(savedLastModified);
            progressStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeStreams() {
        if (progressStream != null)
            try {
                progressStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        if (fileAccess != null) {
            fileAccess.close();
        }
    }

    /**
     * Waits 100 ms, ignoring interruption, then deletes the .rbd and .tmp files if they exist.
     */
    public void deleteTempFiles() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }

        if (rbdFile != null) {
            if (rbdFile.exists()) {
                rbdFile.delete();
            }
        }
        String fileName = siteInfo.getFilePath() + File.separator + this.fileName + ".tmp";
        File tmpFile = new File(fileName);
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
    }

    /**
     * Starts from Content-Length and, if a Content-Range header is present, uses the total after
     * the slash, e.g. bytes 300-999/1000 gives 1000 instead of 700. A total of * keeps
     * Content-Length; a parse failure reports error 8 and returns the value held at that point.
     */
    public long parseContentLength(HttpURLConnection connection) {
        if (connection == null) {
            return 0;
        }
        long len = 0;
        try {
            len = connection.getContentLength();
            int i = 1; //下标从1开始
            String key = null;
            // On HttpURLConnection the status line sits at index 0 with a null key, so header keys
            // are scanned from index 1 until a null key ends them.
            while ((key = connection.getHeaderFieldKey(i)) != null) {
                if ("content-range".equals(key.toLowerCase())) { //忽略大小写
                    String value = connection.getHeaderField(key);
                    if (value.startsWith("bytes ")) {
                        String[] strs = value.split("/");
                        if (strs.length >= 2 && !"*".equals(strs[1].trim())) {
                            len = Long.parseLong(strs[1].trim());
                        }
                    }
                    break;
                }
                i++;
            }
        } catch (NumberFormatException e) {
            // 格式异常处理。
            e.printStackTrace();
            notifyError(8);
        } catch (Exception e) {
            notifyError(8);
            //未知程序异常
        }
        return len;
    }

    public DownloadProgressListener getListener() {
        return listener;
    }

    public EQSiteInfoBean getSiteInfo() {
        return siteInfo;
    }

    @Override
    public boolean equals(Object obj) {
        // Fetchers are equal when their siteInfo objects are equal, matching hashCode, which also
        // uses only siteInfo.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SiteFileFetcher other = (SiteFileFetcher) obj;
        if (siteInfo == null) {
            if (other.siteInfo != null) {
                return false;
            }
        } else if (!siteInfo.equals(other.siteInfo)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((siteInfo == null) ? 0 : siteInfo.hashCode());
        return result;
    }

    public void setListener(DownloadProgressListener listener) {
        this.listener = listener;
    }

    // 停止下载
    public void stop() {
        AmLog.logInfo(TAG, "setStop");
        // Only sets the volatile flag; doFetch checks it before connecting and the read loop
        // checks it after each buffer.
        stopped = true;
    }

    @Override
    public void run() {
        try {
            // doFetch returns true only after a detected file change; a new EQFileAccess is needed
            // because the first call closed the old one, and the second call starts from byte 0.
            if (doFetch()) {
                String fileName = siteInfo.getFilePath() + File.separator + this.fileName + ".tmp";
                fileAccess = new EQFileAccess(fileName, downloadedBytes);
                doFetch();// 二次断点
            }

            // Finished when every byte was received, or when the length was unknown and neither an
            // error was reported nor stop() was called.
            if ((totalBytes == downloadedBytes && downloadedBytes > 0) || (!downloading && downloadedBytes >= 0 && !failed && !stopped)) {

                AmLog.logInfo(TAG, "newFetch 下载结束");
                // The temp file must be closed before it is renamed to the final name.
                fileAccess.close();

                if (rbdFile != null) {
                    rbdFile.delete();
                }

                String realFileName = siteInfo.getFilePath() + File.separator + this.fileName;
                String tmpFileName = realFileName + ".tmp";
                File tmpFile = new File(tmpFileName);
                File saveFile = new File(realFileName);

                // An existing final file is deleted first so that renameTo can put the new one in
                // its place.
                if (saveFile.exists()) {
                    saveFile.delete();
                }

                tmpFile.renameTo(saveFile);
                if (hasListener()) {
                    listener.onNotifyfinish(siteInfo);
                }
            } else {
                // Nothing known and nothing downloaded: both temp files are removed so that a
                // later attempt starts clean.
                if ((downloadedBytes == 0 && totalBytes == 0)) {
                    if (rbdFile != null) {
                        rbdFile.delete();
                    }
                    String realFileName = siteInfo.getFilePath() + File.separator + this.fileName;
                    String tmpFileName = realFileName + ".tmp";
                    File tmpFile = new File(tmpFileName);
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }
                    return;
                }

                // A partial download keeps its .rbd and .tmp files so that the next start2 can
                // resume it.
                if (totalBytes <= downloadedBytes) {
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Stays registered only when retryable, timed out and retryCount is below 5; e.g. a
            // timeout on attempt 3 keeps it, while one on attempt 5 removes it.
            if (!(retryable && timedOut && retryCount < 5)) {
                AmLog.logDebug(TAG, "removeEQSiteFileFetch");
                DownloadManager.getInstance().removeFetch(this);
            }
        }
    }
}
