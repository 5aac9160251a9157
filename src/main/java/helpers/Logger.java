/*
 * Writes debug-level log lines; a null message is logged as the text "null".
 */
package helpers;

import android.util.Log;

/**
 * Debug logging through android.util.Log.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
