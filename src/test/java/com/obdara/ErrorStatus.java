/*
 * Makes every HTTP request in the JVM get status 500 by installing a ProxySelector that routes all
 * URIs to a local server. close restores the earlier selector, so use it with try-with-resources.
 */
package com.obdara;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.*;
import java.util.Collections;
import java.util.List;

/** Until closed, every HTTP request goes through a local proxy that answers 500 with no body. */
public class ErrorStatus implements AutoCloseable {
    /**
     * Captured at construction, before the replacement is installed.
     */
    private final ProxySelector system = ProxySelector.getDefault();
    /**
     * Port 0 lets the system choose a free port, which getAddress then reports.
     */
    private final HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);

    public ErrorStatus() throws IOException {
        proxy.createContext("/", ex -> {
            // A length of -1 sends the headers with no body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        proxy.start();
        Proxy to = new Proxy(Proxy.Type.HTTP, proxy.getAddress());
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) { return Collections.singletonList(to); }
            public void connectFailed(URI uri, SocketAddress sa, IOException e) { }
        });
    }

    @Override
    public void close() {
        ProxySelector.setDefault(system);
        proxy.stop(0);
    }
}
