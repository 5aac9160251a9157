package api;

/**
 * Thrown by the API requests when the server answers with a non-2xx status; code is the HTTP
 * status and body the response text (may be empty).
 */
public class ApiException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public final int code;
    public final String body;

    public ApiException(int code, String body) {
        super("HTTP " + code + (body == null || body.isEmpty() ? "" : ": " + body));
        this.code = code;
        this.body = body;
    }
}
