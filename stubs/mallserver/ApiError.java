// Part of the backend stand-in (see MallServer): an error reply {code, message}.
package mallserver;

public class ApiError extends RuntimeException {
    public static final int FAIL = 0;
    public static final int NOT_LOGGED_IN = 301;
    public static final int NOT_FOUND = 500;

    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiError(String message) {
        this(FAIL, message);
    }
}
