/*
 * Crawls the local site from SiteStubSupport with the book and movie spiders and reads their
 * exportToJson output back with Jackson, so the output must be valid JSON. The first generated
 * book and movie hold double quotes, so getting the exact title back shows the quotes were
 * escaped. The book test also expects the second item to have rank 2 and 200 ratings, that is 2 ×
 * 100.
 */
package com.welratec.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welratec.SiteStubSupport;

import java.io.IOException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SpiderJsonExportTest {

    private final ObjectMapper mapper = new ObjectMapper();

    @BeforeAll
    static void startStub() throws IOException {
        SiteStubSupport.start();
    }

    @Test
    void bookExportIsValidJsonWithQuotesEscaped() throws IOException {
        DoubanBookSpider spider = new DoubanBookSpider();
        spider.crawlHotBooks(2);

        JsonNode books = mapper.readTree(spider.exportToJson());
        assertEquals(2, books.size());
        assertEquals("他说\"好\",再见", books.get(0).get("title").asText());
        assertEquals(2, books.get(1).get("rank").asInt());
        assertEquals(200, books.get(1).get("commentCount").asInt());
    }

    @Test
    void movieExportIsValidJsonWithQuotesEscaped() throws IOException {
        DoubanMovieSpider spider = new DoubanMovieSpider();
        spider.crawlTop250();

        JsonNode movies = mapper.readTree(spider.exportToJson());
        assertEquals(SiteStubSupport.MOVIES, movies.size());
        assertEquals("电影\"一\"", movies.get(0).get("title").asText());
        assertEquals("导演1", movies.get(0).get("director").asText());
    }
}
