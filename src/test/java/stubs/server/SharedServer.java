package stubs.server;

/**
 * One stub server for the whole test run. This package is loaded outside Robolectric's sandbox
 * (see HostRunner), so every test class sees the same server, and `app.server` points the app at it.
 */
public final class SharedServer {
    private static StubServer server;

    public static synchronized StubServer get() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("app.server", server.baseUrl());
        }
        return server;
    }
}
