/*
 * Answers folder paths from a Context that setContext stores in a static field. Both path methods
 * read that same field, so setContext has to run before either is called.
 */
package es.fentavex.hydra;

import android.content.Context;

import java.io.File;

/**
 * Paths of the application's folders, for the engine and the services.
 */
public final class FileSystem {

    private static Context mContext;

    private FileSystem() {
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    // The files folder, without a trailing separator
    public static String applicationSupportDirectory() {
        // There is no null guard here, so setContext must already have been called.
        return mContext.getFilesDir().getAbsolutePath();
    }

    // The cache folder, with a trailing separator; null before setContext
    public static String cacheDirectory() {
        if (mContext == null) {
            return null;
        }
        // The separator is appended here: a cache folder of /a/cache comes back as /a/cache/.
        return getCacheDir(mContext).getAbsolutePath() + "/";
    }

    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }
}
