/*
 * Console command named stop: executing it logs the call and tells the controller from
 * ControllerFactory to stop its spider task; any arguments are ignored.
 */
package com.welratec.command;

import com.welratec.controller.ControllerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 停止命令 - 停止爬虫任务
 */
public class StopCommand implements Command {
    private static final Logger logger = LoggerFactory.getLogger(StopCommand.class);

    @Override
    public String getName() {
        return "stop";
    }

    @Override
    public String getDescription() {
        return "停止爬虫任务";
    }

    @Override
    public void execute(String[] args) {
        logger.info("执行 stop 命令");
        ControllerFactory.getSpiderController().stopSpider();
    }
}
