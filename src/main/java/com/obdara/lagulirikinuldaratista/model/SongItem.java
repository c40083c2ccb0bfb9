package com.obdara.lagulirikinuldaratista.model;

import java.io.Serializable;

/** One song of the server's list: id, title and the url of its file. */
public class SongItem implements Serializable {

    private final int id;
    private final String title;
    private final String url;

    public SongItem(int id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
