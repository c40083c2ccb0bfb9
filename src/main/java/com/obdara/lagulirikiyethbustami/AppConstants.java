package com.obdara.lagulirikiyethbustami;

public class AppConstants {

    /**
     * Extra that carries the Song to enqueue for download. It differs from "Data_Mp3_Track", which
     * the queue request and the cancel request carry.
     */
    public static final String DATA_MP3_TRACK = "Enqueue_Mp3_Track";
}
