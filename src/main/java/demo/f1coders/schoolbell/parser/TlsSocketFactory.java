package demo.f1coders.schoolbell.parser;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

public class TlsSocketFactory extends f.a.a.h0.s.d_2 {

    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        // Default trust managers: server certificates are checked against the system trust store
        sslContext.init(null, null, null);
    }

    @Override
    public Socket c() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket d(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }
}
