// Stand-in for the web image search service the picker's "Web Image Search" tab queries:
// a local HTTP server on 127.0.0.1 that searches the image files of one folder by name.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * GET /search?q=words answers a JSON array of the folder's image files whose lower-case names
 * contain every query word, each {"url", "thumb_url", "width", "height"} (both urls point at
 * /image/name; width and height are 0 when ImageIO cannot read the file, e.g. webp).
 * GET /image/name serves that file.
 */
public class ImageSearchServer {

    private final File folder;
    private final HttpServer server;

    /**
     * Starts serving at once; port 0 picks a free port (see getPort).
     */
    public ImageSearchServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/search", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                search(exchange);
            }
        });
        server.createContext("/image/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                image(exchange);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void search(HttpExchange exchange) throws IOException {
        String query = "";
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith("q=")) {
                    query = URLDecoder.decode(pair.substring(2), "UTF-8");
                }
            }
        }
        String[] words = query.toLowerCase().trim().split("\\s+");
        JSONArray results = new JSONArray();
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (!file.isFile() || MediaStoreProvider.mimeType(name) == null) {
                    continue;
                }
                boolean matches = true;
                for (String word : words) {
                    if (!name.contains(word)) {
                        matches = false;
                    }
                }
                if (matches) {
                    results.put(result(file));
                }
            }
        }
        send(exchange, 200, "application/json; charset=utf-8", results.toString().getBytes("UTF-8"));
    }

    private JSONObject result(File file) throws IOException {
        String url = "http://127.0.0.1:" + getPort() + "/image/"
                + URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20");
        int width = 0;
        int height = 0;
        // Reads only the header; a format ImageIO lacks, or a broken file, keeps 0 x 0.
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (readers.hasNext()) {
                ImageReader reader = readers.next();
                reader.setInput(in);
                width = reader.getWidth(0);
                height = reader.getHeight(0);
                reader.dispose();
            }
        } catch (IOException e) {
            width = 0;
            height = 0;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("url", url);
            result.put("thumb_url", url);
            result.put("width", width);
            result.put("height", height);
            return result;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/image/".length());
        File file = new File(folder, name);
        if (name.contains("/") || !file.isFile() || MediaStoreProvider.mimeType(name) == null) {
            send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * args: folder [port, default 8765]. Serves until the process is stopped.
     */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: ImageSearchServer folder [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        ImageSearchServer server = new ImageSearchServer(new File(args[0]), port);
        System.out.println("Image search serving " + args[0] + " at http://127.0.0.1:" + server.getPort()
                + "/search?q=");
    }
}
