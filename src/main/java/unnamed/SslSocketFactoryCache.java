/*
 * Builds and caches SSLSocketFactory instances under a host string that also serves as the name of
 * an asset file holding one X.509 certificate. getCachedSocketFactory is the entry point. A null
 * or empty host gets a TLS context that checks certificates through the platform's default trust
 * manager. A named host gets a context built from its asset certificate, wrapped in
 * TlsSocketFactory when protocols or cipher suites are given. The static cache is shared state
 * guarded by synchronizing on the map, and failed builds return null and are retried on the next
 * call.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;

import androidx.collection.ArrayMap;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslSocketFactoryCache {
    private static final String EMPTY_KEY = "empty";
    /**
     * Shared across threads; every read and write of it happens inside synchronized
     * (socketFactories) in getCachedSocketFactory.
     */
    private static final ArrayMap<String, SSLSocketFactory> socketFactories = new ArrayMap();

    public static SSLSocketFactory getSocketFactory2(String host) {
        // Passes null protocols and cipher suites, so the cache key is the plain host and no
        // TlsSocketFactory wrapper is applied.
        return getSocketFactoryWithProtocols(host, (String[]) null, (String[]) null);
    }

    public static SSLSocketFactory getSocketFactoryWithProtocols(String host, String[] protocols, String[] cipherSuites) {
        return getCachedSocketFactory(host, protocols, cipherSuites);
    }

    /**
     * Each check delegates to the platform's default X509TrustManager, which platformTrustManager
     * looks up again on every call.
     */
    public static TrustManager trustAllManager = new X509TrustManager() {
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkClientTrusted(chain, authType);
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }

        public X509Certificate[] getAcceptedIssuers() {
            // getAcceptedIssuers cannot throw a checked exception, so a failed lookup yields an
            // empty array.
            try {
                return platformTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                return new X509Certificate[0];
            }
        }
    };

    /**
     * Initialising the factory with a null KeyStore selects the platform's default certificate
     * store, and the first X509TrustManager found is returned. Lookup failures are wrapped as
     * CertificateException so callers see one exception type.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateException(e);
        } catch (KeyStoreException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }

    public static final HostnameVerifier allowAllHostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    /**
     * Returns null instead of throwing if context setup fails. getCachedSocketFactory then stores
     * that null, and the next lookup treats it as a miss and builds again.
     */
    public static SSLSocketFactory createTrustAllSocketFactory() {
        try {
            SSLContext sslCtx = SSLContext.getInstance("TLS");
            sslCtx.init(null, new TrustManager[]{trustAllManager}, new SecureRandom());
            return sslCtx.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressLint("TrulyRandom")
    public static SSLSocketFactory createProtocolSocketFactory(String cerName, String[] protocols, String[] cipherSuites) {
        try {
            SSLContext sslContext = createSslContextFromAsset(cerName);
            return new TlsSocketFactory(sslContext.getSocketFactory(), protocols, cipherSuites);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads one certificate from the named asset into an in-memory PKCS12 store under the alias
     * trust. It then initialises TLS with key and trust managers both built from that store, so
     * server certificates are checked against that one certificate.
     */
    private static SSLContext createSslContextFromAsset(String cerName) throws NoSuchAlgorithmException, IOException, CertificateException, KeyStoreException, UnrecoverableKeyException, KeyManagementException {
        SSLContext sslContext;
        sslContext = SSLContext.getInstance("TLS");
        AssetManager assetMgr = AppContext.getContext().getAssets();
        InputStream in = assetMgr.open(cerName);
        Certificate ca;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            ca = cf.generateCertificate(in);
        } finally {
            // The asset stream is closed even when parsing the certificate fails.
            in.close();
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // Loading with a null stream and password creates an empty store for the entry to go into.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("trust", ca);
        String defaultAlgorithm = KeyManagerFactory.getDefaultAlgorithm();
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(defaultAlgorithm);
        keyManagerFactory.init(keyStore, null);

        //校验服务端
        String TrustAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustAlgorithm);
        trustManagerFactory.init(keyStore);
        sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), new SecureRandom());
        return sslContext;
    }

    @SuppressLint("TrulyRandom")
    public static SSLSocketFactory createSocketFactoryFromAsset(String cerName) {
        try {
            SSLContext sslContext = createSslContextFromAsset(cerName);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressLint("TrulyRandom")
    public static SSLContext createDefaultSslContext() {
        try {
            // Uses the bundled asset srca.cer and returns null on any failure.
            return createSslContextFromAsset("srca.cer");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static SSLSocketFactory getCachedSocketFactory(String host, String[] protocols, String[] cipherSuites) {
        // Either array being non-null turns on both the TlsSocketFactory wrapper and the longer
        // cache key.
        boolean isTlsSettingEnabled = protocols != null || cipherSuites != null;
        if (host == null || "".equals(host)) {
            // 未指定证书时使用系统默认信任证书的工厂
            synchronized (socketFactories) {
                SSLSocketFactory factory = socketFactories.get(EMPTY_KEY);
                if (factory == null) {
                    factory = createTrustAllSocketFactory();
                    socketFactories.put(EMPTY_KEY, factory);
                }
                return factory;
            }
        } else {
            synchronized (socketFactories) {
                // Protocols and cipher suites are part of the key, so one host with different TLS
                // settings gets separate factories; e.g. host a.cer with protocols [TLSv1.2] and
                // null suites gives the key a.cer|[TLSv1.2]|null.
                String key = isTlsSettingEnabled
                        ? host + "|" + Arrays.toString(protocols) + "|" + Arrays.toString(cipherSuites)
                        : host;
                SSLSocketFactory factory = socketFactories.get(key);
                if (factory == null) {
                    if (isTlsSettingEnabled) {
                        factory = createProtocolSocketFactory(host, protocols, cipherSuites);
                    } else {
                        factory = createSocketFactoryFromAsset(host);
                    }

                    // Failed builds are not cached, so the asset is read again on the next call
                    // for that key.
                    if (factory != null)
                        socketFactories.put(key, factory);
                    else
                        return null;
                }
                return factory;
            }
        }
    }

}
