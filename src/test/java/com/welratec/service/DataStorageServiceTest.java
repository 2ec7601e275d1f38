/*
 * Unit tests of DataStorageService that write into the data folder under the working directory.
 * One saves a book whose title holds quotes and a comma and whose summary holds a line break; it
 * expects both cells quoted with inner quotes doubled and the path data/books.csv returned. The
 * other expects null for an empty list and for null.
 */
package com.welratec.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.welratec.model.Book;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

class DataStorageServiceTest {

    private final DataStorageService service = new DataStorageService();

    @Test
    void quotesFieldsWithCommaQuoteOrLineBreak() throws IOException {
        Book book = new Book();
        book.setTitle("他说\"好\",再见");
        book.setAuthor("作者");
        book.setRating(9.1);
        book.setCommentCount(10);
        book.setSummary("第一行\n第二行");

        String path = service.saveBooks(List.of(book));

        assertEquals(Paths.get("data", "books.csv").toString(), path);
        assertEquals("title,author,rating,commentCount,summary\n"
                + "\"他说\"\"好\"\",再见\",作者,9.1,10,\"第一行\n第二行\"\n",
                Files.readString(Paths.get(path), StandardCharsets.UTF_8));
    }

    @Test
    void nothingToSaveReturnsNull() {
        assertNull(service.saveMovies(List.of()));
        assertNull(service.saveHotSearch(null));
    }
}
