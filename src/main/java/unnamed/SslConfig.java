/*
 * Read-only contract that supplies SSL connection settings: enabled suites and protocols, key
 * alias, hostname checking, socket factory, and whether SSL is on.
 */
package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public abstract interface SslConfig {
  public abstract String[] getCipherSuites();
  
  public abstract String getKeyAlias();

  public abstract String[] getSupportedProtocols();

  public abstract HostnameVerifier getHostnameVerifier();

  public abstract boolean isEnabled();

  public abstract SSLSocketFactory getSocketFactory();
}
