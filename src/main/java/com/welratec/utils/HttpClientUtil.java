/*
 * Fetches one page with Jsoup under a fixed browser user agent and a 10-second timeout, optionally
 * rerouted to a mirror named by a system property. Jsoup is told not to throw on HTTP errors, so
 * this method itself turns any status outside 200 to 299, and any I/O failure, into an unchecked
 * NetworkException built from the requested target.
 */
package com.welratec.utils;

import com.welratec.exception.NetworkException;

import java.io.IOException;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTTP 工具类
 */
public class HttpClientUtil {

    private static final Logger logger = LoggerFactory.getLogger(HttpClientUtil.class);
    private static final String USER_AGENT =
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36";
    private static final int TIMEOUT_MS = 10000;

    /**
     * Returns the page body. With the system property spider.mirror set (e.g.
     * http://localhost:8089), https://HOST/PATH?QUERY is fetched as MIRROR/HOST/PATH?QUERY.
     */
    public static String fetchHtml(String url) {
        String mirror = System.getProperty("spider.mirror");
        // An http URL is never rerouted, which lets a test reach a local port directly.
        String target = mirror != null && url.startsWith("https://") ? mirror + "/" + url.substring(8) : url;
        logger.debug("请求: {}", target);
        try {
            Connection.Response response = Jsoup.connect(target)
                    .userAgent(USER_AGENT)
                    .timeout(TIMEOUT_MS)
                    .ignoreHttpErrors(true)
                    .execute();
            if (response.statusCode() < 200 || response.statusCode() >= 300) {
                throw new NetworkException(target, response.statusCode());
            }
            return response.body();
        } catch (IOException e) {
            throw new NetworkException(target, e.toString(), e);
        }
    }
}
