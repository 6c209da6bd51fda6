/*
 * A do-nothing SSLSocket: every override either ignores its argument or returns a fixed answer.
 * The suites, protocols and session come back null, client mode and session creation come back on,
 * and client authentication comes back off. Only the package the class lives in matters here.
 */
package com.google.android.gms.org.conscrypt;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/** An SSLSocket whose class lies in the Conscrypt package, for the adapter's matching. */
public class PackagedSocket extends SSLSocket {
    /**
     * Code that reads these lists from this socket gets null rather than an empty array.
     */
    public String[] getSupportedCipherSuites() { return null; }
    public String[] getEnabledCipherSuites() { return null; }
    public void setEnabledCipherSuites(String[] suites) {}
    public String[] getSupportedProtocols() { return null; }
    public String[] getEnabledProtocols() { return null; }
    public void setEnabledProtocols(String[] protocols) {}
    public SSLSession getSession() { return null; }
    public void addHandshakeCompletedListener(HandshakeCompletedListener listener) {}
    public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) {}
    public void startHandshake() {}
    public void setUseClientMode(boolean mode) {}
    public boolean getUseClientMode() { return true; }
    public void setNeedClientAuth(boolean need) {}
    public boolean getNeedClientAuth() { return false; }
    public void setWantClientAuth(boolean want) {}
    public boolean getWantClientAuth() { return false; }
    public void setEnableSessionCreation(boolean flag) {}
    public boolean getEnableSessionCreation() { return true; }
}
