/*
 * Runs a task again each time it throws, sleeping between attempts with a delay that doubles up to
 * a five-second cap. Every overload funnels into the Supplier form with three arguments, which
 * holds the loop. Runnable tasks are wrapped to return null. When all attempts fail, a
 * RuntimeException carries the last failure as its cause. Interrupting the sleep ends the retries
 * at once.
 */
package com.welratec.utils;

import com.welratec.exception.NetworkException;

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 重试工具类
 * 提供自动重试功能，支持指数退避策略
 */
public class RetryUtils {
    
    private static final Logger logger = LoggerFactory.getLogger(RetryUtils.class);
    
    /**
     * 默认最大尝试次数
     */
    private static final int DEFAULT_MAX_RETRIES = 3;
    
    /**
     * 默认初始延迟时间（毫秒）
     */
    private static final long DEFAULT_DELAY_MS = 1000;
    
    /**
     * 最大延迟时间（毫秒）
     */
    private static final long MAX_DELAY_MS = 5000;
    
    /**
     * 执行带重试的任务
     * 
     * @param task 要执行的任务
     * @param <T> 返回类型
     * @return 执行结果
     */
    public static <T> T executeWithRetry(Supplier<T> task) {
        // Defaults to three attempts in total, with one second before the second attempt.
        return executeWithRetry(task, DEFAULT_MAX_RETRIES, DEFAULT_DELAY_MS);
    }
    
    /**
     * 执行带重试的任务
     * 
     * @param task 要执行的任务
     * @param maxRetries 最大尝试次数
     * @param <T> 返回类型
     * @return 执行结果
     */
    public static <T> T executeWithRetry(Supplier<T> task, int maxRetries) {
        return executeWithRetry(task, maxRetries, DEFAULT_DELAY_MS);
    }
    
    /**
     * 执行带重试的任务
     * 
     * @param task 要执行的任务
     * @param maxRetries 最大尝试次数
     * @param initialDelayMs 初始延迟时间（毫秒）
     * @param <T> 返回类型
     * @return 执行结果
     */
    public static <T> T executeWithRetry(Supplier<T> task, int maxRetries, long initialDelayMs) {
        // maxRetries counts every attempt, including the first, not only the retries. If it is
        // zero or less, the loop never runs and the method throws with a null cause.
        int attempts = 0;
        long delayMs = initialDelayMs;
        Exception lastException = null;
        
        while (attempts < maxRetries) {
            attempts++;
            try {
                logger.debug("执行任务，第 {}/{} 次尝试", attempts, maxRetries);
                return task.get();
            } catch (NetworkException e) {
                lastException = e;
                logger.warn("网络异常 (第{}次尝试): {}", attempts, e.getMessage());
                
                // No sleep follows the final attempt, so a failing call with defaults waits 1000ms
                // plus 2000ms and no more.
                if (attempts < maxRetries) {
                    try {
                        logger.info("等待 {}ms 后重试...", delayMs);
                        // With five attempts and a 1000ms start, the waits are 1000, 2000, 4000
                        // and then 5000, because the cap stops further doubling.
                        Thread.sleep(delayMs);
                        
                        // 指数退避，下次延迟加倍，但不超过最大值
                        delayMs = Math.min(delayMs * 2, MAX_DELAY_MS);
                    } catch (InterruptedException ie) {
                        // Restores the interrupt flag cleared by sleep so callers can still see
                        // the interrupt, then abandons the remaining attempts.
                        Thread.currentThread().interrupt();
                        throw new RuntimeException("重试被中断", ie);
                    }
                }
            } catch (Exception e) {
                // Any other exception is retried exactly like a NetworkException; only the log
                // message differs.
                lastException = e;
                logger.warn("执行异常 (第{}次尝试): {}", attempts, e.getMessage());
                
                if (attempts < maxRetries) {
                    try {
                        logger.info("等待 {}ms 后重试...", delayMs);
                        Thread.sleep(delayMs);
                        delayMs = Math.min(delayMs * 2, MAX_DELAY_MS);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                        throw new RuntimeException("重试被中断", ie);
                    }
                }
            }
        }
        
        // Reached only after every attempt threw.
        logger.error("任务在 {} 次尝试后失败", maxRetries);
        throw new RuntimeException("任务执行失败，已重试 " + maxRetries + " 次", lastException);
    }
    
    /**
     * 执行带重试的任务（void类型）
     * 
     * @param task 要执行的任务
     */
    public static void executeWithRetry(Runnable task) {
        executeWithRetry(task, DEFAULT_MAX_RETRIES, DEFAULT_DELAY_MS);
    }
    
    /**
     * 执行带重试的任务（void类型）
     * 
     * @param task 要执行的任务
     * @param maxRetries 最大尝试次数
     */
    public static void executeWithRetry(Runnable task, int maxRetries) {
        executeWithRetry(task, maxRetries, DEFAULT_DELAY_MS);
    }
    
    /**
     * 执行带重试的任务（void类型）
     * 
     * @param task 要执行的任务
     * @param maxRetries 最大尝试次数
     * @param initialDelayMs 初始延迟时间（毫秒）
     */
    public static void executeWithRetry(Runnable task, int maxRetries, long initialDelayMs) {
        // Adapts the Runnable into a Supplier so the same retry loop applies, and discards the
        // null result.
        executeWithRetry(() -> {
            task.run();
            return null;
        }, maxRetries, initialDelayMs);
    }
}
