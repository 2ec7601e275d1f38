/*
 * Implements the "status" console command: it logs the call and has the shared spider controller
 * show its current status.
 */
package com.welratec.command;

import com.welratec.controller.ControllerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 状态命令 - 查看爬虫状态
 */
public class StatusCommand implements Command {
    private static final Logger logger = LoggerFactory.getLogger(StatusCommand.class);

    @Override
    public String getName() {
        return "status";
    }

    @Override
    public String getDescription() {
        return "查看爬虫状态";
    }

    @Override
    public void execute(String[] args) {
        logger.info("执行 status 命令");
        // The factory builds the controller on first use, so this works even before any crawl has
        // run and then reports zeroed counters.
        ControllerFactory.getSpiderController().showStatus();
    }
}
