/*
 * Stand-in for the app's backend (the server behind ServiceUrl.NET_URL): a small replacement server
 * for local runs and tests. It listens on 127.0.0.1 only, keeps all its state in memory (catalogue
 * from stubserver/seed.json on the class path), answers every API path the app calls (each a POST
 * with a JSON object body, uploads as multipart/form-data) and serves images under GET /files/<name>.
 * Verification codes go to this server's log (System.out); no SMS service exists here.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    private final HttpServer http;
    private final Shop shop;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private int uploads = 0;

    private StubServer(HttpServer http) {
        this.http = http;
        Shop.Seed seed;
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Shop.Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Seed images are solid-colour squares drawn here, named as the seed names them.
        for (Map.Entry<String, String> e : seed.images.entrySet()) {
            BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(Color.decode(e.getValue()));
            g.fillRect(0, 0, 120, 120);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
            files.put(e.getKey(), out.toByteArray());
            fileTypes.put(e.getKey(), "image/png");
        }
        shop = new Shop(seed, this);
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            StubServer server = new StubServer(http);
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Base address, e.g. "http://127.0.0.1:8765", no trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last verification code issued for this phone (any purpose), or null. */
    public String lastCode(String phone) {
        synchronized (shop) {
            return shop.lastCodes.get(phone);
        }
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stub server listening on " + server.url());
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] bytes;
                String type;
                synchronized (shop) {
                    bytes = files.get(path.substring(7));
                    type = fileTypes.get(path.substring(7));
                }
                if (bytes == null) {
                    ex.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
                } else {
                    ex.getResponseHeaders().set("Content-Type", type);
                    ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
                    ex.getResponseBody().write(bytes);
                }
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Object result;
            synchronized (shop) {
                if (contentType.toLowerCase().startsWith("multipart/form-data")) {
                    result = upload(body, contentType);
                } else {
                    String text = new String(body, StandardCharsets.UTF_8).trim();
                    JsonElement json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                    result = shop.call(path, new Shop.P(json.getAsJsonObject()));
                }
            }
            byte[] out = new GsonBuilder().disableHtmlEscaping().create().toJson(result).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                byte[] out = "{\"status\":\"error\",\"msg\":\"请求有误\"}".getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, out.length);
                ex.getResponseBody().write(out);
            } catch (IOException ignored) {
                // headers already sent: nothing more to say
            }
        } finally {
            ex.close();
        }
    }

    /**
     * /common/uploadImage: stores the first file part and answers its URL on this server; the
     * "token" part must name a logged-in member.
     */
    private Object upload(byte[] body, String contentType) {
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        int tokenAt = raw.indexOf("name=\"token\"\r\n\r\n");
        if (tokenAt < 0 || !shop.tokens.containsKey(raw.substring(tokenAt + 16, raw.indexOf("\r\n", tokenAt + 16)))) {
            return Shop.m("status", "nologin", "msg", "请先登录");
        }
        if (!boundary(contentType).isEmpty()) {
            String boundary = "--" + boundary(contentType);
            int at = raw.indexOf(boundary);
            while (at >= 0) {
                int headEnd = raw.indexOf("\r\n\r\n", at);
                int next = raw.indexOf("\r\n" + boundary, headEnd < 0 ? at : headEnd);
                if (headEnd < 0 || next < 0) break;
                String head = raw.substring(at, headEnd).toLowerCase();
                if (head.contains("filename=")) {
                    String ext = head.matches("(?s).*filename=\"[^\"]*\\.(png|jpg|jpeg|gif|webp)\".*")
                            ? head.replaceAll("(?s).*filename=\"[^\"]*\\.(png|jpg|jpeg|gif|webp)\".*", "$1") : "jpg";
                    String name = "upload" + (++uploads) + "." + ext;
                    files.put(name, raw.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1));
                    fileTypes.put(name, ext.equals("png") ? "image/png" : ext.equals("jpg") ? "image/jpeg" : "image/" + ext);
                    return Shop.ok("上传成功", url() + "/files/" + name);
                }
                at = next + 2;
            }
        }
        return Shop.err("请选择要上传的图片");
    }

    private static String boundary(String contentType) {
        int i = contentType.indexOf("boundary=");
        return i < 0 ? "" : contentType.substring(i + 9).replace("\"", "").split(";")[0].trim();
    }
}
