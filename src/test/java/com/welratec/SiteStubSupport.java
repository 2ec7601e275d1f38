package com.welratec;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Starts stubs/SiteStub.java once per test run, on a free localhost port with the data below, and
 * points spider.mirror at it. Book i is titled 书籍i by 作者i, rated 7.0 + i/10 by i*100 raters;
 * movie i is 电影i by 导演i; hot item i is 热搜i. Item 1 of books and movies holds a quote.
 */
public final class SiteStubSupport {

    public static final int BOOKS = 25;
    public static final int MOVIES = 27;
    public static final int HOTS = 5;

    private static Process stub;

    private SiteStubSupport() {
    }

    public static synchronized void start() throws IOException {
        if (stub != null) {
            return;
        }
        List<String> lines = new ArrayList<>();
        for (int i = 1; i <= BOOKS; i++) {
            String title = i == 1 ? "他说\"好\",再见" : "书籍" + i;
            lines.add(String.format(Locale.ROOT, "book\t%s\t作者%d / 2010-%d / 出版社 / 30.00元 / 平装\t%.1f\t%d",
                    title, i, i, 7 + i / 10.0, i * 100));
        }
        for (int i = 1; i <= MOVIES; i++) {
            String title = i == 1 ? "电影\"一\"" : "电影" + i;
            lines.add(String.format(Locale.ROOT, "movie\t%s\t导演: 导演%d   主演: 演员%d\t%.1f", title, i, i, 7 + i / 10.0));
        }
        for (int i = 1; i <= HOTS; i++) {
            lines.add("hot\t热搜" + i);
        }
        Path data = Files.write(Paths.get("stub-data.tsv"), lines, StandardCharsets.UTF_8);

        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        String source = Paths.get(System.getProperty("basedir"), "stubs", "SiteStub.java").toString();
        stub = new ProcessBuilder(java, source, "0", data.toString()).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
        String line = new BufferedReader(new InputStreamReader(stub.getInputStream(), StandardCharsets.UTF_8)).readLine();
        if (line == null || !line.contains(" on ")) {
            throw new IOException("SiteStub did not start: " + line);
        }
        System.setProperty("spider.mirror", line.substring(line.indexOf(" on ") + 4).trim());
    }

    public static void deleteDataDir() {
        File[] files = new File("data").listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        new File("data").delete();
    }
}
