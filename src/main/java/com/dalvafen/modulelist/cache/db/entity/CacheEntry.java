package com.dalvafen.modulelist.cache.db.entity;

/**
 * One cached entry of an account: a title and subtitle to show and the JSON it was made from.
 */
public class CacheEntry {

    private String title;
    private String subtitle;
    private String json;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getJson() {
        return json;
    }
}
