/*
 * One past search, its text and time; toString gives the bare text, which is null after the empty
 * constructor.
 */
package com.evvovia.trafficjam.domain;

public class Search {
    private int id = 0;
    private String date = "";//搜索时间
    private String search;//搜索内容

    public Search() {
    }

    public Search(String date, String search) {
        this.date = date;
        this.search = search;
    }

    @Override
    public String toString() {
        return search;
    }
}
