/*
 * Crawls a 250-entry movie ranking ten pages at a time, parsing each item block into a Movie with
 * rank, title, rating and director. crawlTop250 fills the shared movies list, and getMovies and
 * exportToJson read it afterwards. A parse failure in any item raises ParseException, which aborts
 * the whole crawl instead of skipping the item.
 */
package com.welratec.service;

import com.welratec.exception.ParseException;
import com.welratec.model.Movie;
import com.welratec.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DoubanMovieSpider extends AbstractSpider<Movie> implements Spider<Movie> {

    private static final Logger logger = LoggerFactory.getLogger(DoubanMovieSpider.class);
    private static final String TOP250_URL = "https://movie.douban.com/top250";
    private static final int DEFAULT_LIMIT = 250;

    /**
     * Result buffer cleared by each crawlTop250 call and read by getMovies and exportToJson.
     */
    private List<Movie> movies = new ArrayList<>();

    @Override
    public String getSourceName() {
        return "豆瓣电影";
    }

    @Override
    public int getDefaultLimit() {
        return DEFAULT_LIMIT;
    }

    /**
     * Requests at most 10 pages and offsets each by 25, e.g. page index 3 requests "?start=75".
     * Stops early on an empty response or a page with no item blocks. rank increases only for
     * movies that are kept, so ranks stay consecutive.
     */
    public List<Movie> crawlTop250() {
        movies.clear();
        logger.info("开始爬取豆瓣电影Top250...");

        int page = 0;
        int rank = 1;

        try {
            while (page < 10) {
                String url = page == 0 ? TOP250_URL : TOP250_URL + "?start=" + (page * 25);
                logger.info("正在抓取第 {} 页 ({}): {}", page + 1, rank, url);

                String html = HttpClientUtil.fetchHtml(url);
                if (html == null || html.isEmpty()) {
                    logger.warn("第 {} 页获取为空", page + 1);
                    break;
                }

                Document doc = Jsoup.parse(html);
                Elements movieItems = doc.select("div.item");

                if (movieItems.isEmpty()) {
                    logger.info("第 {} 页没有更多电影", page + 1);
                    break;
                }

                for (Element item : movieItems) {
                    Movie movie = parseMovieItem(item, rank);
                    if (movie != null && movie.getTitle() != null && !movie.getTitle().isEmpty()) {
                        movies.add(movie);
                        rank++;
                        logger.debug("已抓取 Top{}: {}", rank - 1, movie.getTitle());
                    }
                }

                page++;
            }

            logger.info("豆瓣电影爬取完成，共获取 {} 部电影", movies.size());

        } catch (Exception e) {
            logger.error("爬取豆瓣电影时出错", e);
            // Rethrows after logging, so callers get no partial list when a page or item fails.
            throw e;
        }

        return new ArrayList<>(movies);
    }

    /**
     * Title is required and a missing one raises ParseException; rating and director are optional.
     * Any other runtime error is wrapped in a ParseException tagged movieItem.
     */
    private Movie parseMovieItem(Element item, int rank) {
        try {
            Movie movie = new Movie();
            movie.setRank(rank);

            // The first span in the heading link is taken as the title.
            Element titleElement = item.selectFirst("div.hd a span:nth-child(1)");
            if (titleElement == null) {
                throw new ParseException("豆瓣电影", "title", "无法解析电影标题");
            }
            movie.setTitle(titleElement.text().trim());

            Element ratingElement = item.selectFirst("span.rating_num");
            if (ratingElement != null) {
                try {
                    movie.setRating(Double.parseDouble(ratingElement.text().trim()));
                } catch (NumberFormatException e) {
                    throw new ParseException("豆瓣电影", "rating", "评分格式错误: " + ratingElement.text(), e);
                }
            }

            // The director sits between the "导演:" label (3 characters, hence + 3) and the first
            // "主", e.g. "导演: A / B 主演: C" gives "A / B", then only "A" before the first slash. If
            // "主" is missing or comes before the label, no director is set.
            Element directorElement = item.selectFirst("div.bd p:nth-child(1)");
            if (directorElement != null) {
                String info = directorElement.text().trim();
                if (info.contains("导演:")) {
                    int directorStart = info.indexOf("导演:") + 3;
                    int directorEnd = info.indexOf("主");
                    if (directorEnd > directorStart) {
                        String director = info.substring(directorStart, directorEnd).trim();
                        director = director.split("/")[0].trim();
                        movie.setDirector(director);
                    }
                }
            }

            return movie;
        } catch (ParseException e) {
            throw e;
        } catch (Exception e) {
            throw new ParseException("豆瓣电影", "movieItem", "解析电影信息时出错", e);
        }
    }

    public List<Movie> getMovies() {
        return movies;
    }

    /**
     * Every object is written with a trailing ",\n". For a non-empty list the last two characters
     * are then cut off, so "\n]" closes the array cleanly; an empty list gives "[\n\n]".
     */
    public String exportToJson() {
        StringBuilder json = new StringBuilder();
        json.append("[\n");

        for (Movie movie : movies) {
            json.append("  {\n");
            json.append("    \"rank\": ").append(movie.getRank()).append(",\n");
            json.append("    \"title\": \"").append(escapeJson(movie.getTitle())).append("\",\n");
            json.append("    \"rating\": ").append(movie.getRating()).append(",\n");
            json.append("    \"director\": \"").append(escapeJson(movie.getDirector())).append("\"\n");
            json.append("  },\n");
        }

        if (!movies.isEmpty()) {
            json.setLength(json.length() - 2);
        }

        json.append("\n]");
        return json.toString();
    }

    /**
     * Escapes only backslashes and double quotes; null becomes an empty string.
     */
    private String escapeJson(String str) {
        if (str == null) {
            return "";
        }
        return str.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
