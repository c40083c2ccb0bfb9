package com.obdara.lagulirikiyethbustami.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchEncoder {

    /** The search text URL-encoded (UTF-8) for use inside a URL. */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
