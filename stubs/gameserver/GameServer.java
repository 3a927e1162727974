// Stand-in for the game's server, on 127.0.0.1 at a free port: it serves the remote settings
// (settings.json beside this file, "{base}" standing for its own address) and the images beside
// this file, and keeps and prints every post it gets (GCM tokens, scores).
package gameserver;

import com.dordalix.parkingtraining.utils.Settings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {
    private static final File DIR = new File("stubs/gameserver");
    private final HttpServer server;
    public final String base;
    public final List<String> posts = new CopyOnWriteArrayList<>();

    public GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
    }

    /** Points the app's server addresses here. */
    public void pointSettingsHere() {
        Settings.GAMES_LIST_URL = base + "data.json";
        Settings.GCM_URL = base + "gcm/register.php";
        Settings.SERVER_ADDRESS = base + "users/";
        Settings.NOTIFICATION_PICTURE_URL = base + "picture.png";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        if (exchange.getRequestMethod().equals("POST")) {
            String post = path + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("[game server] got " + post);
            posts.add(post);
            body = "ok".getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/data.json")) {
            body = Files.readString(new File(DIR, "settings.json").toPath()).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } else if (path.endsWith(".png") && new File(DIR, path).isFile()) {
            body = Files.readAllBytes(new File(DIR, path).toPath());
            // Not image/png: for that the JVM's URL.getContent() gives an AWT image, where Android
            // gives the stream that the app reads.
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        } else {
            body = new byte[0];
            status = 404;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
