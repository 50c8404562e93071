/*
 * Stand-in for the school server the app talks to, which cannot be had. It answers the
 * /mobilehandler/*.ashx paths for any host name (the app reaches it as its HTTP proxy), keeps its
 * data in memory, loaded from the seed files in stubs/server/data, and serves the images and files
 * its replies point at. Each area of the app registers its own paths from its own class
 * (AccountRoutes, ...), listed in reset().
 */
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

public class SchoolServer {

    /** Answers one path with an XML reply. */
    public interface Handler {
        String handle(Request request) throws IOException;
    }

    /** The text that makes the app ask for a new login. */
    public static final String SESSION_FAILED = "登录验证失败";

    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Set<String> cutOff = new HashSet<String>();
    private HttpServer httpServer;
    private ExecutorService executor;

    /** The parent account, for the areas that read or change it. */
    public AccountRoutes accounts;
    /** The version, feedback and account changes of the "more" screens. */
    public MoreRoutes more;

    public SchoolServer() throws IOException {
        reset();
    }

    /**
     * Forgets all sessions and changes, and loads every area's seed data again.
     */
    public synchronized void reset() throws IOException {
        routes.clear();
        files.clear();
        sessions.clear();
        cutOff.clear();
        accounts = new AccountRoutes(this);
        new AssessRoutes(this);
        new WebRoutes(this);
        new ArticleRoutes(this);
        new MealsRoutes(this);
        new AlbumRoutes(this);
        more = new MoreRoutes(this);
    }

    public void start(int port) throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "school-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        httpServer.setExecutor(executor);
        httpServer.start();
    }

    public void stop() {
        httpServer.stop(0);
        executor.shutdown();
    }

    public int port() {
        return httpServer.getAddress().getPort();
    }

    /** Registers http://any-host/mobilehandler/name. */
    public synchronized void route(String name, Handler handler) {
        routes.put("/mobilehandler/" + name, handler);
    }

    /**
     * Registers a path that needs a login: the form field cookie must be a token this server
     * issued, and id or parentid, when sent, that token's user id. Otherwise the reply is root
     * with SYSTEM_ERROR and ErrDescribe 登录验证失败. The handler finds the user id in
     * request.userId.
     */
    public void sessionRoute(String name, final String root, final Handler handler) {
        route(name, new Handler() {
            @Override
            public String handle(Request request) throws IOException {
                String userId = sessions.get(request.get("cookie"));
                String id = request.get("id") != null ? request.get("id") : request.get("parentid");
                if (userId == null || (id != null && !id.equals(userId))) {
                    return XmlReply.error(root, SESSION_FAILED);
                }
                request.userId = userId;
                return handler.handle(request);
            }
        });
    }

    /** Starts a session for the user and returns its token (the login reply's Cookie). */
    public synchronized String newSession(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    public synchronized void endSession(String token) {
        sessions.remove(token);
    }

    /** Serves data at the path of url (a full URL or a path) for any host name. */
    public synchronized void file(String url, byte[] data) {
        files.put(URI.create(url).getPath(), data);
    }

    /**
     * Sends only the first half of the file at url's path and then drops the connection, as a
     * network failure midway through a download does.
     */
    public synchronized void cutOff(String url) {
        cutOff.add(URI.create(url).getPath());
    }

    /** Serves a small PNG of one solid colour (0xRRGGBB) at url, and returns url. */
    public String image(String url, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        file(url, out.toByteArray());
        return url;
    }

    /** Loads a seed file from stubs/server/data (on the class path under schoolserver/). */
    public static Properties seed(String name) throws IOException {
        InputStream in = SchoolServer.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("seed file not on the class path: schoolserver/" + name);
        }
        Properties properties = new Properties();
        try {
            properties.load(new InputStreamReader(in, "UTF-8"));
        } finally {
            in.close();
        }
        return properties;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "text/xml; charset=utf-8";
        byte[] reply;
        boolean cut = false;
        try {
            Request request = new Request(exchange);
            synchronized (this) {
                Handler handler = routes.get(request.path);
                reply = files.get(request.path);
                cut = cutOff.contains(request.path);
                if (reply != null) {
                    type = URLConnection.guessContentTypeFromName(request.path);
                    if (type == null) {
                        type = "application/octet-stream";
                    }
                } else if (handler != null) {
                    reply = handler.handle(request).getBytes("UTF-8");
                } else {
                    status = 404;
                    type = "text/plain; charset=utf-8";
                    reply = ("no such path: " + request.path).getBytes("UTF-8");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            type = "text/plain; charset=utf-8";
            reply = String.valueOf(e).getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply, 0, cut ? reply.length / 2 : reply.length);
        out.close();
    }

    /** Starts the server on the given port (default: any free one) for manual tries. */
    public static void main(String[] args) throws IOException {
        SchoolServer server = new SchoolServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("school server stand-in: use http://127.0.0.1:" + server.port()
                + " as the HTTP proxy");
    }
}
