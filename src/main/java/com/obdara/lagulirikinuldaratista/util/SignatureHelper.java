package com.obdara.lagulirikinuldaratista.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Builds the cat_ext value: Base64 of the SHA-256 of the package name. */
public class SignatureHelper {

    public byte[] getSignature(String packageName) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        return MessageDigest.getInstance("SHA-256").digest(packageName.getBytes("UTF-8"));
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
