/*
 * Coordinates the console spider. Each of the three crawl methods fetches one kind of list through
 * its service, shows it, saves it automatically and keeps it in a field that the save methods and
 * accessors reuse. A single isRunning flag is shared by the crawl methods, startSpider and
 * stopSpider. Each crawl refuses to begin while the flag is set and clears it in finally.
 * startSpider leaves the flag set until stopSpider clears it. showStatus turns the counters that
 * startSpider resets into the figures the view prints, and updateConfig writes changes into the
 * shared SpiderConfig.
 */
package com.welratec.controller;

import com.welratec.exception.NetworkException;
import com.welratec.exception.ParseException;
import com.welratec.model.Book;
import com.welratec.model.HotSearch;
import com.welratec.model.Movie;
import com.welratec.model.SpiderConfig;
import com.welratec.service.BaiduHotSearchSpider;
import com.welratec.service.DataStorageService;
import com.welratec.service.DoubanBookSpider;
import com.welratec.service.DoubanMovieSpider;
import com.welratec.view.ConsoleView;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 爬虫主控制器
 * 负责爬虫的启动、停止、状态管理
 */
public class SpiderController {
    private static final Logger logger = LoggerFactory.getLogger(SpiderController.class);

    private final SpiderConfig config;
    private final ConsoleView view;
    /**
     * Guard read by every crawl method and by startSpider and stopSpider; showStatus also reports
     * it as the running state.
     */
    private final AtomicBoolean isRunning;
    /**
     * These counters are reset by startSpider and read by showStatus; each performCrawling call
     * adds one to pagesCrawled and to totalRequests.
     */
    private final AtomicInteger pagesCrawled;
    private final AtomicInteger totalRequests;
    private final AtomicInteger failedRequests;

    // 爬虫服务
    private DoubanBookSpider doubanBookSpider;
    private DoubanMovieSpider doubanMovieSpider;
    private BaiduHotSearchSpider baiduHotSearchSpider;
    private DataStorageService storageService;

    // 缓存的爬取数据（用于保存功能）
    private List<Book> books;
    /**
     * Each cache stays null until its crawl call returns; a crawl call that throws leaves the
     * previous list in place.
     */
    private List<Movie> movies;
    private List<HotSearch> hotSearches;

    /**
     * 构造函数
     * 
     * @param config 爬虫配置
     * @param view 控制台视图
     */
    public SpiderController(SpiderConfig config, ConsoleView view) {
        this.config = config;
        this.view = view;
        // Everything starts at zero and false, so showStatus before any run reports 0 pages, not
        // running and a 0 success rate.
        this.isRunning = new AtomicBoolean(false);
        this.pagesCrawled = new AtomicInteger(0);
        this.totalRequests = new AtomicInteger(0);
        this.failedRequests = new AtomicInteger(0);

        // 初始化服务
        this.doubanBookSpider = new DoubanBookSpider();
        this.doubanMovieSpider = new DoubanMovieSpider();
        this.baiduHotSearchSpider = new BaiduHotSearchSpider();
        this.storageService = new DataStorageService();
    }

    /**
     * 爬取豆瓣读书Top榜单
     * 
     * @param limit 爬取数量
     */
    public void crawlDoubanBooks(int limit) {
        // A call made while the flag is set only shows an error and returns, leaving the earlier
        // run and its cached data untouched.
        if (isRunning.get()) {
            view.showError("爬虫已经在运行中");
            return;
        }

        isRunning.set(true);
        view.showInfo("=== 开始爬取豆瓣读书 Top" + limit + " ===");

        try {
            // The cache is assigned before display and saving, so if showBooks or saveBooks
            // throws, the fetched list is still kept for later saves.
            books = doubanBookSpider.crawlHotBooks(limit);
            view.showBooks(books);
            // 自动保存数据
            storageService.saveBooks(books);
            logger.info("书籍数据已自动保存");
        } catch (NetworkException e) {
            logger.error("网络异常 - {}", e.getMessage());
            view.showError("网络错误: " + e.getMessage());
        } catch (ParseException e) {
            // Parse failures are logged with their source and element; any other exception,
            // including one thrown by display or saving, falls to the generic handler below.
            logger.error("解析异常 - Source: {}, Element: {}, Message: {}",
                    e.getSource(), e.getElement(), e.getMessage());
            view.showError("解析错误: " + e.getMessage());
        } catch (Exception e) {
            logger.error("爬取豆瓣读书失败", e);
            view.showError("爬取失败: " + e.getMessage());
        } finally {
            // The flag is cleared on every exit path, so an exception never leaves later crawls
            // locked out.
            isRunning.set(false);
        }
    }

