/*
 * Checks the app's package name by joining its first six and last five characters around the
 * decrypted key, adding tailPart, and comparing the result with SecretKeys.expectedSignature.
 */
package com.obdara.lagulirikiyethbustami.utils;

import android.content.Context;

public class PackageVerifier {

    public static String middlePart = "zBa4PuJlgU3LlL55OgGhzw===";
    public static String tailPart = "Ext==";

    private Context context;

    public PackageVerifier(Context context) {
        this.context = context;
    }

    /**
     * A package name under six characters makes substring throw, and a null key joins as "null".
     */
    public boolean isValidPackage() {
        String packageName = context.getPackageName();

        // first 6 characters of the package name + decrypted text + last 5 characters
        // + tailPart must equal SecretKeys.expectedSignature

        String head = packageName.substring(0,6);
        String tail = packageName.substring(packageName.length()-5, packageName.length());

        String body = SecretKeys.decryptKey();
        String combinedName = head + body + tail + tailPart;
        if (combinedName.equals(SecretKeys.expectedSignature)) {
            return true;
        }
        return false;
    }

}
