/*
 * One hot search entry: a keyword and its 1-based rank, which the spider numbers in the order the
 * entries are kept.
 */
package com.welratec.model;

/**
 * 热搜条目
 */
public class HotSearch {

    private int rank;
    private String keyword;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
