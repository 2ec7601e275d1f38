/*
 * Checks both failure paths of fetchHtml. A page the local site does not serve must give a
 * NetworkException whose message carries status 404, and a port with nothing listening must give
 * one wrapping the IOException.
 */
package com.welratec.utils;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.SiteStubSupport;
import com.welratec.exception.NetworkException;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

class HttpClientUtilTest {

    @Test
    void notFoundThrowsNetworkExceptionWithStatus() throws IOException {
        SiteStubSupport.start();

        NetworkException e = assertThrows(NetworkException.class,
                () -> HttpClientUtil.fetchHtml("https://top.baidu.com/missing"));

        assertTrue(e.getMessage().contains("HTTP状态码: 404"), e.getMessage());
    }

    @Test
    void closedPortThrowsNetworkExceptionWithCause() throws IOException {
        int port;
        // Binding port 0 finds a free port, which is closed again at once so the connection is
        // refused; the http URL is not sent to the mirror.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }

        NetworkException e = assertThrows(NetworkException.class,
                () -> HttpClientUtil.fetchHtml("http://localhost:" + port + "/"));

        assertInstanceOf(IOException.class, e.getCause());
    }
}
