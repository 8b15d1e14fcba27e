/*
 * Stand-in for the download servers and the network, which this machine doesn't have: a small
 * HTTP file server on 127.0.0.1 serving the folder stubs/device/net/files/ (a request for host H,
 * path P is answered from files/H/P), and a URL handler for http and https that sends each request
 * for a "*.example" host to that server and refuses every other host. The app's URLs stay as
 * written. The host (the start command) and the tests call install().
 */
package device.net;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Path;

public final class LocalNetwork {
    /** The server's port, kept JVM-wide: Robolectric loads this class anew in each sandbox. */
    private static final String PORT = "device.net.port";
    private static final Path FILES = Path.of("stubs/device/net/files").toAbsolutePath().normalize();

    private LocalNetwork() {
    }

    /** Starts the file server and installs the URL handler, once per JVM. */
    public static void install() {
        synchronized (URL.class) {
            if (System.getProperty(PORT) != null) {
                return;
            }
            try {
                int port = startServer();
                // Made before the factory is set, so it keeps the JDK's own http handler.
                URL server = new URL("http", "127.0.0.1", port, "/");
                try {
                    URL.setURLStreamHandlerFactory(protocol ->
                            "http".equals(protocol) || "https".equals(protocol) ? new ExampleHandler(server) : null);
                } catch (Error alreadySet) {
                    // Another factory is in place already (set once per JVM); the server still runs.
                }
                System.setProperty(PORT, String.valueOf(port));
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("the local file server can't start", e);
            }
        }
    }

    private static int startServer() throws IOException, InterruptedException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", LocalNetwork::serve);
        // Started from a daemon thread, so the server's thread is a daemon and doesn't hold the JVM.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        return server.getAddress().getPort();
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Path file = FILES.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(FILES) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] data = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /** Opens http(s)://H.example/P?Q as http://127.0.0.1:PORT/H.example/P?Q; no other host is reached. */
    private static final class ExampleHandler extends URLStreamHandler {
        private final URL server;

        ExampleHandler(URL server) {
            this.server = server;
        }

        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            String host = url.getHost();
            if (host == null || !host.endsWith(".example")) {
                throw new IOException("no network here: " + url);
            }
            String query = url.getQuery() != null ? "?" + url.getQuery() : "";
            // A URL made relative to the server's URL keeps the JDK's handler, not this one.
            return new URL(server, "/" + host + url.getPath() + query).openConnection();
        }

        @Override
        protected InetAddress getHostAddress(URL url) {
            // No name lookups: URLs compare by their host names.
            return null;
        }
    }
}
