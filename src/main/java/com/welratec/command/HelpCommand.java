/*
 * Prints the full command reference for the console through the logger, one info call per line,
 * and ignores its arguments. The upper part is a bordered box grouping commands by purpose, with
 * square brackets marking optional arguments and angle brackets marking required ones. Below it,
 * outside the box, come worked examples. Nothing is returned or changed; the output depends only
 * on the logger's configuration.
 */
package com.welratec.command;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 帮助命令
 */
public class HelpCommand implements Command {

    private static final Logger logger = LoggerFactory.getLogger(HelpCommand.class);

    @Override
    public String getName() {
        return "help";
    }

    @Override
    public String getDescription() {
        return "显示帮助信息";
    }

    /**
     * args is never read, so help crawl prints exactly the same text as help.
     */
    @Override
    public void execute(String[] args) {
        // The top border is written with Unicode escapes and starts with a newline, so the box
        // begins on its own line after any prefix the log pattern adds to the message.
        logger.info("\n\u250c\u2500 Spider \u591a\u529f\u80fd\u722c\u866b\u6846\u67b6 \u5e2e\u52a9 \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2510");
        // Each row's trailing spaces are padded by hand. When a description is edited, the padding
        // must be adjusted to keep the right-hand bar in place, and CJK characters usually take
        // two terminal columns, so counting characters alone will not line it up.
        logger.info("│                                                            │");
        logger.info("│  【数据爬取命令】                                            │");
        // The default of 50 stated here and in the hotsearch row matches the fallback in
        // CrawlCommand, so changing one without the other makes the help text disagree with
        // behaviour.
        logger.info("│    crawl books [N]      爬取豆瓣读书 Top N (默认50)          │");
        logger.info("│    crawl movies         爬取豆瓣电影 Top250                 │");
        logger.info("│    crawl hotsearch [N]  爬取百度热搜 Top N (默认50)         │");
        logger.info("│    crawl all            爬取所有数据源                     │");
        logger.info("│                                                            │");
        logger.info("│  【数据保存命令】                                            │");
        // Square brackets here mean SaveCommand treats the filename as optional and passes null to
        // the controller when it is left out.
        logger.info("│    save books [fname]   保存书籍数据到文件                  │");
        logger.info("│    save movies [fname]  保存电影数据到文件                 │");
        logger.info("│    save hotsearch [fn]  保存热搜数据到文件                 │");
        logger.info("│    save all             保存所有已爬取的数据               │");
        logger.info("│    save files           列出已保存的文件                  │");
        logger.info("│                                                            │");
        logger.info("│  【数据加载命令】                                            │");
        logger.info("│    load books <fname>   从文件加载书籍数据                  │");
        logger.info("│    load movies <fname>  从文件加载电影数据                  │");
        logger.info("│    load hotsearch <fn>  从文件加载热搜数据                  │");
        logger.info("│                                                            │");
        logger.info("│  【数据列表命令】                                            │");
        logger.info("│    list books           显示已爬取的书籍                    │");
        logger.info("│    list movies          显示已爬取的电影                   │");
        logger.info("│    list hotsearch       显示已爬取的热搜                   │");
        logger.info("│    list all             显示所有已爬取的数据               │");
        logger.info("│                                                            │");
        logger.info("│  【控制命令】                                                │");
        // The url is optional because StartCommand uses its own default address when no second
        // argument is given.
        logger.info("│    start [url]          启动爬虫任务                       │");
        logger.info("│    stop                 停止爬虫任务                      │");
        logger.info("│    status               查看爬虫运行状态                  │");
        logger.info("│                                                            │");
        logger.info("│  【配置命令】                                                │");
        // Only show and set are listed here, although ConfigCommand also accepts a list action.
        logger.info("│    config show          显示当前配置                      │");
        logger.info("│    config set <k> <v>   设置配置项                       │");
        logger.info("│                                                            │");
        logger.info("│  【其他】                                                    │");
        logger.info("│    help                 显示帮助信息                       │");
        logger.info("│    exit                 退出程序                           │");
        logger.info("│                                                            │");
        // The bottom border is also written with Unicode escapes and closes the box opened on the
        // first line.
        logger.info("\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2518");
        // The leading newline puts the examples heading on a fresh line below the box, and each
        // empty-string call that follows logs a blank separator line between example groups.
        logger.info("\n使用示例:");
        logger.info("  爬取数据:");
        logger.info("    crawl books 50       # 爬取豆瓣读书Top50");
        logger.info("    crawl movies          # 爬取豆瓣电影Top250");
        logger.info("    crawl hotsearch 50    # 爬取百度热搜Top50");
        logger.info("    crawl all             # 爬取所有数据");
        logger.info("");
        logger.info("  保存和加载:");
        logger.info("    save all              # 保存所有数据到文件");
        logger.info("    save books my.json    # 保存书籍到指定文件");
        logger.info("    save files            # 查看已保存的文件");
        logger.info("    load books my.json    # 加载书籍数据");
        logger.info("");
        logger.info("  查看数据:");
        logger.info("    list books            # 查看已爬取的书籍");
        logger.info("    list movies           # 查看已爬取的电影");
        logger.info("");
        logger.info("  配置:");
        // The example key thread.count is one of the keys that config list names in ConfigCommand.
        logger.info("    config set thread.count 10  # 设置线程数");
    }
}