    /**
     * 爬取豆瓣电影Top250
     */
    public void crawlDoubanMovies() {
        if (isRunning.get()) {
            view.showError("爬虫已经在运行中");
            return;
        }

        isRunning.set(true);
        view.showInfo("=== 开始爬取豆瓣电影 Top250 ===");

        try {
            // Same sequence as the book crawl (cache, show, save) with the same error handling and
            // flag release, but this one takes no limit.
            movies = doubanMovieSpider.crawlTop250();
            view.showMovies(movies);
            // 自动保存数据
            storageService.saveMovies(movies);
            logger.info("电影数据已自动保存");
        } catch (NetworkException e) {
            logger.error("网络异常 - {}", e.getMessage());
            view.showError("网络错误: " + e.getMessage());
        } catch (ParseException e) {
            logger.error("解析异常 - Source: {}, Element: {}, Message: {}",
                    e.getSource(), e.getElement(), e.getMessage());
            view.showError("解析错误: " + e.getMessage());
        } catch (Exception e) {
            logger.error("爬取豆瓣电影失败", e);
            view.showError("爬取失败: " + e.getMessage());
        } finally {
            isRunning.set(false);
        }
    }

    /**
     * 爬取百度热搜
     * 
     * @param limit 爬取数量
     */
    public void crawlBaiduHotSearch(int limit) {
        if (isRunning.get()) {
            view.showError("爬虫已经在运行中");
            return;
        }

        isRunning.set(true);
        view.showInfo("=== 开始爬取百度热搜 Top" + limit + " ===");

        try {
            // Same pattern again with a limit, caching the result in hotSearches.
            hotSearches = baiduHotSearchSpider.crawlHotSearch(limit);
            view.showHotSearch(hotSearches);
            // 自动保存数据
            storageService.saveHotSearch(hotSearches);
            logger.info("热搜数据已自动保存");
        } catch (NetworkException e) {
            logger.error("网络异常 - {}", e.getMessage());
            view.showError("网络错误: " + e.getMessage());
        } catch (ParseException e) {
            logger.error("解析异常 - Source: {}, Element: {}, Message: {}",
                    e.getSource(), e.getElement(), e.getMessage());
            view.showError("解析错误: " + e.getMessage());
        } catch (Exception e) {
            logger.error("爬取百度热搜失败", e);
            view.showError("爬取失败: " + e.getMessage());
        } finally {
            isRunning.set(false);
        }
    }

    /**
     * 保存所有数据
     */
    public void saveAllData() {
        StringBuilder result = new StringBuilder();

        // All three saves run unconditionally with whatever each cache holds, which is null for
        // any list whose crawl has not run.
        String booksPath = storageService.saveBooks(books);
        String moviesPath = storageService.saveMovies(movies);
        String hotSearchPath = storageService.saveHotSearch(hotSearches);

        // A null path means that save reported no file, so its line is left out; if all three are
        // null the view gets an empty string, and the last line has no trailing newline.
        if (booksPath != null) {
            result.append("书籍: ").append(booksPath).append("\n");
        }
        if (moviesPath != null) {
            result.append("电影: ").append(moviesPath).append("\n");
        }
        if (hotSearchPath != null) {
            result.append("热搜: ").append(hotSearchPath);
        }

        view.showInfo(result.toString());
    }

    /**
     * 保存书籍数据
     * 
     * @param filename 文件名
     */
    public void saveBooks(String filename) {
        // Writes the cached list under the caller's filename; when the service returns null,
        // nothing is shown.
        String path = storageService.saveBooks(books, filename);
        if (path != null) {
            view.showInfo("书籍数据已保存到: " + path);
        }
    }

    /**
     * 保存电影数据
     * 
     * @param filename 文件名
     */
    public void saveMovies(String filename) {
        String path = storageService.saveMovies(movies, filename);
        if (path != null) {
            view.showInfo("电影数据已保存到: " + path);
        }
    }

    /**
     * 保存热搜数据
     * 
     * @param filename 文件名
     */
    public void saveHotSearch(String filename) {
        String path = storageService.saveHotSearch(hotSearches, filename);
        if (path != null) {
            view.showInfo("热搜数据已保存到: " + path);
        }
    }

