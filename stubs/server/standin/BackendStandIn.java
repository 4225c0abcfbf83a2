// Stand-in for the account, licence and billing service: it keeps every check in force.
// It never signs anyone in (its few accounts have all expired) and bills nothing unless
// a test says so with setPaid(true).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendStandIn {

    private static final String DATA_DIR = "stubs/server/standin/";
    private static final String PAID_PROPERTY = "standin.paid";
    private static final String SILENT_PROPERTY = "standin.silent";
    private static final int CURRENT_VERSION = 11;

    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        String keyStoreFile = System.getProperty("javax.net.ssl.trustStore");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);

        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
        } catch (BindException e) {
            return; // another copy of this class (another class loader) already answers
        }
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/vpnLogin/", BackendStandIn::handle);
        serveOnDaemonThreads(server);
        started = true;
    }

    /** Starts a server whose threads do not keep the JVM alive. */
    static void serveOnDaemonThreads(HttpServer server) throws InterruptedException {
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "standin");
            thread.setDaemon(true);
            return thread;
        }));
        // Threads inherit daemon status, so the server's own dispatcher thread is made daemon too.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    public static void setPaid(boolean paid) {
        System.setProperty(PAID_PROPERTY, String.valueOf(paid));
    }

    /** The given endpoints take requests and never answer them, like a server that hangs. */
    public static void setSilent(String... endpoints) {
        System.setProperty(SILENT_PROPERTY, String.join(",", endpoints));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring("/vpnLogin/".length());
        if (List.of(System.getProperty(SILENT_PROPERTY, "").split(",")).contains(name)) {
            return;
        }
        Map<String, String> form = readForm(exchange);
        switch (name) {
            case "login.php":
            case "nlogin.php":
                reply(exchange, 200, "text/plain", findAccount(form, true) != null ? "expired" : "notExist");
                break;
            case "getUserData.php":
                String[] account = findAccount(form, false);
                String status = account != null ? "expired" : "notExist";
                String date = account != null ? account[3] : "";
                reply(exchange, 200, "application/json",
                        String.format("{\"status\":\"%s\",\"expireDate\":\"%s\"}", status, date));
                break;
            case "getScoreItems.php":
                reply(exchange, 200, "application/json", readData("score-items.json"));
                break;
            case "getOffers.php":
                reply(exchange, 200, "application/json", readData("offers.json"));
                break;
            case "extendsRequest.php":
                reply(exchange, 200, "text/plain", Boolean.getBoolean(PAID_PROPERTY) ? "ok" : "unpaid");
                break;
            case "checkForNewer.php":
                reply(exchange, 200, "text/plain", isCurrent(form.get("version")) ? "Done" : "update");
                break;
            default:
                reply(exchange, 404, "text/plain", "not found");
        }
    }

    // The account matching the username with its password (or only the username when
    // checkPassword is false), or the imei; null when the records hold none.
    private static String[] findAccount(Map<String, String> form, boolean checkPassword) throws IOException {
        String username = form.get("username");
        String password = form.get("password");
        String imei = form.get("imei");
        List<String> lines = Files.readAllLines(Path.of(DATA_DIR + "accounts.csv"), StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            String[] account = line.split(",");
            if (account.length < 4) {
                continue;
            }
            boolean userMatches = account[0].equals(username)
                    && (!checkPassword || account[1].equals(password));
            if (userMatches || account[2].equals(imei)) {
                return account;
            }
        }
        return null;
    }

    private static boolean isCurrent(String version) {
        try {
            return Integer.parseInt(version.trim()) >= CURRENT_VERSION;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] parts = pair.split("=", 2);
            String value = parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "";
            form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), value);
        }
        return form;
    }

    private static String readData(String file) throws IOException {
        return Files.readString(Path.of(DATA_DIR + file), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
