package com.obdara.lagulirikiyethbustami;

public class AppConstants {

    /**
     * Extra that carries the Song to enqueue for download. It differs from "Data_Mp3_Track": the
     * service swaps any intent holding "Data_Mp3_Track" (the queue request and the cancel request)
     * for a broadcast before the worker sees it.
     */
    public static final String DATA_MP3_TRACK = "Enqueue_Mp3_Track";
}