    /**
     * 列出已保存的文件
     */
    public void listSavedFiles() {
        // A relative path, so it resolves against the process working directory.
        File dataDir = new File("data");
        if (!dataDir.exists()) {
            view.showInfo("数据目录不存在");
            return;
        }

        // listFiles returns null when the path is not a readable directory, and the next check
        // treats that like an empty folder; only names ending in ".csv" are kept, in the order the
        // file system returns them.
        File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".csv"));
        if (files == null || files.length == 0) {
            view.showInfo("没有已保存的数据文件");
            return;
        }

        StringBuilder sb = new StringBuilder("\n已保存的数据文件:\n");
        for (File file : files) {
            long size = file.length();
            // Integer division truncates: 1023 bytes shows as "1023 B", 2047 as "1 KB", and
            // 5,500,000 as "5 MB" (5,500,000 / 1024 = 5371, then / 1024 = 5).
            String sizeStr = size < 1024 ? size + " B"
                    : size < 1024 * 1024 ? size / 1024 + " KB"
                            : size / 1024 / 1024 + " MB";
            sb.append("  ").append(file.getName()).append(" (").append(sizeStr).append(")\n");
        }
        view.showInfo(sb.toString());
    }

    /**
     * 启动爬虫
     * 
     * @param url 目标URL
     */
    public void startSpider(String url) {
        if (isRunning.get()) {
            view.showError("爬虫已经在运行中");
            return;
        }

        // Nothing in this method clears the flag afterwards. After a start, every crawl and any
        // further start are refused until stopSpider runs.
        isRunning.set(true);
        // The counters reset on each start, so showStatus reflects only the latest run.
        pagesCrawled.set(0);
        totalRequests.set(0);
        failedRequests.set(0);

        view.showInfo("=== 爬虫启动 ===");
        logger.info("目标URL: {}", url);
        // Thread count and timeout are only logged here; nothing in this method passes them on.
        logger.info("线程数: {}", config.getThreadCount());
        logger.info("超时时间: {}ms", config.getTimeout());
        logger.info("开始抓取...");

        // 模拟爬取过程
        performCrawling(url);

        view.showInfo("=== 爬虫任务完成 ===");
    }

    /**
     * 执行爬取操作（模拟）
     * 
     * @param url 目标URL
     */
    private void performCrawling(String url) {
        // 模拟连接服务器
        logger.info("连接服务器: {}", url);
        // Each step is only logged, and one call adds exactly one request and one page before the
        // fixed result count goes to the view.
        logger.info("发送HTTP请求...");

        // 模拟请求
        totalRequests.incrementAndGet();
        pagesCrawled.incrementAndGet();

        logger.info("接收响应: 200 OK");
        logger.info("解析HTML内容...");
        logger.info("提取数据...");
        logger.info("保存到数据库...");
        logger.info("页面已处理: {}", pagesCrawled.get());

        // 显示爬取结果
        view.showCrawlingResult(url, 10);
    }

    /**
     * 停止爬虫
     */
    public void stopSpider() {
        // Its only effect is clearing the flag after the running check; the remaining lines just
        // report progress.
        if (!isRunning.get()) {
            view.showError("爬虫未在运行");
            return;
        }

        isRunning.set(false);
        view.showInfo("正在停止爬虫...");

        // 模拟停止过程
        logger.info("保存当前进度...");
        logger.info("关闭网络连接...");
        logger.info("释放资源...");

        view.showInfo("=== 爬虫已停止 ===");
    }

    /**
     * 显示爬虫状态
     */
    public void showStatus() {
        // 计算成功率
        double successRate = 0;
        // The guard avoids dividing by zero before any request. For example, 4 requests with 1
        // failure give (4 - 1) / 4.0 * 100 = 75.0, and the double cast keeps the fraction from
        // truncating to 0.
        if (totalRequests.get() > 0) {
            successRate = ((totalRequests.get() - failedRequests.get()) / (double) totalRequests.get()) * 100;
        }

        // 内存使用量（MB）
        Runtime runtime = Runtime.getRuntime();
        // Used heap in whole megabytes, truncated: 50,000,000 bytes / 1024 / 1024 gives 47.
        int memoryUsage = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024 / 1024);

        view.showStatus(pagesCrawled.get(), isRunning.get(), successRate, memoryUsage);
    }

    /**
     * 更新配置
     * 
     * @param key   配置键
     * @param value 配置值
     */
    public void updateConfig(String key, String value) {
        try {
            // An unknown key returns before showConfig, so only the error appears. Numeric keys go
            // through Integer.parseInt, so a value such as "abc" lands in the
            // NumberFormatException handler with the config unchanged.
            switch (key) {
                case "thread.count":
                    config.setThreadCount(Integer.parseInt(value));
                    break;
                case "timeout":
                    config.setTimeout(Integer.parseInt(value));
                    break;
                case "retry.count":
                    config.setRetryCount(Integer.parseInt(value));
                    break;
                case "user.agent":
                    config.setUserAgent(value);
                    break;
                default:
                    view.showError("未知配置项: " + key);
                    return;
            }
            view.showConfig(key, value);
        } catch (NumberFormatException e) {
            view.showError("无效的数值: " + value);
        }
    }

    /**
     * 显示当前配置
     */
    public void showConfig() {
        // Only the header and footer go to the view; the values themselves are written to the
        // logger.
        view.showInfo("=== 当前配置 ===");
        logger.info("线程数: {}", config.getThreadCount());
        logger.info("超时时间: {}ms", config.getTimeout());
        logger.info("重试次数: {}", config.getRetryCount());
        logger.info("User-Agent: {}", config.getUserAgent());
        logger.info("起始URL: {}", config.getStartUrl());
        view.showInfo("================");
    }

    /**
     * 检查爬虫是否运行中
     * 
     * @return 是否运行中
     */
    public boolean isRunning() {
        return isRunning.get();
    }

    // 缓存数据的访问方法
    public List<Book> getBooks() {
        // Returns the cached list itself, or null, so the caller shares it with the save methods.
        return books;
    }

    public List<Movie> getMovies() {
        return movies;
    }

    public List<HotSearch> getHotSearches() {
        return hotSearches;
    }

    /**
     * A replaced cache is what the later save methods write out.
     */
    public void setBooks(List<Book> books) {
        this.books = books;
    }

    public void setMovies(List<Movie> movies) {
        this.movies = movies;
    }

    public void setHotSearches(List<HotSearch> hotSearches) {
        this.hotSearches = hotSearches;
    }
}
