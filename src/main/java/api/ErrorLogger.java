package api;

import android.util.Log;

/**
 * Records failures of background work (network calls and the like): writes them to the log and
 * keeps the most recent one.
 */
public final class ErrorLogger {
    private static final String TAG = "ErrorLogger";
    private static final ErrorLogger INSTANCE = new ErrorLogger();

    private volatile Throwable lastError;

    private ErrorLogger() {
    }

    public static ErrorLogger getInstance() {
        return INSTANCE;
    }

    public void log(Throwable error) {
        String message = error == null ? "null error" : String.valueOf(error.getMessage());
        Log.e(TAG, message, error);
        lastError = error;
    }

    /**
     * The last error passed to log, or null when none was logged yet.
     */
    public Throwable getLastError() {
        return lastError;
    }
}
