// Plain stand-in of io.vov.vitamio's library check, written for this app from its callers.
// The stand-in ships no native library, so there is nothing to check: it always says the libraries are there.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

    public static boolean checkVitamioLibs(Activity activity) {
        return true;
    }
}
