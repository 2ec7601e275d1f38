/*
 * Scrapes a ranked book chart page by page and turns each title link into a Book, pulling the
 * author, rating, review count and summary out of the text around the link with regular
 * expressions. crawlHotBooks drives the loop and fills the shared books list, which it clears on
 * entry. getBooks and exportToJson read that list afterwards, so they only show the most recent
 * crawl. Links are found first under h2 headings; a broader element search runs only while the
 * running total is still zero after the h2 pass.
 */
package com.welratec.service;

import com.welratec.model.Book;
import com.welratec.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DoubanBookSpider extends AbstractSpider<Book> implements Spider<Book> {

    private static final Logger logger = LoggerFactory.getLogger(DoubanBookSpider.class);
    private static final String HOT_BOOKS_URL = "https://book.douban.com/chart?sub_type=1";
    private static final int DEFAULT_LIMIT = 50;
    /**
     * Captures the score and the review count that follows it in parentheses, e.g. "8.7 (3,456
     * 人评价)" gives group 1 "8.7" and group 2 "3,456"; the count may contain commas, dots and the
     * ten-thousand suffix.
     */
    private static final Pattern RATING_PATTERN = Pattern.compile("([\\d.]+)\\s*\\(\\s*([\\d.,万]+)\\s*人评价\\s*\\)");
    /**
     * Narrower fallback that needs a decimal score and a plain integer count, and captures only
     * the score.
     */
    private static final Pattern RATING_SIMPLE = Pattern.compile("(\\d+\\.\\d+)\\s*\\(\\s*\\d+\\s*人评价\\s*\\)");

    /**
     * Result buffer shared by crawlHotBooks, getBooks and exportToJson; it is cleared at the start
     * of every crawl.
     */
    private List<Book> books = new ArrayList<>();

    @Override
    public String getSourceName() {
        return "豆瓣读书";
    }

    @Override
    public int getDefaultLimit() {
        return DEFAULT_LIMIT;
    }

    /**
     * Walks pages 1 to 5 at most and stops early once limit books are collected or a page comes
     * back empty; any exception is logged and rethrown, so a partial crawl is not returned.
     */
    public List<Book> crawlHotBooks(int limit) {
        books.clear();
        logger.info("开始爬取豆瓣读书热度最高的 {} 本书...", limit);

        int page = 1;
        int fetched = 0;

        try {
            while (fetched < limit) {
                // The first page uses the bare chart URL and later pages append a page parameter,
                // e.g. page 3 gives "...sub_type=1&page=3".
                String url = page == 1 ? HOT_BOOKS_URL : HOT_BOOKS_URL + "&page=" + page;
                logger.info("正在抓取第 {} 页: {}", page, url);

                String html = HttpClientUtil.fetchHtml(url);
                if (html == null || html.isEmpty()) {
                    logger.warn("第 {} 页获取为空", page);
                    break;
                }

                Document doc = Jsoup.parse(html);

                Elements headings = doc.select("h2");
                logger.info("找到 {} 个 h2 标签", headings.size());

                for (Element h2 : headings) {
                    // The limit is checked per heading so that a page with more entries than
                    // needed stops exactly at limit.
                    if (fetched >= limit) {
                        break;
                    }

                    Element link = h2.selectFirst("a[href*='/subject/']");
                    if (link == null) {
                        continue;
                    }

                    String title = link.text().trim();
                    // Skips very short link texts and texts carrying the site name or the login
                    // marker, so navigation links are not taken for book titles.
                    if (title.isEmpty() || title.length() < 2 || title.contains("豆瓣") || title.contains("登录")) {
                        continue;
                    }

                    Book book = new Book();
                    book.setTitle(title);

                    // Fields are parsed from the heading's parent because the author line, score
                    // and count sit beside the h2 and not inside it; with no parent the book keeps
                    // only its title.
                    Element parent = h2.parent();
                    if (parent != null) {
                        String parentText = parent.text();

                        book.setAuthor(extractAuthor(parentText, title));

                        book.setRating(extractRatingValue(parentText));

                        book.setCommentCount(extractCommentCount(parentText));

                        book.setSummary(extractSummary(parentText));
                    }

                    books.add(book);
                    fetched++;
                    logger.debug("已抓取 {}: {} | 作者: {} | 评分: {} | 评价数: {}",
                            fetched, title, book.getAuthor(), book.getRating(), book.getCommentCount());
                }

                // fetched counts across all pages, so this broader search can only run while
                // nothing has been collected in the whole crawl so far.
                if (fetched == 0) {
                    logger.warn("h2选择器没有找到书籍，尝试其他方法...");
                    // The selector is broad (any li, or any div whose class contains item), so the
                    // title filter below is what rejects non-book entries.
                    Elements subjectItems = doc.select(".subject-item, .book-item, li, div[class*=item]");
                    logger.info("找到 {} 个可能的项目元素", subjectItems.size());

                    for (Element item : subjectItems) {
                        if (fetched >= limit) {
                            break;
                        }

                        Element link = item.selectFirst("a[href*='/subject/']");
                        if (link == null) {
                            continue;
                        }

                        String title = link.text().trim();
                        if (title.isEmpty() || title.length() < 2 || title.contains("豆瓣") || title.contains("登录")) {
                            continue;
                        }

                        Book book = new Book();
                        book.setTitle(title);

                        String text = item.text();

                        book.setAuthor(extractAuthor(text, title));

                        book.setRating(extractRatingValue(text));

                        book.setCommentCount(extractCommentCount(text));

                        book.setSummary(extractSummary(text));

                        books.add(book);
                        fetched++;
                    }
                }

                // The page cap of 5 ends the loop even when fewer than limit books were found, so
                // a low-yield chart cannot loop forever.
                page++;
                if (page > 5) {
                    break;
                }
            }

            logger.info("豆瓣读书爬取完成，共获取 {} 本书", books.size());

        } catch (Exception e) {
            logger.error("爬取豆瓣读书时出错", e);
            throw e;
        }

        // Returns a copy, so a caller that changes the result does not change the books list that
        // getBooks and exportToJson use.
        return new ArrayList<>(books);
    }

    /**
     * Scans lines containing a slash for a publication line, skipping lines with the review
     * marker, a price ("元/") or a leading digit. It takes the segment before the first slash,
     * removes the role markers and the title, and accepts it if it is 1 to 39 characters long and
     * does not start with a digit. If no line qualifies, it tries the text before a slash followed
     * by a four-digit year, and otherwise returns the unknown-author placeholder.
     */
    private String extractAuthor(String text, String title) {
        if (text == null || text.isEmpty()) {
            return "未知作者";
        }

        String[] parts = text.split("\n");
        for (String part : parts) {
            part = part.trim();
            if (part.contains("/") && !part.contains("评价") && !part.contains("元/") && !part.matches("\\d.*")) {
                String[] subParts = part.split("/");
                if (subParts.length > 0) {
                    String author = subParts[0].trim();
                    author = author.replace("著", "").replace("译", "").replace("选", "").replace("主编", "").replace(title, "").trim();
                    if (author.length() > 0 && author.length() < 40 && !author.matches("\\d.*")) {
                        return author;
                    }
                }
            }
        }

        Matcher matcher = Pattern.compile("(.*?)\\s*/\\s*\\d{4}").matcher(text);
        if (matcher.find()) {
            String author = matcher.group(1).trim();
            author = author.replace("著", "").replace("译", "").replace("选", "").replace("主编", "").replace(title, "").trim();
            if (author.length() < 50 && !author.matches("\\d.*")) {
                return author;
            }
        }

        return "未知作者";
    }

    /**
     * Tries three patterns in order of strictness and returns the first score found as a string,
     * or null when none matches; the last one just needs a decimal directly followed by "(".
     */
    private String extractRating(String text) {
        if (text == null) {
            return null;
        }

        Matcher matcher = RATING_PATTERN.matcher(text);
        if (matcher.find()) {
            return matcher.group(1);
        }

        Matcher simpleMatcher = RATING_SIMPLE.matcher(text);
        if (simpleMatcher.find()) {
            return simpleMatcher.group(1);
        }

        Matcher parenMatcher = Pattern.compile("(\\d+\\.\\d+)\\(").matcher(text);
        if (parenMatcher.find()) {
            return parenMatcher.group(1);
        }

        return null;
    }

    /**
     * Turns a missing or unparsable score into 0.0, so callers always get a number.
     */
    private double extractRatingValue(String text) {
        String rating = extractRating(text);
        if (rating != null) {
            try {
                return Double.parseDouble(rating);
            } catch (NumberFormatException e) {
                return 0.0;
            }
        }
        return 0.0;
    }

    /**
     * Uses the same order as extractRating: first the combined score-and-count pattern, then a
     * count in parentheses alone, then a plain integer count; 0 when nothing matches.
     */
    private int extractCommentCount(String text) {
        if (text == null) {
            return 0;
        }

        Matcher matcher = RATING_PATTERN.matcher(text);
        if (matcher.find()) {
            return parseCount(matcher.group(2));
        }

        Matcher countMatcher = Pattern.compile("\\(\\s*([\\d.,万]+)\\s*人评价\\s*\\)").matcher(text);
        if (countMatcher.find()) {
            return parseCount(countMatcher.group(1));
        }

        Matcher altCountMatcher = Pattern.compile("\\((\\d+)\\s*人评价\\)").matcher(text);
        if (altCountMatcher.find()) {
            return parseCount(altCountMatcher.group(1));
        }

        return 0;
    }

    /**
     * Drops commas and spaces before parsing, e.g. "3,456" gives 3456; anything still unparsable,
     * or empty or null input, gives 0.
     */
    private int parseCount(String countStr) {
        if (countStr == null || countStr.isEmpty()) {
            return 0;
        }

        try {
            countStr = countStr.replace(",", "").replace(" ", "");
            if (countStr.contains("万")) {
                // 万 means ten thousand: "1.2万" gives 12000, rounded to the nearest whole count.
                return (int) Math.round(Double.parseDouble(countStr.replace("万", "")) * 10000);
            }
            return Integer.parseInt(countStr);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Takes the text after the first digit-dot-digit run, which is normally the score, then strips
     * the review count and everything after it, chart-streak text, bracketed and parenthesised
     * spans, and price text. The result is kept if it is longer than 5 characters.
     */
    private String extractSummary(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }

        String[] parts = text.split("\\d\\.\\d");
        if (parts.length > 1) {
            String summary = parts[1].trim();

            summary = summary.replaceAll("\\d+\\s*人评价.*", "");
            summary = summary.replaceAll("连续上榜[\\d个月]*", "");
            summary = summary.replaceAll("\\[.*?\\]", "");
            summary = summary.replaceAll("\\(.*?\\)", "");
            summary = summary.replaceAll("元.*?精装", "精装");
            summary = summary.replaceAll("元.*?平装", "平装");
            summary = summary.replaceAll("元", "");

            summary = summary.trim();

            // Results longer than 100 characters are cut to 100 and get "..." appended, so a kept
            // summary is at most 103 characters long.
            if (summary.length() > 100) {
                summary = summary.substring(0, 100) + "...";
            }

            if (summary.length() > 5) {
                return summary;
            }
        }

        // Fallback when no usable summary is left: returns the category keyword found earliest in
        // the text, or "" when there is none.
        Pattern tagPattern = Pattern.compile("(社会纪实|小说|文学|历史|文化|科学|经管|绘本|漫画|科学新知|商业经管|绘本漫画|历史文化)");
        Matcher matcher = tagPattern.matcher(text);
        if (matcher.find()) {
            return matcher.group(1);
        }

        return "";
    }

    /**
     * Returns the live list, not a copy, so its contents change on the next crawlHotBooks call.
     */
    public List<Book> getBooks() {
        return books;
    }

    /**
     * Builds the JSON by hand. rank is the 1-based list position, not a parsed value, and a comma
     * is written only between objects, so an empty list gives "[\n]".
     */
    public String exportToJson() {
        StringBuilder json = new StringBuilder();
        json.append("[\n");

        for (int i = 0; i < books.size(); i++) {
            Book book = books.get(i);
            json.append("  {\n");
            json.append("    \"rank\": ").append(i + 1).append(",\n");
            json.append("    \"title\": \"").append(escapeJson(book.getTitle())).append("\",\n");
            json.append("    \"rating\": ").append(book.getRating()).append(",\n");
            json.append("    \"author\": \"").append(escapeJson(book.getAuthor())).append("\",\n");
            json.append("    \"commentCount\": ").append(book.getCommentCount()).append(",\n");
            json.append("    \"summary\": \"").append(escapeJson(book.getSummary())).append("\"\n");
            json.append("  }");
            if (i < books.size() - 1) {
                json.append(",");
            }
            json.append("\n");
        }

        json.append("]");
        return json.toString();
    }

    /**
     * Escapes backslashes first so the backslashes added for quotes and line breaks are not
     * doubled again; null becomes an empty string.
     */
    private String escapeJson(String str) {
        if (str == null) {
            return "";
        }
        return str.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }
}
