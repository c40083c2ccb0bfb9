package com.obdara.lagulirikinesinthya.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class QueryEncoder {

    /** The text URL-encoded (UTF-8) for use inside a URL. */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
