// Part of the backend stand-in (see MallServer): one request's form fields, files and user.
package mallserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {

    public static class Upload {
        public final String name;
        public final String filename;
        public final byte[] bytes;

        Upload(String name, String filename, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    private final Store store;
    private final Map<String, List<String>> fields = new LinkedHashMap<>();
    public final List<Upload> uploads = new ArrayList<>();

    Req(Store store, String contentType, byte[] body, String query) {
        this.store = store;
        parseForm(query);
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""), body);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            add(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private void add(String key, String value) {
        if (key.endsWith("[]")) {
            key = key.substring(0, key.length() - 2);
        }
        List<String> values = fields.get(key);
        if (values == null) {
            fields.put(key, values = new ArrayList<>());
        }
        values.add(value);
    }

    private void parseMultipart(String boundary, byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = headerValue(head, "name");
            String filename = headerValue(head, "filename");
            if (filename != null) {
                uploads.add(new Upload(name, filename, content.getBytes(StandardCharsets.ISO_8859_1)));
            } else if (name != null) {
                add(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerValue(String head, String key) {
        int at = head.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean has(String name) {
        String value = str(name);
        return value != null && !value.isEmpty();
    }

    /** The field's value, or null when it wasn't sent. */
    public String str(String name) {
        List<String> values = fields.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String str(String name, String fallback) {
        return has(name) ? str(name) : fallback;
    }

    /** A field the call can't do without. */
    public String need(String name, String message) {
        if (!has(name)) {
            throw new ApiError(message);
        }
        return str(name);
    }

    public int integer(String name, int fallback) {
        try {
            return has(name) ? (int) Double.parseDouble(str(name)) : fallback;
        } catch (NumberFormatException e) {
            throw new ApiError("参数错误: " + name);
        }
    }

    public double number(String name, double fallback) {
        try {
            return has(name) ? Double.parseDouble(str(name)) : fallback;
        } catch (NumberFormatException e) {
            throw new ApiError("参数错误: " + name);
        }
    }

    /** name[] fields (or repeated name fields), or one comma-separated name field. */
    public List<String> list(String name) {
        List<String> values = fields.get(name);
        List<String> result = new ArrayList<>();
        if (values == null) {
            return result;
        }
        for (String value : values) {
            if (values.size() == 1) {
                for (String one : value.split(",")) {
                    if (!one.isEmpty()) {
                        result.add(one);
                    }
                }
            } else if (!value.isEmpty()) {
                result.add(value);
            }
        }
        return result;
    }

    public int page() {
        return Math.max(1, integer("page", 1));
    }

    /** The user of the token field; 301 when there is none or it is unknown. */
    public Row user() {
        Row user = userOrNull();
        if (user == null) {
            throw new ApiError(ApiError.NOT_LOGGED_IN, "请先登录");
        }
        return user;
    }

    public Row userOrNull() {
        String token = str("token");
        return token == null || token.isEmpty() ? null : store.table("user").first("token", token);
    }
}
