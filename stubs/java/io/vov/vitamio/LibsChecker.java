// Stand-in for Vitamio (io.vov.vitamio): the check for Vitamio's native decoder libraries.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
    /**
     * The stand-in plays through the platform's player, which every device has, so no library
     * ever needs installing and the activity can go on.
     */
    public static boolean checkVitamioLibs(Activity context) {
        return true;
    }
}
