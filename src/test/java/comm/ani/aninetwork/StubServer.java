/*
 * Starts IspServer.java as a child JVM for Robolectric tests and reads the child's standard output
 * on a daemon thread. The READY line releases start. Each "OTP <mobile> <code>" line goes into a
 * shared map that otp waits on, and other lines are echoed with a [stub] prefix. A test calls
 * start before a scenario and stop in a finally block. stop kills the child and empties the map,
 * and start calls stop first, so each child loads the data file afresh. replying puts a
 * fixed-reply HTTPS server in this JVM on port 4800 in place of the child, and waitFor advances
 * the main looper until a condition holds.
 */
package comm.ani.aninetwork;

import android.os.Looper;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.robolectric.Shadows;

/** Runs stubs/IspServer.java (the stand-in customer server) in its own JVM, fresh state per start. */
final class StubServer {
    /**
     * The running child, or null; set by launch and cleared by stop, both under the class lock
     * through the synchronized start and stop.
     */
    private static Process process;
    /**
     * Maps each mobile to the last OTP printed for it. The reader thread fills it, otp drains it,
     * and both wait and notify on it. A later OTP for the same mobile replaces one not yet taken.
     */
    private static final Map<String, String> otps = new HashMap<>();

    static synchronized void start() {
        try {
            launch();
        } catch (java.io.IOException | InterruptedException e) {
            throw new AssertionError("stub server did not start", e);
        }
    }

    private static void launch() throws java.io.IOException, InterruptedException {
        // Ends any previous child first, since the new one binds the same ports.
        stop();
        String dir = System.getProperty("stub.dir", "stubs");
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                dir + "/IspServer.java", dir + "/data.json", System.getProperty("test.tls.keystore"));
        // The child's stderr, including compile errors in the source file, goes straight to this
        // JVM's stderr; only stdout is parsed.
        Process p = pb.redirectError(ProcessBuilder.Redirect.INHERIT).start();
        CountDownLatch ready = new CountDownLatch(1);
        // up tells READY apart from end of stream, since the reader also counts down after its
        // loop.
        boolean[] up = {false};
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.equals("READY")) { up[0] = true; ready.countDown(); }
                    else if (line.startsWith("OTP ")) {
                        // For example "OTP 5550001 482913" gives f[1] = 5550001 and f[2] = 482913.
                        String[] f = line.split(" ");
                        synchronized (otps) { otps.put(f[1], f[2]); otps.notifyAll(); }
                    } else System.out.println("[stub] " + line);
                }
            } catch (Exception ignored) {
                // the process was stopped
            }
            // Releases launch at once if the child exits before READY, leaving up[0] false,
            // instead of after the full 60 s; after READY this second countDown does nothing.
            ready.countDown();
        }, "stub-server-output");
        reader.setDaemon(true);
        reader.start();
        // Stored before waiting so that the stop below kills this child on failure.
        process = p;
        if (!ready.await(60, TimeUnit.SECONDS) || !up[0]) {
            stop();
            throw new AssertionError("stub server did not start (see its stderr above)");
        }
    }

    /**
     * Stops the stand-in and answers every request on 127.0.0.1:4800 with this body instead, over https
     * in this JVM (where Robolectric puts Conscrypt first); keeps the last request's body in request.
     */
    static HttpsServer replying(String body, AtomicReference<String> request) throws Exception {
        stop();
        char[] pass = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("test.tls.keystore"))) { keys.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        // Asks for the Conscrypt provider by name; getInstance throws if no provider of that name
        // is installed.
        SSLContext tls = SSLContext.getInstance("TLS", "Conscrypt");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 4800), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        // Runs on the server's own thread, so the body is handed over through the AtomicReference;
        // each request overwrites the one before.
        server.createContext("/", exchange -> {
            request.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The length is the UTF-8 byte count, not the string length.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(reply); }
        });
        // The caller must stop the returned server to free port 4800.
        server.start();
        return server;
    }

    /** Waits up to 10 s for an OTP printed for this mobile that was not taken yet, and takes it. */
    static String otp(String mobile) {
        // A fixed deadline, so wakeups for other mobiles do not stretch the total wait past 10 s.
        long end = System.currentTimeMillis() + 10_000;
        synchronized (otps) {
            while (!otps.containsKey(mobile)) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) throw new AssertionError("no OTP for " + mobile);
                // wait releases the otps lock so the reader thread can add the OTP.
                try { otps.wait(left); } catch (InterruptedException e) { throw new AssertionError(e); }
            }
            // Removing the code means the next call waits for a fresh OTP line instead of
            // returning the same code again.
            return otps.remove(mobile);
        }
    }

    static synchronized void stop() {
        if (process != null) {
            process.destroy();
            try {
                // destroy asks the child to exit and destroyForcibly kills it after 10 s; waiting
                // for it means its ports are released before a new start.
                if (!process.waitFor(10, TimeUnit.SECONDS)) process.destroyForcibly().waitFor();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            process = null;
        }
        // Cleared even with no child, so an OTP from an earlier run cannot be taken.
        synchronized (otps) { otps.clear(); }
    }

    /** Runs the main looper, its clock moving on with the wall clock, until the condition holds; fails after 15 s. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            // idleFor moves the looper clock 20 ms ahead and runs the tasks due by then, including
            // work that background threads posted to the main thread.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 15 s");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    private StubServer() {}
}
