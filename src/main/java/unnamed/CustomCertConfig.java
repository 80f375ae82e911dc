/*
 * A shared SslConfig that always reports itself enabled, allows just the
 * TLS_RSA_WITH_AES_128_CBC_SHA cipher suite and names the key alias custom.cer. It returns null
 * for the supported protocols, the hostname verifier and the socket factory.
 */
package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class CustomCertConfig implements SslConfig {

    public static CustomCertConfig INSTANCE = new CustomCertConfig();

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String[] getSupportedProtocols() {
        return null;
    }

    @Override
    public String[] getCipherSuites() {
        return new String[]{"TLS_RSA_WITH_AES_128_CBC_SHA"};
    }

    @Override
    public String getKeyAlias() {
        return "custom.cer";
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return null;
    }

    @Override
    public SSLSocketFactory getSocketFactory() {
        return null;
    }
}
