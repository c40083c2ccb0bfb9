package com.obdara.lagulirikinesinthya.utils;

import android.content.Context;

public class PackageChecker {

    public static String suffix = "Ext==";
    public static String infix = "zBa4PuJlgU3LlL55OgGhzw===";
    private Context context;

    public PackageChecker(Context context) {

        this.context = context;

    }

    // Builds a token from the package name and the decrypted key and compares it with the expected one
    public boolean isPackageValid() {
        String packageName = context.getPackageName();
        // The package name needs at least six characters, or substring throws. A null key from
        // decryptKey enters the token as the text "null", so the comparison then fails.
        String checksum = packageName.substring(0, 6) + CryptoConfig.decryptKey() + packageName.substring(packageName.length() - 5, packageName.length()) + PackageChecker.suffix;

        if (checksum.equals(CryptoConfig.validToken))
            return true;
        else
            return false;
    }

}
