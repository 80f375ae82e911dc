/*
 * Stand-in for NoHttp's com.yolanda.nohttp.rest.SyncRequestExecutor (the library is not served):
 * runs one request on the calling thread over HttpURLConnection (its method, headers and body),
 * answers from or fills a cache as the request's CacheMode says, parses the body with the request
 * and returns the response. The cache is this process's memory, keyed by the request's cache key.
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.download.SyncDownloadExecutor;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.NotFoundCacheError;
import com.yolanda.nohttp.error.ServerError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import unnamed.EmptyPayload;
import unnamed.HttpResponse;
import unnamed.HttpResponseHeaders;
import unnamed.SyncRequest;

public enum SyncRequestExecutor {

    INSTANCE;

    /** NoHttp's default connect and read timeouts, 10 seconds each. */
    private static final int TIMEOUT = 10000;

    /**
     * Records last only as long as the process, unlike NoHttp, whose default cache store keeps
     * them in a database on disk.
     */
    private final Map<String, CacheRecord> cache = new ConcurrentHashMap<String, CacheRecord>();

    public <T> HttpResponse<T> execute(SyncRequest<T> request) {
        if (request.isCanceled()) {
            return new Response<T>(request, new EmptyPayload(), null, 0, null);
        }
        String key = request.getTag2();
        CacheRecord record = key == null ? null : cache.get(key);
        Fetched fetched;
        switch (request.getCacheMode()) {
            case ONLY_READ_CACHE:
                fetched = record != null ? record.fetched()
                        : new Fetched(new EmptyPayload(), null,
                        new NotFoundCacheError("The cache mode is ONLY_READ_CACHE, but did not find the cache."));
                break;
            case NONE_CACHE_REQUEST_NETWORK:
                fetched = record != null ? record.fetched() : store(key, null, fetch(request, null));
                break;
            case REQUEST_NETWORK_FAILED_READ_CACHE:
                fetched = store(key, record, fetch(request, record));
                if (fetched.error != null && record != null) {
                    fetched = record.fetched();
                }
                break;
            case ONLY_REQUEST_NETWORK:
                fetched = store(key, null, fetch(request, null));
                break;
            case DEFAULT:
            default:
                // A record still fresh is served; else it is revalidated over the network.
                if (record != null && record.expires > System.currentTimeMillis()) {
                    fetched = record.fetched();
                } else {
                    fetched = store(key, record, fetch(request, record));
                }
                break;
        }

        T result = null;
        Exception error = fetched.error;
        if (error == null) {
            try {
                result = request.parseResponse(fetched.headers, fetched.body);
            } catch (Exception e) {
                error = e;
            } catch (Throwable t) {
                error = new Exception(t);
            }
        }
        return new Response<T>(request, fetched.headers, result,
                fetched.body == null ? 0 : fetched.body.length, error);
    }

    /** The URL with its non-ASCII characters percent-encoded in UTF-8, as an HTTP client puts them on the wire. */
    private static String asciiUrl(String url) {
        StringBuilder out = new StringBuilder();
        url.codePoints().forEach(c -> out.append(c < 128 ? String.valueOf((char) c)
                : java.net.URLEncoder.encode(new String(Character.toChars(c)), java.nio.charset.StandardCharsets.UTF_8)));
        return out.toString();
    }

    /**
     * Sends the request; with a record, asks the server whether it changed (If-None-Match,
     * If-Modified-Since).
     */
    private static Fetched fetch(SyncRequest<?> request, CacheRecord record) {
        HttpURLConnection connection = null;
        try {
            int responseCode;
            try {
                connection = (HttpURLConnection) new URL(asciiUrl(request.getUrl())).openConnection();
                int timeout = request.getTimeout() > 0 ? request.getTimeout() : TIMEOUT;
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                if (request.isAllowAllHostnameVerifier() && connection instanceof javax.net.ssl.HttpsURLConnection) {
                    ((javax.net.ssl.HttpsURLConnection) connection).setHostnameVerifier(
                            new javax.net.ssl.HostnameVerifier() {
                                @Override
                                public boolean verify(String hostname, javax.net.ssl.SSLSession session) {
                                    return true;
                                }
                            });
                }
                if (request.getSslSocketFactory() != null && connection instanceof javax.net.ssl.HttpsURLConnection) {
                    ((javax.net.ssl.HttpsURLConnection) connection).setSSLSocketFactory(request.getSslSocketFactory());
                }
                connection.setRequestMethod(request.getRequestMethod().toString());
                HttpResponseHeaders requestHeaders = request.getHeaders();
                if (requestHeaders != null) {
                    for (Map.Entry<String, String> entry : requestHeaders.getHeaderMap().entrySet()) {
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                if (record != null) {
                    String eTag = record.headers.getETag();
                    if (eTag != null) {
                        connection.setRequestProperty(HttpResponseHeaders.IF_NONE_MATCH, eTag);
                    }
                    long lastModified = record.headers.getLastModified();
                    if (lastModified > 0) {
                        connection.setRequestProperty(HttpResponseHeaders.IF_MODIFIED_SINCE, formatDate(lastModified));
                    }
                }
                if (request.getRequestMethod().allowRequestBody()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    request.writeBody(body);
                    connection.setDoOutput(true);
                    connection.setFixedLengthStreamingMode(body.size());
                    OutputStream out = connection.getOutputStream();
                    body.writeTo(out);
                    out.close();
                }
                responseCode = connection.getResponseCode();
            } catch (IOException e) {
                return new Fetched(new EmptyPayload(), null,
                        new NetworkError(e.getMessage() == null ? e.toString() : e.getMessage()));
            }

            EmptyPayload headers = SyncDownloadExecutor.readHeaders(connection, responseCode);

            byte[] body = new byte[0];
            InputStream in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null && responseCode != 304) {
                if ("gzip".equalsIgnoreCase(headers.getEncoding())) {
                    in = new GZIPInputStream(in);
                }
                body = readAll(in);
            }
            if (in != null) {
                in.close();
            }
            Exception error = null;
            if (responseCode >= 400) {
                error = new ServerError(new String(body, charsetOf(headers)));
            }
            return new Fetched(headers, body, error);
        } catch (IOException e) {
            return new Fetched(new EmptyPayload(), null, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A 304 answers from the record (its expiry renewed); a success is kept as the new record.
     */
    private Fetched store(String key, CacheRecord record, Fetched fetched) {
        if (fetched.error != null || key == null) {
            return fetched;
        }
        int code = fetched.headers.getStatusCode();
        if (code == 304 && record != null) {
            record.headers.addResponse(fetched.headers);
            record.headers.set(HttpResponseHeaders.RESPONSE_CODE, Integer.toString(304));
            record.expires = expiresOf(fetched.headers);
            return record.fetched();
        }
        if (code >= 200 && code < 300 && fetched.body != null) {
            String cacheControl = fetched.headers.getElement(HttpResponseHeaders.CACHE_CONTROL, 0);
            if (cacheControl == null || !cacheControl.toLowerCase(Locale.US).contains("no-store")) {
                cache.put(key, new CacheRecord(fetched.headers, fetched.body, expiresOf(fetched.headers)));
            }
        }
        return fetched;
    }

    /**
     * Until when a record is fresh: Cache-Control max-age, else Expires; no-cache makes it stale
     * at once.
     */
    private static long expiresOf(HttpResponseHeaders headers) {
        long now = System.currentTimeMillis();
        String cacheControl = headers.getElement(HttpResponseHeaders.CACHE_CONTROL, 0);
        if (cacheControl != null) {
            for (String directive : cacheControl.toLowerCase(Locale.US).split(",")) {
                directive = directive.trim();
                if (directive.equals("no-cache") || directive.equals("must-revalidate")) {
                    return 0;
                }
                if (directive.startsWith("max-age=")) {
                    try {
                        return now + Long.parseLong(directive.substring(8).trim()) * 1000;
                    } catch (NumberFormatException e) {
                        return 0;
                    }
                }
            }
        }
        return headers.getExpires();
    }

    private static String formatDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }

    private static String charsetOf(HttpResponseHeaders headers) {
        String charset = headers.getCharset();
        return charset == null ? "UTF-8" : charset;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8 * 1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /** What came back, from the network or the cache, or the failure. */
    private static final class Fetched {
        final EmptyPayload headers;
        final byte[] body;
        final Exception error;

        Fetched(EmptyPayload headers, byte[] body, Exception error) {
            this.headers = headers;
            this.body = body;
            this.error = error;
        }
    }

    private static final class CacheRecord {
        final EmptyPayload headers;
        final byte[] body;
        long expires;

        CacheRecord(EmptyPayload headers, byte[] body, long expires) {
            this.headers = headers;
            this.body = body;
            this.expires = expires;
        }

        Fetched fetched() {
            return new Fetched(headers, body, null);
        }
    }

    /** The response handed back: the parsed result or the failure, with the headers. */
    private static final class Response<T> implements HttpResponse<T> {
        private final SyncRequest<T> request;
        private final HttpResponseHeaders headers;
        private final T result;
        private final long contentLength;
        private final Exception error;

        Response(SyncRequest<T> request, HttpResponseHeaders headers, T result, long contentLength,
                Exception error) {
            this.request = request;
            this.headers = headers;
            this.result = result;
            this.contentLength = contentLength;
            this.error = error;
        }

        @Override
        public int getStatusCode() {
            return headers.getStatusCode();
        }

        @Override
        public boolean isSuccessful() {
            return error == null && !request.isCanceled();
        }

        @Override
        public boolean isCanceled() {
            return request.isCanceled();
        }

        @Override
        public long getContentLength() {
            return contentLength;
        }

        @Override
        public Exception getError() {
            return error;
        }

        @Override
        public T get() {
            return result;
        }

        @Override
        public HttpResponseHeaders getHeaders() {
            return headers;
        }

        @Override
        public Object getTag() {
            return request.getTag();
        }

        @Override
        public SyncRequest<T> request() {
            return request;
        }
    }
}
