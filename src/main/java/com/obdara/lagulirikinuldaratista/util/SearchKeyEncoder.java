package com.obdara.lagulirikinuldaratista.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchKeyEncoder {

    /** The text URL-encoded (UTF-8), to be put in a query. */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
