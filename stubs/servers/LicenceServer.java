// Stands in for the licence server (https://activation.example/.../KeyManager/ValidateKey, used by
// Tools.ValidateProductKey): serves HTTPS with a throwaway certificate and always refuses the key ("2").
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LicenceServer {
    private static final String PATH = "/desktopmodules/Resale.RemoteApi/Api/KeyManager/ValidateKey";
    private static final String HOST = "activation.example";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private static SSLContext context;   // made once per JVM, reused by every start
    private static File trustStore;

    private final HttpsServer server;
    private final ExecutorService executor;

    private LicenceServer(int port) throws IOException {
        SSLContext ctx = sslContext();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        executor = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "licence-server"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
        server.createContext("/", LicenceServer::handle);
        server.start();
    }

    /** Starts the server and points this JVM's default trust store at its certificate. */
    public static LicenceServer start(int port) throws IOException {
        return new LicenceServer(port);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The server's SSLContext (certificate for activation.example), made once per JVM; like start,
     *  it points javax.net.ssl.trustStore* at a store trusting just that certificate. */
    public static synchronized SSLContext sslContext() {
        if (context == null) {
            try {
                File dir = Files.createTempDirectory("licence-server").toFile();
                dir.deleteOnExit();
                File keys = new File(dir, "server.p12");
                Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                        "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                        "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST,
                        "-keystore", keys.getPath(), "-storetype", "PKCS12",
                        "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                        .redirectErrorStream(true).start();
                String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
                keys.deleteOnExit();
                KeyStore ks = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(keys)) { ks.load(in, PASSWORD); }

                KeyStore ts = KeyStore.getInstance("PKCS12");
                ts.load(null, null);
                ts.setCertificateEntry(HOST, ks.getCertificate("server"));
                File trust = new File(dir, "trust.p12");
                try (OutputStream o = new FileOutputStream(trust)) { ts.store(o, PASSWORD); }
                trust.deleteOnExit();

                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, PASSWORD);
                SSLContext ctx = SSLContext.getInstance("TLS");
                ctx.init(kmf.getKeyManagers(), null, null);
                trustStore = trust;
                context = ctx;
            } catch (Exception e) {
                throw new IllegalStateException("cannot make the licence server's certificate", e);
            }
        }
        trustThisServer();
        return context;
    }

    private static synchronized void trustThisServer() {
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    private static void handle(HttpExchange ex) throws IOException {
        try (ex; InputStream in = ex.getRequestBody()) {
            in.readAllBytes();
            boolean path = ex.getRequestURI().getPath().equalsIgnoreCase(PATH);
            int status = !path ? 404 : ex.getRequestMethod().equals("POST") ? 200 : 405;
            byte[] body = (status == 200 ? "2" : status == 404 ? "Not Found" : "Method Not Allowed").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        }
    }
}
