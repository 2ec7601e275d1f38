/*
 * Stand-in for the three chart sites the spiders read (the book hot chart, the movie Top250 and
 * the realtime hot search board), for machines that cannot reach them. It is not the real sites:
 * it renders pages in the markup the spiders parse from a tab-separated data file, one item a line:
 *
 *   book<TAB>title<TAB>abstract (author / date / publisher / price / binding)<TAB>rating<TAB>number of ratings
 *   movie<TAB>title<TAB>info line (导演: ...   主演: ...)<TAB>rating
 *   hot<TAB>keyword
 *
 * Start:  java stubs/SiteStub.java PORT DATAFILE   (PORT 0 picks a free port)
 * then run the program with -Dspider.mirror=http://localhost:PORT
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiteStub {

    private static final int BOOKS_PER_PAGE = 20;
    private static final int MOVIES_PER_PAGE = 25;

    private static final List<String[]> books = new ArrayList<>();
    private static final List<String[]> movies = new ArrayList<>();
    private static final List<String[]> hots = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            switch (f[0]) {
                case "book" -> books.add(f);
                case "movie" -> movies.add(f);
                case "hot" -> hots.add(f);
                default -> { }
            }
        }

        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", SiteStub::handle);
        server.start();
        System.out.println("SiteStub listening on http://localhost:" + server.getAddress().getPort());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body;
        // Only the three chart pages exist here. Any other path, or a known path with another
        // sub_type or tab, gets a 404 page, while the real sites serve far more pages.
        if (path.equals("/book.douban.com/chart") && "1".equals(query.get("sub_type"))) {
            int page = Integer.parseInt(query.getOrDefault("page", "1"));
            body = bookPage((page - 1) * BOOKS_PER_PAGE);
        } else if (path.equals("/movie.douban.com/top250")) {
            body = moviePage(Integer.parseInt(query.getOrDefault("start", "0")));
        } else if (path.equals("/top.baidu.com/board") && "realtime".equals(query.get("tab"))) {
            body = hotPage();
        } else {
            send(exchange, 404, "<html><body>404 Not Found</body></html>");
            return;
        }
        // Pages hold only the item markup the spiders select, wrapped in a bare html shell, with
        // none of the rest of the real pages' content.
        send(exchange, 200, "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>");
    }

    private static String bookPage(int from) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < Math.min(from + BOOKS_PER_PAGE, books.size()); i++) {
            String[] b = books.get(i);
            sb.append("<li class=\"media clearfix\"><div class=\"media__body\">")
                    .append("<h2 class=\"clearfix\"><a class=\"fleft\" href=\"/subject/").append(i + 1).append("/\">")
                    .append(esc(b[1])).append("</a></h2>")
                    .append("<p class=\"subject-abstract color-gray\">").append(esc(b[2])).append("</p>")
                    .append("<p class=\"clearfix w250\"><span class=\"font-small color-red fleft\">").append(esc(b[3]))
                    .append("</span><span class=\"fleft ml8 color-gray\">(").append(esc(b[4])).append("人评价)</span></p>")
                    .append("</div></li>\n");
        }
        return sb.toString();
    }

    private static String moviePage(int from) {
        StringBuilder sb = new StringBuilder("<ol class=\"grid_view\">\n");
        for (int i = from; i < Math.min(from + MOVIES_PER_PAGE, movies.size()); i++) {
            String[] m = movies.get(i);
            sb.append("<li><div class=\"item\"><div class=\"pic\"><em>").append(i + 1).append("</em></div>")
                    .append("<div class=\"info\"><div class=\"hd\"><a href=\"/subject/").append(i + 1).append("/\">")
                    .append("<span class=\"title\">").append(esc(m[1])).append("</span></a></div>")
                    .append("<div class=\"bd\"><p>").append(esc(m[2])).append("</p>")
                    .append("<div class=\"star\"><span class=\"rating_num\">").append(esc(m[3])).append("</span></div>")
                    .append("</div></div></div></li>\n");
        }
        return sb.append("</ol>").toString();
    }

    private static String hotPage() {
        StringBuilder sb = new StringBuilder();
        for (String[] h : hots) {
            sb.append("<div class=\"category-wrap_stub horizontal_1eKyQ\"><div class=\"content_stub\">")
                    .append("<a class=\"title_stub\" href=\"#\"><div class=\"c-single-text-ellipsis\">")
                    .append(esc(h[1])).append("</div></a></div></div>\n");
        }
        return sb.toString();
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return map;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static void send(HttpExchange exchange, int status, String html) throws IOException {
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
