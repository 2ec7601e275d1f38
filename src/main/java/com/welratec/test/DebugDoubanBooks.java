/*
 * Fetches the Douban book chart page and prints diagnostics to find which CSS selectors match its
 * book entries. The HTML is fetched once, its start is printed, and Jsoup then parses it for each
 * candidate selector's match count and the first subject links.
 */
package com.welratec.test;

import com.welratec.utils.HttpClientUtil;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 调试豆瓣书籍解析
 */
public class DebugDoubanBooks {
    public static void main(String[] args) {
        String url = "https://book.douban.com/chart?sub_type=1";
        System.out.println("抓取URL: " + url);
        
        String html = HttpClientUtil.fetchHtml(url);
        // A null or empty response ends the run here, before the substring and parse steps below
        // run on it.
        if (html == null || html.isEmpty()) {
            System.out.println("HTML为空!");
            return;
        }
        
        System.out.println("HTML长度: " + html.length());
        
        // 打印前2000字符看看结构
        System.out.println("\n=== HTML前2000字符 ===");
        // Math.min keeps substring in range when the page is shorter than 2000 characters.
        System.out.println(html.substring(0, Math.min(2000, html.length())));
        
        Document doc = Jsoup.parse(html);
        
        // 尝试各种选择器
        System.out.println("\n\n=== 尝试各种选择器 ===");
        String[] selectors = {
            "tr.item",
            ".chart-item",
            ".book-item",
            "[class*=item]",
            "ul.list-view li",
            ".subject-item",
            ".info",
            ".DoubanBook",
            "li[class*=item]",
            "div[class*=item]",
            "table tr"
        };
        
        // Only the match counts are printed, so a selector is judged by whether its count fits the
        // number of books on the chart.
        for (String sel : selectors) {
            Elements els = doc.select(sel);
            System.out.println(sel + " -> " + els.size() + " 个元素");
        }
        
        // 查找指向 subject 页面的链接
        System.out.println("\n=== 查找包含特定文本的元素 ===");
        Elements links = doc.select("a[href*='/subject/']");
        System.out.println("找到 " + links.size() + " 个 subject 链接");
        
        // Prints at most five links, or fewer if fewer matched, with each text cut to its first 50
        // characters.
        for (int i = 0; i < Math.min(5, links.size()); i++) {
            Element link = links.get(i);
            System.out.println("  " + link.text().substring(0, Math.min(50, link.text().length())));
        }
    }
}
