package com.obdara.lagulirikiyethbustami.utils;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

/**
 * Values read by PackageVerifier; changing either one alters what isValidPackage accepts.
 */
public class SecretKeys {

    // value that PackageVerifier.isValidPackage expects to build
    public static String expectedSignature = "com.muzBa4PuJlgU3LlL55OgGhzw===stamiExt==";

    // AES-encrypted text, decrypted with PackageVerifier.middlePart
    public static String encryptedKey = "0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc=";

    // Decrypts encryptedKey using PackageVerifier.middlePart as the password; null on failure
    public static String decryptKey() {
        String clearText = null;
        try {
            // middlePart is the password, so it and encryptedKey must change together.
            clearText = AESCrypt.decrypt(PackageVerifier.middlePart, encryptedKey);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return clearText;
    }
}
