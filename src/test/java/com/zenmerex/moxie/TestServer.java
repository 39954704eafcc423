/*
 * Keeps one MoxieServer per test at a stable port and points HttpConfig's host at it. start always
 * stops the previous server first, and the start and down methods are synchronized on the class,
 * so the two never interleave.
 */
package com.zenmerex.moxie;

import app.net.HttpConfig;
import com.zenmerex.pep.server.MoxieServer;
import java.io.IOException;

/**
 * The app's server for tests: a fresh one for each test, always at the same address, as the app
 * keeps one server address for its whole process (ImageSaverHolder, for one, keeps the upload
 * service made for the first address it sees).
 */
public final class TestServer {

    private static MoxieServer server;
    /**
     * Zero until the first start, and afterwards the port that server reported, so every later
     * start asks for the same port and the base URL stays the same.
     */
    private static int port;

    private TestServer() {
    }

    /** A new, empty server at the run's address; the app is pointed at it. */
    public static synchronized MoxieServer start() throws IOException {
        down();
        server = MoxieServer.start(port);
        port = server.port();
        HttpConfig.INSTANCE.setHost(server.baseUrl());
        return server;
    }

    /** Stops the server: the app's requests fail as with no network. */
    public static synchronized void down() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
