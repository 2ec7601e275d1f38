/*
 * Holds one process-wide spider controller in a static field and builds it lazily through
 * ControllerInitializer the first time it is requested.
 */
package com.welratec.controller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 控制器工厂
 * 负责创建和管理控制器实例
 */
public class ControllerFactory {
    private static final Logger logger = LoggerFactory.getLogger(ControllerFactory.class);
    
    private static SpiderController spiderController;
    
    /**
     * 初始化控制器
     */
    public static void initController() {
        // The null check makes repeated calls reuse the existing controller instead of replacing
        // it and losing its cached lists and counters.
        if (spiderController == null) {
            spiderController = new ControllerInitializer().createController();
            logger.info("控制器初始化完成");
        }
    }
    
    /**
     * 获取爬虫控制器实例
     * 
     * @return SpiderController实例
     */
    public static SpiderController getSpiderController() {
        if (spiderController == null) {
            initController();
        }
        return spiderController;
    }
}
