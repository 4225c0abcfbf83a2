// Stand-in for the speed-test hosts: a download of /test1Mb.db gives 1,000,000 zero bytes,
// and an upload POSTed to / is read in full and answered with an empty 200.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class SpeedTestHostStandIn {

    private static final int DOWNLOAD_SIZE = 1_000_000;

    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
        } catch (BindException e) {
            return; // another copy of this class (another class loader) already answers
        }
        server.createContext("/", SpeedTestHostStandIn::handle);
        BackendStandIn.serveOnDaemonThreads(server);
        started = true;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if (method.equals("GET") && path.equals("/test1Mb.db")) {
            exchange.sendResponseHeaders(200, DOWNLOAD_SIZE);
            byte[] chunk = new byte[64 * 1024];
            try (OutputStream out = exchange.getResponseBody()) {
                for (int left = DOWNLOAD_SIZE; left > 0; left -= chunk.length) {
                    out.write(chunk, 0, Math.min(left, chunk.length));
                }
            }
        } else if (method.equals("POST") && path.equals("/")) {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }
}
