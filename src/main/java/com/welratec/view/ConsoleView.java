/*
 * Renders welcome and help text, messages, crawled lists, status and config changes as console
 * lines. Every method only prints and returns nothing, so callers choose what to show and when.
 * The three list methods print a fixed notice instead of rows for an empty list, and they need a
 * non-null list since they call isEmpty first.
 */
package com.welratec.view;

import com.welratec.model.Book;
import com.welratec.model.HotSearch;
import com.welratec.model.Movie;

import java.util.List;

/**
 * 控制台视图
 * 所有输出直接写到 System.out
 */
public class ConsoleView {

    public void showWelcome() {
        System.out.println("==============================================");
        System.out.println("      Spider 多功能爬虫框架 v2.0");
        System.out.println("      豆瓣读书 | 豆瓣电影 | 百度热搜");
        System.out.println("==============================================");
        System.out.println("输入 help 查看全部命令，exit 退出");
    }

    /**
     * The command names here are plain text; nothing ties them to the command parser, so they must
     * be kept in step by hand.
     */
    public void showHelp() {
        System.out.println("常用命令:");
        System.out.println("  crawl books|movies|hotsearch|all [N]  爬取数据");
        System.out.println("  list  books|movies|hotsearch|all      显示已爬取的数据");
        System.out.println("  save  books|movies|hotsearch|all|files 保存数据 / 列出文件");
        System.out.println("  load                                  查看已保存的CSV文件");
        System.out.println("  start [url] | stop | status           控制爬虫任务");
        System.out.println("  config show                           显示当前配置");
        System.out.println("  config set <key> <value>              设置配置项");
        System.out.println("  config list                           列出可配置的参数");
        System.out.println("  help | exit                           帮助 / 退出");
    }

    public void showInfo(String message) {
        System.out.println(message);
    }

    public void showError(String message) {
        System.out.println("[错误] " + message);
    }

    public void showBooks(List<Book> books) {
        if (books.isEmpty()) {
            System.out.println("没有获取到书籍数据");
            return;
        }
        // Books carry no rank, so the number shown is the list position plus one, starting at 1.
        for (int i = 0; i < books.size(); i++) {
            Book book = books.get(i);
            // Null fields print as the word null, since string concatenation converts null that
            // way.
            System.out.println((i + 1) + ". 《" + book.getTitle() + "》 作者:" + book.getAuthor()
                    + " 评分:" + book.getRating() + " 评价数:" + book.getCommentCount()
                    + " 简介:" + book.getSummary());
        }
    }

    public void showMovies(List<Movie> movies) {
        if (movies.isEmpty()) {
            System.out.println("没有获取到电影数据");
            return;
        }
        // Movies and hot items print their stored rank, not their list position, so the numbering
        // follows whatever the spider set.
        for (Movie movie : movies) {
            System.out.println("Top" + movie.getRank() + ". 《" + movie.getTitle() + "》 评分:"
                    + movie.getRating() + " 导演:" + movie.getDirector());
        }
    }

    public void showHotSearch(List<HotSearch> hotSearches) {
        if (hotSearches.isEmpty()) {
            System.out.println("没有获取到热搜数据");
            return;
        }
        for (HotSearch hotSearch : hotSearches) {
            System.out.println(hotSearch.getRank() + ". " + hotSearch.getKeyword());
        }
    }

    public void showCrawlingResult(String url, int count) {
        System.out.println("爬取完成: " + url + "，共 " + count + " 条数据");
    }

    public void showStatus(int pagesCrawled, boolean running, double successRate, int memoryMB) {
        System.out.println("=== 爬虫状态 ===");
        System.out.println("运行状态: " + (running ? "运行中" : "已停止"));
        System.out.println("已爬取页面: " + pagesCrawled);
        // successRate is expected as a percentage already: 87.25 prints as 87.3% with half-up
        // rounding, and the decimal mark follows the default locale.
        System.out.println("成功率: " + String.format("%.1f%%", successRate));
        System.out.println("内存使用: " + memoryMB + " MB");
    }

    /**
     * This only echoes the key and value it is given; it neither applies nor checks the setting.
     */
    public void showConfig(String key, String value) {
        System.out.println("配置已更新: " + key + " = " + value);
    }
}
