/*
 * Mutable record of one crawled book with plain getters and setters and no validation, so unset
 * numbers stay 0 and strings null. DataStorageService writes its five fields as one CSV row, a
 * null one as an empty cell, and ConsoleView prints them on one line.
 */
package com.welratec.model;

/**
 * 书籍信息
 */
public class Book {

    private String title;
    private String author;
    private double rating;
    private int commentCount;
    private String summary;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
