/*
 * End-to-end tests of the command layer: each test types a console line into CommandExecutor,
 * captures what it prints, and checks the controller's data and the CSV files under data. The
 * local site from SiteStubSupport starts once for all tests. Before each test the lists are
 * cleared, a running task is stopped and the data folder is removed, so tests do not depend on
 * their order. Expected values follow the generated data; for example, book 22 is rated 7.0 +
 * 22/10 = 9.2 with 22 × 100 = 2200 ratings.
 */
package com.welratec.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.SiteStubSupport;
import com.welratec.controller.ControllerFactory;
import com.welratec.controller.SpiderController;
import com.welratec.model.Book;
import com.welratec.model.HotSearch;
import com.welratec.model.Movie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each job driven as the console drives it: a typed line through CommandExecutor, against the
 * stand-in sites.
 */
class CommandExecutorTest {

    private final CommandExecutor executor = new CommandExecutor();
    private final SpiderController controller = ControllerFactory.getSpiderController();

    @BeforeAll
    static void startStub() throws IOException {
        SiteStubSupport.start();
    }

    @BeforeEach
    void reset() {
        // Null is the never-crawled state that the list-hint and save-nothing checks expect.
        controller.setBooks(null);
        controller.setMovies(null);
        controller.setHotSearches(null);
        // A task left running by startStatusAndStop would make later crawl commands refuse to run.
        if (controller.isRunning()) {
            controller.stopSpider();
        }
        // Crawls save their CSVs, so files from an earlier test must go before this test's file
        // checks.
        SiteStubSupport.deleteDataDir();
    }

    /**
     * Runs one console line and returns what it printed, log lines included.
     */
    private String run(String line) {
        PrintStream original = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // System.out is swapped for a buffer and restored in finally even if the command throws.
        // The default charset is used for both writing and decoding, so Chinese text survives the
        // round trip.
        System.setOut(new PrintStream(buffer, true, Charset.defaultCharset()));
        try {
            executor.execute(line);
        } finally {
            System.setOut(original);
        }
        String output = buffer.toString(Charset.defaultCharset());
        original.print(output);
        return output;
    }

    private static List<String> csv(String name) throws IOException {
        return Files.readAllLines(Paths.get("data", name), StandardCharsets.UTF_8);
    }

    @Test
    void crawlBooksParsesFieldsAcrossTwoPagesAndSavesCsv() throws IOException {
        // 22 is more than one local page of 20 books, so the crawl has to request page 2, and the
        // last book comes from there.
        run("crawl books 22");

        List<Book> books = controller.getBooks();
        assertEquals(22, books.size());
        Book last = books.get(21);
        assertEquals("书籍22", last.getTitle());
        assertEquals("作者22", last.getAuthor());
        assertEquals(9.2, last.getRating());
        assertEquals(2200, last.getCommentCount());

        List<String> rows = csv("books.csv");
        assertEquals(23, rows.size());
        assertTrue(rows.get(22).startsWith("书籍22,作者22,9.2,2200,"), rows.get(22));
    }

    @Test
    void crawlMoviesRanksAcrossTwoPages() throws IOException {
        // No N is given, so the default limit applies and must cover all 27 generated movies: one
        // page of 25 plus a page of 2.
        run("crawl movies");

        List<Movie> movies = controller.getMovies();
        assertEquals(SiteStubSupport.MOVIES, movies.size());
        for (int i = 0; i < movies.size(); i++) {
            assertEquals(i + 1, movies.get(i).getRank());
        }
        // Index 25 is the first movie on the second page, so its rank 26 shows that numbering
        // continues across pages. In the CSV it is row 26 because row 0 is the header.
        Movie movie = movies.get(25);
        assertEquals("电影26", movie.getTitle());
        assertEquals("导演26", movie.getDirector());
        assertEquals(9.6, movie.getRating());
        assertEquals("26,电影26,9.6,导演26", csv("movies.csv").get(26));
    }

    @Test
    void crawlHotSearchTakesTheFirstN() throws IOException {
        run("crawl hotsearch 3");

        List<HotSearch> hot = controller.getHotSearches();
        assertEquals(3, hot.size());
        assertEquals(3, hot.get(2).getRank());
        assertEquals("热搜3", hot.get(2).getKeyword());
        assertEquals(List.of("rank,keyword", "1,热搜1", "2,热搜2", "3,热搜3"), csv("hotsearch.csv"));
    }

