/*
 * Adapts the Apache SSLSocketFactory so that both of its socket-creation paths hand out sockets
 * from a TLS SSLContext; NetworkClient registers it for https on port 443.
 */
package demo.f1coders.schoolbell.parser;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * Initialized before the constructor body runs, so getInstance's NoSuchAlgorithmException has
     * to be declared by the constructor, as it is.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        // Default trust managers: server certificates are checked against the system trust store
        sslContext.init(null, null, null);
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket, which the connection manager connects itself.
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Wraps an already-connected socket in TLS; with autoClose true, closing the TLS socket
        // also closes the socket underneath.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }
}
