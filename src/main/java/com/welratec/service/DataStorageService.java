/*
 * Turns lists of crawled items into CSV lines and writes them to disk. Each typed method only
 * picks the file name, the header and a function mapping one item to its cells, then delegates to
 * the generic save. That method builds every line in memory before touching the file, so an
 * exception from a mapping leaves any existing file as it was. Write errors come back as a null
 * return and a log line rather than an exception.
 */
package com.welratec.service;

import com.welratec.model.Book;
import com.welratec.model.HotSearch;
import com.welratec.model.Movie;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据存储服务
 * 每类数据保存为 data 目录下的 UTF-8 CSV 文件（默认文件名固定），每次保存覆盖旧文件
 */
public class DataStorageService {

    private static final Logger logger = LoggerFactory.getLogger(DataStorageService.class);
    private static final String DATA_DIR = "data";

    public String saveBooks(List<Book> books) {
        return saveBooks(books, null);
    }

    public String saveBooks(List<Book> books, String fileName) {
        // The header and the lambda's array must list the same columns in the same order; nothing
        // checks that their lengths match.
        return save(fileName == null ? "books.csv" : fileName, "title,author,rating,commentCount,summary", books,
                b -> new Object[] {b.getTitle(), b.getAuthor(), b.getRating(), b.getCommentCount(), b.getSummary()});
    }

    public String saveMovies(List<Movie> movies) {
        return saveMovies(movies, null);
    }

    public String saveMovies(List<Movie> movies, String fileName) {
        return save(fileName == null ? "movies.csv" : fileName, "rank,title,rating,director", movies,
                m -> new Object[] {m.getRank(), m.getTitle(), m.getRating(), m.getDirector()});
    }

    public String saveHotSearch(List<HotSearch> hotSearches) {
        return saveHotSearch(hotSearches, null);
    }

    public String saveHotSearch(List<HotSearch> hotSearches, String fileName) {
        return save(fileName == null ? "hotsearch.csv" : fileName, "rank,keyword", hotSearches,
                h -> new Object[] {h.getRank(), h.getKeyword()});
    }

    /**
     * Only the last part of the file name is used, so the file stays in data/. Returns the path
     * written, or null when there is nothing to save or the write fails.
     */
    private <T> String save(String fileName, String header, List<T> items, Function<T, Object[]> fields) {
        // Null and empty lists return before any folder is created, so saving nothing leaves no
        // file behind.
        if (items == null || items.isEmpty()) {
            logger.warn("没有可保存的数据: {}", fileName);
            return null;
        }

        List<String> lines = new ArrayList<>();
        lines.add(header);
        for (T item : items) {
            List<String> cells = new ArrayList<>();
            for (Object field : fields.apply(item)) {
                cells.add(escapeCsv(field == null ? "" : field.toString()));
            }
            lines.add(String.join(",", cells));
        }

        // For example, a name of ../out/mine.csv is written as data/mine.csv.
        Path path = Paths.get(DATA_DIR, new File(fileName).getName());
        try {
            Files.createDirectories(path.getParent());
            // With no open options, Files.write creates or truncates the file and ends every line,
            // the last one included, with the platform line separator.
            Files.write(path, lines, StandardCharsets.UTF_8);
            logger.info("已保存 {} 条数据到 {}", items.size(), path);
            return path.toString();
        } catch (IOException e) {
            logger.error("保存文件失败: {}", path, e);
            return null;
        }
    }

    /**
     * A field holding a comma, a quote or a line break is quoted, its quotes doubled.
     */
    private String escapeCsv(String value) {
        // For example, a"b,c is written as "a""b,c" in the file.
        if (value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }
}
