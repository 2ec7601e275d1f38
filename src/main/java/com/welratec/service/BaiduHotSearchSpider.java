/*
 * Fetches the realtime hot search board as HTML through HttpClientUtil, parses it with Jsoup and
 * turns each board entry that holds a title element into a HotSearch until the limit is reached.
 * Ranks are counted from 1 over the entries kept, so a skipped entry leaves no gap. Any failure is
 * logged and passed on to the caller.
 */
package com.welratec.service;

import com.welratec.model.HotSearch;
import com.welratec.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Crawls Baidu's realtime hot search board.
 */
public class BaiduHotSearchSpider extends AbstractSpider<HotSearch> implements Spider<HotSearch> {

    private static final Logger logger = LoggerFactory.getLogger(BaiduHotSearchSpider.class);
    private static final String REALTIME_URL = "https://top.baidu.com/board?tab=realtime";
    private static final int DEFAULT_LIMIT = 50;

    @Override
    public String getSourceName() {
        return "百度热搜";
    }

    @Override
    public int getDefaultLimit() {
        return DEFAULT_LIMIT;
    }

    /**
     * The page is fetched whatever the limit. With a limit of 0 or less the loop breaks at once
     * and an empty list comes back, and a limit of 3 over five usable entries gives ranks 1 to 3.
     */
    public List<HotSearch> crawlHotSearch(int limit) {
        List<HotSearch> hotSearches = new ArrayList<>();
        logger.info("开始爬取百度热搜 Top{}...", limit);

        try {
            String html = HttpClientUtil.fetchHtml(REALTIME_URL);
            // Each board entry is a div whose class contains "category-wrap".
            Elements entries = Jsoup.parse(html).select("div[class*=category-wrap]");
            if (entries.isEmpty()) {
                logger.warn("百度热搜页面没有找到热搜条目");
                return hotSearches;
            }

            for (Element entry : entries) {
                if (hotSearches.size() >= limit) {
                    break;
                }
                Element title = entry.selectFirst("div.c-single-text-ellipsis");
                if (title == null) {
                    continue;
                }
                HotSearch hotSearch = new HotSearch();
                hotSearch.setRank(hotSearches.size() + 1);
                hotSearch.setKeyword(title.text().trim());
                hotSearches.add(hotSearch);
            }

            logger.info("百度热搜爬取完成，共获取 {} 条热搜", hotSearches.size());
        } catch (Exception e) {
            logger.error("爬取百度热搜时出错", e);
            // This compiles without a throws clause because the try block can only throw unchecked
            // exceptions, such as the NetworkException from fetchHtml.
            throw e;
        }

        return hotSearches;
    }
}
