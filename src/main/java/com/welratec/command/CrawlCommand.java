/*
 * Runs the crawl command: args[1] is lowercased, so Books matches books, and picks a data source;
 * an optional args[2] sets the limit for books and hot search, and the matching spider controller
 * call is wrapped in a Runnable handed to RetryUtils. all runs the three sources in turn with
 * fixed limits of 50, each under its own retry wrapper, so a failure in one does not stop the
 * next. Exceptions from a task are logged rather than passed to the caller.
 */
package com.welratec.command;

import com.welratec.controller.ControllerFactory;
import com.welratec.utils.RetryUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 爬取命令
 */
public class CrawlCommand implements Command {

    private static final Logger logger = LoggerFactory.getLogger(CrawlCommand.class);

    @Override
    public String getName() {
        return "crawl";
    }

    @Override
    public String getDescription() {
        return "爬取指定数据源";
    }

    @Override
    public void execute(String[] args) {
        if (args.length < 2) {
            showHelp();
            return;
        }

        String target = args[1].toLowerCase();

        switch (target) {
            case "books":
                // The limit is assigned once so the lambda can capture it; crawl books gives 50,
                // crawl books 10 gives 10, and crawl books abc also gives 50 through parseInt.
                int bookLimit = args.length > 2 ? parseInt(args[2]) : 50;
                logger.info("执行 crawl books 命令，数量: {}", bookLimit);
                crawlWithRetry(() -> ControllerFactory.getSpiderController()
                        .crawlDoubanBooks(bookLimit));
                break;
            case "movies":
                logger.info("执行 crawl movies 命令");
                crawlWithRetry(() -> ControllerFactory.getSpiderController()
                        .crawlDoubanMovies());
                break;
            case "hotsearch":
                int hotLimit = args.length > 2 ? parseInt(args[2]) : 50;
                logger.info("执行 crawl hotsearch 命令，数量: {}", hotLimit);
                crawlWithRetry(() -> ControllerFactory.getSpiderController()
                        .crawlBaiduHotSearch(hotLimit));
                break;
            case "all":
                logger.info("执行 crawl all 命令，开始爬取所有数据源...");
                crawlAllDataWithRetry();
                break;
            default:
                logger.warn("未知爬取目标: {}", target);
                showHelp();
                break;
        }
    }

    /**
     * 带重试机制的爬取
     */
    private void crawlWithRetry(Runnable task) {
        try {
            // The task goes to RetryUtils with 3 and 2000L; completion is logged only when that
            // call returns normally, and any Exception it throws is reduced to its message in the
            // log, so execute returns normally either way.
            RetryUtils.executeWithRetry(task, 3, 2000L);
            logger.info("爬取任务完成");
        } catch (Exception e) {
            logger.error("爬取任务失败: {}", e.getMessage());
        }
    }

    /**
     * 带重试机制的全量爬取
     */
    private void crawlAllDataWithRetry() {
        logger.info("=== 开始爬取所有数据 ===");
        crawlWithRetry(() -> ControllerFactory.getSpiderController().crawlDoubanBooks(50));
        crawlWithRetry(() -> ControllerFactory.getSpiderController().crawlDoubanMovies());
        // Hot search runs last and uses the same default of 50 as a bare crawl hotsearch, so crawl
        // all matches running the three commands without numbers.
        crawlWithRetry(() -> ControllerFactory.getSpiderController().crawlBaiduHotSearch(50));
        logger.info("=== 所有数据爬取完成 ===");
    }

    private void showHelp() {
        logger.info("crawl 命令用法:");
        logger.info("  crawl books [数量]   - 爬取豆瓣读书 TopN (默认50)");
        logger.info("  crawl movies         - 爬取豆瓣电影 Top250");
        logger.info("  crawl hotsearch [数量]- 爬取百度热搜 TopN (默认50)");
        logger.info("  crawl all            - 爬取所有数据源");
    }

    /**
     * Any text Integer.parseInt rejects falls back to 50, the same as omitting the number: abc
     * does, and so does 9999999999, which overflows int; -5 parses and is passed on as -5.
     */
    private int parseInt(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return 50;
        }
    }
}
