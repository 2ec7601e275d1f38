/*
 * Mutable record of one chart movie with no checks on its values. ConsoleView prints the stored
 * rank after Top, so an unset rank shows as Top0, and DataStorageService writes the four fields as
 * one CSV row.
 */
package com.welratec.model;

/**
 * 电影信息
 */
public class Movie {

    private int rank;
    private String title;
    private double rating;
    private String director;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }
}
