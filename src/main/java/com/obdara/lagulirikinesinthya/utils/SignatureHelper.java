package com.obdara.lagulirikinesinthya.utils;

import android.util.Base64;

import java.security.MessageDigest;

/** Builds the "cat_ext" value: Base64 of the SHA-256 of the package name. */
public class SignatureHelper {

    public byte[] sign(String pkg) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(pkg.getBytes("UTF-8"));
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
