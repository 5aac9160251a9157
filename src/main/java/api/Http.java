/*
 * get and both post overloads all lead to execute. execute opens one HttpURLConnection, writes an
 * optional JSON body serialized with Utils.gson(), and parses a 2xx answer with the same Gson into
 * the requested type. url builds the absolute address and is also used by ImagesRequestBuilder to
 * resolve relative paths. Every call blocks its thread, which is why the request classes run them
 * inside Observables.
 */
package api;

import android.content.Context;

import com.evvetia.axus.Application;
import com.evvetia.axus.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import helpers.Utils;

/**
 * Blocking JSON-over-HTTP calls shared by the request classes. Paths are resolved against the
 * api_base_url string resource (read from the given context, or from the Application when none is
 * given); the auth code, when given, goes in the Authorization header.
 * A non-2xx answer throws ApiException.
 */
final class Http {
    /**
     * A connect or read timeout surfaces as an IOException from execute.
     */
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    private Http() {
    }

    /**
     * GET sends no body, because execute writes one only when jsonBody is non-null.
     */
    static <T> T get(String path, String authCode, Type responseType) throws IOException {
        return execute("GET", url(null, path), authCode, null, responseType);
    }

    static <T> T post(String path, String authCode, Object body, Type responseType) throws IOException {
        return post(null, path, authCode, body, responseType);
    }

    static <T> T post(Context context, String path, String authCode, Object body, Type responseType)
            throws IOException {
        return execute("POST", url(context, path), authCode, Utils.gson().toJson(body), responseType);
    }

    /**
     * The base URL with path appended; a leading "/" on the path is dropped so it stays relative.
     */
    static String url(Context context, String path) {
        Context resources = context != null ? context : Application.getInstance();
        String base = resources.getString(R.string.api_base_url);
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        // For example, base "b" with path "//x" gives "b/x". A null path yields just the base with
        // its trailing slash.
        String relative = path == null ? "" : path;
        while (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        return base + relative;
    }

    private static <T> T execute(String method, String url, String authCode, String jsonBody,
                                 Type responseType) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setRequestProperty("Accept", "application/json");
            // An empty auth code is treated the same as none.
            if (authCode != null && !authCode.isEmpty()) {
                connection.setRequestProperty("Authorization", authCode);
            }

            if (jsonBody != null) {
                byte[] bytes = jsonBody.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // A fixed length makes the connection send a Content-Length header and stream the
                // bytes without buffering the body again.
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }

            // getResponseCode sends the request if it has not been sent yet and then reads the
            // status.
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                // The error stream can be null, and readFully turns that into an empty body
                // string.
                throw new ApiException(code, readFully(connection.getErrorStream()));
            }
            String response = readFully(connection.getInputStream());
            // An empty 2xx body can parse to null, which is why ItineraryRequest replaces a null
            // result with an empty list.
            return Utils.gson().fromJson(response, responseType);
        } finally {
            // This runs on success and on every exception, ApiException included.
            connection.disconnect();
        }
    }

    /**
     * Reads to the end of the stream in 8192-byte chunks and decodes the bytes as UTF-8. The
     * try-with-resources closes the stream even when a read fails.
     */
    private static String readFully(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int read;
            while ((read = stream.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
