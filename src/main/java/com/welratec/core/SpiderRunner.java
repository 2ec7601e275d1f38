/*
 * Program entry point that either runs a fixed crawl-and-save sequence once or runs a read-eval
 * loop over console input. Both paths call ControllerFactory.initController before anything that
 * uses controllers. The batch path then calls the spider controller directly, while the
 * interactive path hands each line to a CommandExecutor held in a static field.
 */
package com.welratec.core;

import com.welratec.controller.ControllerFactory;
import com.welratec.view.ConsoleView;
import com.welratec.view.ViewFactory;

import java.util.Scanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpiderRunner {

    private static final Logger logger = LoggerFactory.getLogger(SpiderRunner.class);

    /**
     * Assigned only in interactive mode; it stays null on the one-click path.
     */
    private static CommandExecutor executor;

    public static void main(String[] args) {
        ConsoleView view = ViewFactory.createConsoleView();
        
        // Only the first argument is read, case-insensitively: oneclick, ONECLICK and OneClick all
        // select batch mode, and any other argument or none starts the prompt.
        if (args.length > 0 && "oneclick".equalsIgnoreCase(args[0])) {
            runOneClickMode(view);
        } else {
            runInteractiveMode(view);
        }
    }

    private static void runOneClickMode(ConsoleView view) {
        logger.info("\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2557");
        logger.info("\u2551      Spider \u591a\u529f\u80fd\u722c\u866b\u6846\u67b6 v2.0          \u2551");
        logger.info("\u2551      \u4e00\u952e\u722c\u53d6\u6a21\u5f0f                        \u2551");
        logger.info("\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u255d");
        
        ControllerFactory.initController();
        
        // A single try covers all steps, so an exception in any step skips every later step,
        // including the save.
        try {
            view.showInfo("=== 开始一键爬取所有数据 ===\n");
            
            view.showInfo(">>> 第1步：爬取豆瓣读书 Top50...");
            ControllerFactory.getSpiderController().crawlDoubanBooks(50);
            
            view.showInfo("\n>>> 第2步：爬取豆瓣电影 Top250...");
            ControllerFactory.getSpiderController().crawlDoubanMovies();
            
            view.showInfo("\n>>> 第3步：爬取百度热搜 Top50...");
            ControllerFactory.getSpiderController().crawlBaiduHotSearch(50);
            
            view.showInfo("\n=== 数据爬取完成，开始保存... ===");
            ControllerFactory.getSpiderController().saveAllData();
            
            view.showInfo("\n=== 数据保存完成 ===");
            view.showInfo("=== 一键爬取执行完毕！ ===\n");
            
        } catch (Exception e) {
            logger.error("一键爬取出错: ", e);
            view.showError("执行失败: " + e.getMessage());
        }
        
        // Reached after success and after a caught failure alike, so the process exit status is 0
        // in both cases.
        System.exit(0);
    }

    private static void runInteractiveMode(ConsoleView view) {
        view.showWelcome();
        
        ControllerFactory.initController();
        // Built after initController, the same order the batch path uses of initializing
        // controllers before use.
        executor = new CommandExecutor();
        
        executor.showHelp();
        
        Scanner scanner = new Scanner(System.in);
        
        while (true) {
            try {
                System.out.print("\nspider> ");
                // End of input ends the prompt.
                if (!scanner.hasNextLine()) {
                    // Breaking out returns from main; apart from this, the loop ends only when
                    // execute handles exit or quit.
                    break;
                }
                String input = scanner.nextLine();
                
                if (input == null || input.trim().isEmpty()) {
                    continue;
                }
                
                executor.execute(input);
                
            } catch (Exception e) {
                // Catching here keeps one bad line from ending the session; the loop then prints
                // the prompt again.
                logger.error("发生错误: ", e);
            }
        }
    }
}
