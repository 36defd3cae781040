// Stands in for the app's update server (http://updates.example/resale/update.aspx, used by
// ActivityMain.checkVersion): answers with the highest-numbered APK in a folder and serves its bytes.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UpdateServer {
    private static final Pattern APK = Pattern.compile("(?i)(?<!\\d)(\\d{1,9})\\.apk$");
    private static final String PREFIX = "/resale/";

    private final HttpServer server;
    private final ExecutorService executor;
    private final File folder;
    private final String base;

    private UpdateServer(int port, File folder) throws IOException {
        this.folder = folder;
        this.base = "http://updates.example" + (port == 80 ? "" : ":" + port) + PREFIX;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "update-server"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static UpdateServer start(int port, File apkFolder) throws IOException {
        return new UpdateServer(port, apkFolder);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex; InputStream in = ex.getRequestBody()) {
            in.readAllBytes();
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            boolean get = method.equals("GET") || method.equals("HEAD");
            if (path.equals(PREFIX + "update.aspx") && (get || method.equals("POST"))) {
                send(ex, 200, "application/json; charset=utf-8", latestJson().getBytes(StandardCharsets.UTF_8));
                return;
            }
            File file = path.startsWith(PREFIX) ? fileNamed(path.substring(PREFIX.length())) : null;
            if (file != null && get) {
                send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** {"version": V, "url": "..."} for the highest-numbered .apk now in the folder, else {"version": 0}. */
    private String latestJson() {
        File[] files = folder.listFiles(File::isFile);
        if (files == null) files = new File[0];
        Arrays.sort(files);
        String best = null;
        int bestVersion = -1;
        for (File f : files) {
            Matcher m = APK.matcher(f.getName());
            if (m.find() && Integer.parseInt(m.group(1)) > bestVersion) {
                bestVersion = Integer.parseInt(m.group(1));
                best = f.getName();
            }
        }
        if (best == null) return "{\"version\": 0}";
        String name = URLEncoder.encode(best, StandardCharsets.UTF_8).replace("+", "%20");
        return "{\"version\": " + bestVersion + ", \"url\": \"" + base + name + "\"}";
    }

    /** A regular file directly inside the folder, or null. */
    private File fileNamed(String name) {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.equals(".") || name.equals("..")) return null;
        File f = new File(folder, name);
        return f.isFile() ? f : null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
