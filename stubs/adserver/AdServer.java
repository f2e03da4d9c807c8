/*
 * Stand-in for the ad server, which can't be had: a small HTTP server on loopback. /ad answers
 * two lines, an image URL and a click URL; the image is a flat PNG of the size asked (the whole
 * screen when full=true, a banner otherwise); /shown records a shown ad; any request it cannot
 * serve gets an error status.
 */
package adserver;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class AdServer {
    /** The click URLs reported through /shown, in order. */
    public static final List<String> shown = Collections.synchronizedList(new ArrayList<String>());
    private static HttpServer server;
    private static int served;

    private AdServer() {
    }

    /** Usage: AdServer [port], 8765 by default. */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Ad server on " + server.getAddress());
    }

    public static synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", AdServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        server.stop(0);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            query.put(equals < 0 ? pair : pair.substring(0, equals), equals < 0 ? "" : pair.substring(equals + 1));
        }
        InetSocketAddress local = exchange.getLocalAddress();
        String base = "http://" + local.getAddress().getHostAddress() + ":" + local.getPort() + "/";
        int status = 200;
        byte[] body;
        try {
            switch (exchange.getRequestURI().getPath()) {
                case "/ad": {
                    int width = Integer.parseInt(query.get("w"));
                    int height = Integer.parseInt(query.get("h"));
                    if (width <= 0 || height <= 0 || query.get("app") == null) {
                        throw new IllegalArgumentException("no ad of that size for that app");
                    }
                    int ad;
                    synchronized (AdServer.class) {
                        ad = ++served;
                    }
                    int adHeight = "true".equals(query.get("full")) ? height : height / 9;
                    body = (base + "image.png?ad=" + ad + "&w=" + width + "&h=" + adHeight + "\n" + base + "click?ad=" + ad + "\n").getBytes(StandardCharsets.UTF_8);
                    break;
                }
                case "/image.png": {
                    BufferedImage image = new BufferedImage(Integer.parseInt(query.get("w")), Integer.parseInt(query.get("h")), BufferedImage.TYPE_INT_RGB);
                    Graphics g = image.getGraphics();
                    g.setColor(Color.getHSBColor(Integer.parseInt(query.get("ad")) * 0.15f, 0.6f, 0.9f));
                    g.fillRect(0, 0, image.getWidth(), image.getHeight());
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    ImageIO.write(image, "png", png);
                    body = png.toByteArray();
                    break;
                }
                case "/shown":
                    if (query.get("ad") == null) {
                        throw new IllegalArgumentException("no ad named");
                    }
                    shown.add(query.get("ad"));
                    body = "ok\n".getBytes(StandardCharsets.UTF_8);
                    break;
                default:
                    status = 404;
                    body = "not found\n".getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 400;
            body = (e + "\n").getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
