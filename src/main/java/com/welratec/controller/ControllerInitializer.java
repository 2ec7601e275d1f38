/*
 * Builds a spider controller from a fixed default configuration and a console view obtained from
 * the view factory.
 */
package com.welratec.controller;

import com.welratec.model.SpiderConfig;
import com.welratec.view.ConsoleView;
import com.welratec.view.ViewFactory;

/**
 * 控制器初始化器
 * 负责初始化整个应用程序的控制器层
 */
public class ControllerInitializer {
    
    /**
     * 创建并初始化控制器
     * 
     * @return 初始化后的SpiderController
     */
    public SpiderController createController() {
        // 创建配置
        SpiderConfig config = new SpiderConfig();
        // Five threads, a 30000 ms timeout (the controller logs it in milliseconds) and three
        // retries; updateConfig can change any of these later.
        config.setThreadCount(5);
        config.setTimeout(30000);
        config.setRetryCount(3);
        config.setUserAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64)");
        
        // 创建视图
        ConsoleView view = ViewFactory.createConsoleView();
        
        // 创建控制器
        return new SpiderController(config, view);
    }
}
