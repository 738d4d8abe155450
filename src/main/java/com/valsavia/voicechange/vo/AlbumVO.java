/*
 * Holds one album as Gson reads it from the server, with snake_case fields that match the JSON
 * keys and plain getters and setters. It is Serializable, and so is AudioVO, the type of its item
 * list, so the whole album can be written with Java serialization.
 */
package com.valsavia.voicechange.vo;

import java.io.Serializable;
import java.util.List;

/**
 * An album from the server (JSON keys = field names). vip 0 means free.
 */
public class AlbumVO implements Serializable {
    private long album_id;
    private String name;
    private String author;
    /**
     * Held as a long, so counts above the int range still fit.
     */
    private long play_count;
    private String img_url;
    private String author_img_url;
    private int vip;
    /**
     * Null when the JSON lacks the key, because Gson then leaves the field unset.
     */
    private List<AudioVO> audio_items;

    public long getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(long album_id) {
        this.album_id = album_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public long getPlay_count() {
        return play_count;
    }

    public void setPlay_count(long play_count) {
        this.play_count = play_count;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getAuthor_img_url() {
        return author_img_url;
    }

    public void setAuthor_img_url(String author_img_url) {
        this.author_img_url = author_img_url;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public List<AudioVO> getAudio_items() {
        // Returns the stored list itself, so changes made through it alter this album.
        return audio_items;
    }

    public void setAudio_items(List<AudioVO> audio_items) {
        this.audio_items = audio_items;
    }
}
