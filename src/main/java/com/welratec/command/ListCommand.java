/*
 * Handles the list command: the lowercased args[1] chooses which collection to fetch from the
 * spider controller, and each listing method fetches it again on every call. A listing then logs a
 * header with the count and one line per item, or a hint to crawl first when the list is null or
 * empty. all chains the three listings with a blank log line between each pair.
 */
package com.welratec.command;

import com.welratec.controller.ControllerFactory;
import com.welratec.model.Book;
import com.welratec.model.HotSearch;
import com.welratec.model.Movie;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据列表命令
 */
public class ListCommand implements Command {

    private static final Logger logger = LoggerFactory.getLogger(ListCommand.class);

    @Override
    public String getName() {
        return "list";
    }

    @Override
    public String getDescription() {
        return "列出爬取的数据";
    }

    @Override
    public void execute(String[] args) {
        if (args.length < 2) {
            showHelp();
            return;
        }

        String type = args[1].toLowerCase();

        switch (type) {
            case "books":
                listBooks();
                break;
            case "movies":
                listMovies();
                break;
            case "hotsearch":
                listHotSearch();
                break;
            case "all":
                listAll();
                break;
            default:
                logger.error("未知数据类型: {}", type);
                showHelp();
                break;
        }
    }

    private void listBooks() {
        List<Book> books = ControllerFactory.getSpiderController().getBooks();
        // Null and empty are handled alike, so a controller that has never crawled and one whose
        // crawl found nothing show the same hint.
        if (books == null || books.isEmpty()) {
            logger.info("暂无书籍数据，请先执行 crawl books 命令");
            return;
        }

        logger.info("=== 已爬取的书籍 (共 {} 本) ===", books.size());
        // Books are numbered by their position starting at 1, not by a stored rank, so three books
        // print as 1, 2 and 3 in list order, whatever their ratings.
        for (int i = 0; i < books.size(); i++) {
            Book book = books.get(i);
            logger.info("{}. 《{}》 评分:{} 作者:{}",
                    i + 1, book.getTitle(), book.getRating(), book.getAuthor());
        }
    }

    private void listMovies() {
        List<Movie> movies = ControllerFactory.getSpiderController().getMovies();
        if (movies == null || movies.isEmpty()) {
            logger.info("暂无电影数据，请先执行 crawl movies 命令");
            return;
        }

        logger.info("=== 已爬取的电影 (共 {} 部) ===", movies.size());
        // Movies print the rank stored on each item, so a movie with rank 7 shows as Top7 wherever
        // it sits in the list, and gaps in the ranks show as they are.
        for (Movie movie : movies) {
            logger.info("Top{}. 《{}》 评分:{} 导演:{}",
                    movie.getRank(), movie.getTitle(), movie.getRating(), movie.getDirector());
        }
    }

    private void listHotSearch() {
        List<HotSearch> hotSearches = ControllerFactory.getSpiderController().getHotSearches();
        if (hotSearches == null || hotSearches.isEmpty()) {
            logger.info("暂无热搜数据，请先执行 crawl hotsearch 命令");
            return;
        }

        logger.info("=== 已爬取的热搜 (共 {} 条) ===", hotSearches.size());
        for (HotSearch hotSearch : hotSearches) {
            // Hot searches also use their stored rank, so the numbering comes from the crawled
            // data, not from list position.
            logger.info("{}. {}", hotSearch.getRank(), hotSearch.getKeyword());
        }
    }

    /**
     * Each listing handles its own empty case and returns on its own, so list all still prints
     * movies and hot searches when there are no books.
     */
    private void listAll() {
        listBooks();
        logger.info("");
        listMovies();
        logger.info("");
        listHotSearch();
    }

    private void showHelp() {
        logger.info("list 命令用法:");
        logger.info("  list books    - 列出已爬取的书籍");
        logger.info("  list movies   - 列出已爬取的电影");
        logger.info("  list hotsearch - 列出已爬取的热搜");
        logger.info("  list all      - 列出所有已爬取的数据");
    }
}
