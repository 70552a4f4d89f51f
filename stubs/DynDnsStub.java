/*
 * Stand-in for the dynamic DNS provider that DynDnsProvider talks to, for runs on this machine.
 * One account (user and password from the arguments); records kept in memory and printed on every
 * change:
 *   POST /account/                                   __login, username, password: "Logged In User: <name>"
 *   POST /account/services/zones/custom/<zone>/host/add   host, ip (after login): "Hostname Created"
 *   GET  /nic/update?hostname=<host.zone>&myip=<ip>  Basic auth: sets the address ("good", "nochg", "nohost")
 *   GET  /records                                    lists the records
 * Run: java stubs/DynDnsStub.java [port] [user] [password]   (defaults 8053 DYNDNS_USERNAME DYNDNS_PASSWORD)
 * and start the central service with -Ddyndns.accountUrl=http://localhost:8053/account/
 * -Ddyndns.updateUrl=http://localhost:8053/nic/update
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class DynDnsStub {

    private final String user;
    private final String password;
    private final Map<String, String> records = new TreeMap<>();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private HttpServer server;

    public DynDnsStub(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8053;
        DynDnsStub stub = new DynDnsStub(args.length > 1 ? args[1] : "DYNDNS_USERNAME",
            args.length > 2 ? args[2] : "DYNDNS_PASSWORD");
        stub.start(port);
        System.out.println("Dynamic DNS stand-in listening on port " + port);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String getRecord(String hostname) {
        return records.get(hostname);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        if (path.equals("/account/") && params.containsKey("__login")) {
            if (user.equals(params.get("username")) && password.equals(params.get("password"))) {
                String session = UUID.randomUUID().toString();
                sessions.add(session);
                exchange.getResponseHeaders().add("Set-Cookie", "session=" + session + "; Path=/");
                send(exchange, 200, "<html>Logged In User: " + user + "</html>");
            } else {
                send(exchange, 200, "<html>Login failed</html>");
            }
        } else if (path.startsWith("/account/services/zones/custom/") && path.endsWith("/host/add")) {
            String zone = path.substring("/account/services/zones/custom/".length(), path.length() - "/host/add".length());
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookie == null || !sessions.contains(cookie.replaceAll(".*session=([^;]*).*", "$1"))) {
                send(exchange, 403, "Not logged in");
                return;
            }
            String hostname = params.get("host") + "." + zone;
            synchronized (this) {
                if (records.containsKey(hostname)) {
                    send(exchange, 200, "Hostname " + hostname + " already exists");
                    return;
                }
                set(hostname, params.get("ip"));
            }
            send(exchange, 200, "<html>Hostname Created: " + hostname + "</html>");
        } else if (path.equals("/nic/update")) {
            String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
            if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"DynDNS API Access\"");
                send(exchange, 401, "badauth");
                return;
            }
            // hostname is used as one key in this stub, unlike the dyndns2 update protocol, which
            // accepts a comma-separated list of hosts and answers one line per host.
            String hostname = params.get("hostname");
            // A missing myip is not taken from the caller's address in this stub, unlike the
            // dyndns2 protocol, which falls back to it, and here a null ip throws once the host
            // exists.
            String ip = params.get("myip");
            synchronized (this) {
                if (!records.containsKey(hostname)) {
                    send(exchange, 200, "nohost");
                } else if (ip.equals(records.get(hostname))) {
                    send(exchange, 200, "nochg " + ip);
                } else {
                    set(hostname, ip);
                    send(exchange, 200, "good " + ip);
                }
            }
        } else if (path.equals("/records")) {
            synchronized (this) {
                send(exchange, 200, records.toString());
            }
        } else {
            send(exchange, 404, "Not found");
        }
    }

    private void set(String hostname, String ip) {
        records.put(hostname, ip);
        System.out.println("record " + hostname + " -> " + ip + "; records: " + records);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
