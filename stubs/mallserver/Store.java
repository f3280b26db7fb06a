// Part of the backend stand-in (see MallServer): the in-memory store, seeded from the seed-*.json
// files with what an admin enters in the back office; SMS codes and uploaded files are kept here too.
package mallserver;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    private final Map<String, Table> tables = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final File uploadDir;
    /** The system config the admin sets (sys conf flags, limits). */
    public final Row config = new Row();

    public Store() {
        try {
            uploadDir = Files.createTempDirectory("mall-uploads").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Loads seed-NAME.json: {"table": [rows...], ...}; the rows of "config" go into config.
     */
    public void seed(String name) {
        try (Reader reader = new InputStreamReader(Store.class.getResourceAsStream("seed-" + name + ".json"),
                StandardCharsets.UTF_8)) {
            Map<String, List<Row>> seed = MallServer.GSON.fromJson(reader,
                    new TypeToken<LinkedHashMap<String, List<Row>>>() { }.getType());
            for (Map.Entry<String, List<Row>> entry : seed.entrySet()) {
                for (Row row : entry.getValue()) {
                    for (Map.Entry<String, Object> value : row.entrySet()) {
                        // JSON numbers come in as doubles: whole ones are kept as ints, so they go out as 1, not 1.0
                        if (value.getValue() instanceof Double && (Double) value.getValue() == Math.rint((Double) value.getValue())) {
                            value.setValue(((Double) value.getValue()).intValue());
                        }
                    }
                    if ("config".equals(entry.getKey())) {
                        config.putAll(row);
                    } else {
                        table(entry.getKey()).insert(row);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public Table table(String name) {
        Table table = tables.get(name);
        if (table == null) {
            tables.put(name, table = new Table());
        }
        return table;
    }

    /** Makes and "sends" a new 6-digit code for the mobile and purpose; the text message is logged. */
    public String sendSms(String mobile, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "/" + type, code);
        lastSms.put(mobile, code);
        System.out.println("[sms] to " + mobile + " (" + type + "): your code is " + code);
        return code;
    }

    /** The last code texted to the mobile, as its owner reads it. */
    public String lastSms(String mobile) {
        return lastSms.get(mobile);
    }

    /** Checks and uses up the code texted to the mobile for that purpose. */
    public void checkSms(String mobile, String type, String code) {
        String sent = smsCodes.get(mobile + "/" + type);
        if (sent == null || !sent.equals(code)) {
            throw new ApiError("验证码错误");
        }
        smsCodes.remove(mobile + "/" + type);
    }

    public String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    /** Keeps an uploaded file; returns its key under /upload/. */
    public String saveUpload(String filename, byte[] bytes) {
        String ext = filename != null && filename.contains(".") ? filename.substring(filename.lastIndexOf('.')) : "";
        String key = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + ext;
        keepUpload(key, bytes);
        return key;
    }

    /** Keeps an uploaded file under the key given (a plain file name), as a cloud upload names it. */
    public void keepUpload(String key, byte[] bytes) {
        if (key.contains("/") || key.startsWith(".")) {
            throw new ApiError("文件名错误");
        }
        try {
            Files.write(new File(uploadDir, key).toPath(), bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public File uploadedFile(String key) {
        File file = new File(uploadDir, key);
        return key.contains("/") || !file.isFile() ? null : file;
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static String date(long seconds, String format) {
        return new SimpleDateFormat(format).format(new Date(seconds * 1000));
    }

    /** One page of rows in the Page shape {total, per_page, current_page, last_page, data}. */
    public static Row page(List<?> all, int page, int perPage) {
        int last = Math.max(1, (all.size() + perPage - 1) / perPage);
        int from = Math.min(all.size(), (page - 1) * perPage);
        return new Row().with("total", all.size()).with("per_page", perPage).with("current_page", page)
                .with("last_page", last).with("data", new ArrayList<>(all.subList(from, Math.min(all.size(), from + perPage))));
    }

    public static String money(double value) {
        return String.format("%.2f", value);
    }
}
