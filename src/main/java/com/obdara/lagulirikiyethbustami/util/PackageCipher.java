package com.obdara.lagulirikiyethbustami.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds the "cat_ext" value of the song list request: Base64 of the SHA-256 of the package name.
 */
public class PackageCipher {

    public byte[] encrypt(String pkg) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(pkg.getBytes());
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
