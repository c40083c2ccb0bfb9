package com.obdara.lagulirikinesinthya;

public class Config {
    /** Extra carrying the Song to enqueue in AudioDownloadService (not "Data_Mp3_Track"). */
    public static final String SEND_ID = "Send_Mp3_Song";
}
