/*
 * Wraps another SSLSocketFactory and passes each of its five createSocket overloads to it. The
 * resulting socket is then narrowed: when it is an SSLSocket, the configured protocol list and
 * cipher suite list, if set, replace the socket's enabled ones. The default and supported cipher
 * suite queries go straight to the wrapped factory. setDelegate can swap the wrapped factory, and
 * the two public arrays can be changed at any time. Each change affects only sockets created
 * afterwards.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * Every override calls through this field, so it must be non-null whenever they run.
     */
    private SSLSocketFactory delegate;
    /**
     * A null array means the socket keeps the delegate's setting for that list; applyConfiguration
     * checks each array separately.
     */
    public String[] enabledProtocols;
    public String[] enabledCipherSuites;

    /**
     * @param delegate SSL socket factory
     */
    public TlsSocketFactory(SSLSocketFactory delegate) throws NoSuchAlgorithmException, KeyManagementException {
        // Both arrays stay null here, so created sockets keep the delegate's protocols and suites.
        this.delegate = delegate;
    }

    public TlsSocketFactory(SSLSocketFactory delegate, String[] enabledProtocols, String[] enabledCipherSuites) {
        this.delegate = delegate;
        this.enabledProtocols = enabledProtocols;
        this.enabledCipherSuites = enabledCipherSuites;
    }

    /**
     * 启用所有密码套装
     *
     * @param socket socket
     * @return socket
     */
    private Socket enableAllCipherSuites(Socket socket) {
        if (socket != null && (socket instanceof SSLSocket)) {
            ((SSLSocket)socket).setEnabledCipherSuites(((SSLSocket)socket).getSupportedCipherSuites());
        }
        return socket;
    }

    /**
     * 配置 socket
     *
     * @param socket socket
     * @return socket
     */
    private Socket applyConfiguration(Socket socket) {
        // Null and non-SSL sockets are returned as they are.
        if (socket != null && (socket instanceof SSLSocket)) {
            // Each list is replaced whole, not merged. The JSSE setters throw
            // IllegalArgumentException for a name the socket does not support, and that exception
            // reaches the createSocket caller.
            if (enabledProtocols != null) {
                ((SSLSocket) socket).setEnabledProtocols(enabledProtocols);
            }
            if (enabledCipherSuites != null) {
                ((SSLSocket) socket).setEnabledCipherSuites(enabledCipherSuites);
            }
        }
        return socket;
    }

    public void setDelegate(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layered form: wraps the existing socket s, and autoClose is passed on, so when it is
        // true, closing the TLS socket also closes s.
        return applyConfiguration(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Reports the delegate's lists, not enabledCipherSuites, so they can differ from what the
        // created sockets actually enable.
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return applyConfiguration(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return applyConfiguration(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return applyConfiguration(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return applyConfiguration(delegate.createSocket(address, port, localAddress, localPort));
    }
}
