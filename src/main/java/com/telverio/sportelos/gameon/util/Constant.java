/*
 * Holds the app's folder paths on shared external storage, built once when the class loads from
 * getExternalStorageDirectory.
 */
package com.telverio.sportelos.gameon.util;

import android.os.Environment;

import java.io.File;

/**
 * App-wide folder paths. dirTemp lives inside dirHome; it is emptied at every start
 * (SplashScreenActivity) and holds camera captures and screenshots shared through the FileProvider.
 */
public class Constant {

    public static final String dirHome = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "SportelosGameon";

    /**
     * A subfolder, so emptying dirTemp leaves the rest of dirHome untouched.
     */
    public static final String dirTemp = dirHome + File.separator + "temp";
}
