/*
 * Serves both as a Gson target for server data and as an ObjectBox entity, so its fields must stay
 * types that ObjectBox can store.
 */
package com.valsavia.voicechange.vo;

import java.io.Serializable;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * One audio: an album item from the server (url is http) or a saved work (url is a local path).
 */
@Entity
public class AudioVO implements Serializable {
    /**
     * ObjectBox assigns the id on put when it is 0, so new objects leave it unset.
     */
    @Id
    private long id;
    private String name;
    private String url;
    /**
     * Kept as a plain value, not an ObjectBox relation.
     */
    private long album_id;
    private String album_name;
    /**
     * Camel-cased, unlike the other fields, so Gson fills it only from a sortIndex key; otherwise
     * it stays 0.
     */
    private int sortIndex;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(long album_id) {
        this.album_id = album_id;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }
}
