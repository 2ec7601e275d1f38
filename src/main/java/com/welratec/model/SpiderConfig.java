/*
 * Mutable crawler settings behind getters and setters. No setter checks its argument, so a zero or
 * negative thread count, timeout or retry count is stored as given, and any range must be enforced
 * by the caller; the start URL has a getter but no setter.
 */
package com.welratec.model;

/**
 * 爬虫配置
 */
public class SpiderConfig {

    private int threadCount;
    /**
     * In milliseconds.
     */
    private int timeout;
    private int retryCount;
    private String userAgent;
    /**
     * Read by showConfig; nothing sets it, so it stays null.
     */
    private String startUrl;

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getStartUrl() {
        return startUrl;
    }
}
