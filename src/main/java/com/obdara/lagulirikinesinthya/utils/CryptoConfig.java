/*
 * Holds an expected token and an AES-encrypted key; decryptKey decrypts the key through AESCrypt
 * with PackageChecker.infix as password and returns null if decryption throws.
 */
package com.obdara.lagulirikinesinthya.utils;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class CryptoConfig {
    public static String validToken = "com.muzBa4PuJlgU3LlL55OgGhzw===nthyaExt==";

    public static String cipherText = "0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc=";

    public static String decryptKey(){
        String mSeedKeyString = null;
        try {
            mSeedKeyString = AESCrypt.decrypt(PackageChecker.infix,cipherText);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        return mSeedKeyString;
    }

}
