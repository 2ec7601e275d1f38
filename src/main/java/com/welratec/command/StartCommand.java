/*
 * The start command takes an optional URL in args[1], uses a fixed default address when none is
 * given, logs it, and hands it to the spider controller's startSpider.
 */
package com.welratec.command;

import com.welratec.controller.ControllerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 启动命令
 */
public class StartCommand implements Command {

    private static final Logger logger = LoggerFactory.getLogger(StartCommand.class);

    @Override
    public String getName() {
        return "start";
    }

    @Override
    public String getDescription() {
        return "启动爬虫任务";
    }

    @Override
    public void execute(String[] args) {
        String url = "https://example.com";
        // The second argument is passed as typed, with no format check, and any later arguments
        // are ignored.
        if (args.length > 1) {
            url = args[1];
        }

        logger.info("执行 start 命令，URL: {}", url);
        ControllerFactory.getSpiderController().startSpider(url);
    }
}
