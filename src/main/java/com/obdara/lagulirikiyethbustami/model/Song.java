/*
 * Holds one song's id, title and URL, plus the local path set after download. Serializable lets it
 * travel as an intent extra.
 */
package com.obdara.lagulirikiyethbustami.model;

import java.io.Serializable;

/**
 * One song of the server's list; filePath is the local file once downloaded.
 */
public class Song implements Serializable {

    /**
     * Boxed, so it may be null and must be compared with equals.
     */
    private Integer id;
    private String title;
    private String url;
    private String filePath;

    public Song(Integer id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
