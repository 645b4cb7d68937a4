/*
 * Wraps one news item of any type under a String type label. The two-argument constructor sets
 * only that pair, leaving _id, dataid and createdAt null, since no method assigns them.
 */
package com.telverio.sportelos.gameon.model.home;

import java.util.Date;

public class NewsModel {

    String _id;

    String newsType;

    /**
     * Typed as Object, so readers must cast it to its concrete type before use.
     */
    Object newsItem;

    String dataid;

    Date createdAt;

    public NewsModel() {

    }

    public NewsModel(String newsType, Object item) {
        this.newsType = newsType;
        this.newsItem = item;
    }

    public String get_id() {
        return _id;
    }

    public String getDataid() {
        return dataid;
    }

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public Object getNewsItem() {
        return newsItem;
    }

    public void setNewsItem(Object newsItem) {
        this.newsItem = newsItem;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