    @Test
    void crawlAllFetchesEverySource() throws IOException {
        // Each source uses its default limit, which must cover 25 books, 27 movies and 5 hot
        // items; each CSV then holds that many rows plus a header.
        run("crawl all");

        assertEquals(SiteStubSupport.BOOKS, controller.getBooks().size());
        assertEquals(SiteStubSupport.MOVIES, controller.getMovies().size());
        assertEquals(SiteStubSupport.HOTS, controller.getHotSearches().size());
        assertEquals(SiteStubSupport.BOOKS + 1, csv("books.csv").size());
        assertEquals(SiteStubSupport.MOVIES + 1, csv("movies.csv").size());
        assertEquals(SiteStubSupport.HOTS + 1, csv("hotsearch.csv").size());
    }

    @Test
    void listShowsCrawledDataOrAHint() {
        assertTrue(run("list books").contains("请先执行 crawl books"));

        run("crawl hotsearch 2");
        String output = run("list all");
        assertTrue(output.contains("暂无电影数据"));
        assertTrue(output.contains("共 2 条"));
        assertTrue(output.contains("2. 热搜2"));
    }

    @Test
    void saveWritesOnlyCrawledData() throws IOException {
        run("save books");
        assertFalse(Files.exists(Paths.get("data", "books.csv")));

        run("crawl books 3");
        run("crawl hotsearch 2");
        // The crawls already saved their CSVs, so the folder is cleared to prove that the
        // following files come from save itself.
        SiteStubSupport.deleteDataDir();
        run("save books");
        assertEquals(4, csv("books.csv").size());
        run("save books mine.csv");
        assertEquals(4, csv("mine.csv").size());

        SiteStubSupport.deleteDataDir();
        run("save all");
        assertEquals(4, csv("books.csv").size());
        assertEquals(3, csv("hotsearch.csv").size());
        // Movies were never crawled, so save all skips them instead of writing a header-only file.
        assertFalse(Files.exists(Paths.get("data", "movies.csv")));

        String files = run("save files");
        assertTrue(files.contains("books.csv ("));
        assertTrue(files.contains("hotsearch.csv ("));
    }

    @Test
    void loadListsSavedCsvFiles() {
        assertTrue(run("load").contains("data 目录不存在"));

        run("crawl hotsearch 2");
        Path saved = Paths.get("data", "hotsearch.csv");
        assertTrue(run("load").contains("hotsearch.csv (" + saved.toFile().length() + " B)"));
    }

    @Test
    void startStatusAndStop() {
        run("start http://localhost/");
        assertTrue(controller.isRunning());
        assertTrue(run("status").contains("运行中"));

        // While a task runs, crawl is refused and stores nothing, so the hot search list stays
        // null.
        assertTrue(run("crawl hotsearch 2").contains("爬虫已经在运行中"));
        assertNull(controller.getHotSearches());

        run("stop");
        assertFalse(controller.isRunning());
        assertTrue(run("stop").contains("爬虫未在运行"));
    }

    @Test
    void configSetKeepsOldValueOnBadInput() {
        run("config set thread.count 10");
        assertTrue(run("config show").contains("线程数: 10"));

        // A non-number and an unknown key are each rejected with a message, and the timeout keeps
        // the value it had, 30000 ms.
        assertTrue(run("config set timeout abc").contains("无效的数值: abc"));
        assertTrue(run("config set foo 1").contains("未知配置项: foo"));
        String shown = run("config show");
        assertTrue(shown.contains("超时时间: 30000ms"));
        assertTrue(run("config list").contains("retry.count"));
    }

    @Test
    void helpAndUnknownCommand() {
        assertTrue(run("help").contains("crawl hotsearch [N]"));

        String output = run("frobnicate");
        assertTrue(output.contains("未知命令: frobnicate"));
        assertTrue(output.contains("config set <k> <v>"));
    }

    @Test
    void promptEndsAtEndOfInput() {
        InputStream original = System.in;
        // Empty stdin gives the prompt loop end of input at once. The preemptive 10-second timeout
        // fails the test, rather than letting it hang, if main keeps waiting for a line.
        System.setIn(new ByteArrayInputStream(new byte[0]));
        try {
            assertTimeoutPreemptively(Duration.ofSeconds(10), () -> SpiderRunner.main(new String[0]));
        } finally {
            System.setIn(original);
        }
    }
}
