/*
 * Handles the config command: args[1] picks an action, where show and set go to the spider
 * controller fetched from ControllerFactory on each call, list logs the known keys, and a missing
 * or unknown action shows help through the console view. args[0] holds the command word and is not
 * read.
 */
package com.welratec.command;

import com.welratec.controller.ControllerFactory;
import com.welratec.view.ConsoleView;
import com.welratec.view.ViewFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 配置命令
 */
public class ConfigCommand implements Command {

    private static final Logger logger = LoggerFactory.getLogger(ConfigCommand.class);
    private final ConsoleView view;

    /**
     * One console view is created per command instance and reused by both help paths.
     */
    public ConfigCommand() {
        this.view = ViewFactory.createConsoleView();
    }

    @Override
    public String getName() {
        return "config";
    }

    @Override
    public String getDescription() {
        return "配置爬虫参数";
    }

    @Override
    public void execute(String[] args) {
        if (args.length < 2) {
            showHelp();
            return;
        }

        String action = args[1];

        switch (action) {
            case "show":
                ControllerFactory.getSpiderController().showConfig();
                break;
            case "set":
                // set needs args[2] as the key and args[3] as the value, so fewer than four
                // entries log the usage line and stop before the controller is touched; entries
                // after args[3] are ignored.
                if (args.length < 4) {
                    logger.error("用法: config set <key> <value>");
                    view.showHelp();
                    return;
                }
                ControllerFactory.getSpiderController()
                        .updateConfig(args[2], args[3]);
                break;
            case "list":
                listConfig();
                break;
            default:
                logger.error("未知操作: {}", action);
                showHelp();
                break;
        }
    }

    /**
     * These keys are fixed text that is only logged; updateConfig receives whatever key was typed,
     * whether or not it appears here.
     */
    private void listConfig() {
        logger.info("可配置的参数:");
        logger.info("  - thread.count : 线程数");
        logger.info("  - timeout      : 超时时间(ms)");
        logger.info("  - retry.count  : 重试次数");
        logger.info("  - user.agent   : User-Agent");
    }

    private void showHelp() {
        view.showHelp();
    }
}
