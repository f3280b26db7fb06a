// Part of the backend stand-in (see MallServer): one stored record, sent as a JSON object.
package mallserver;

import java.util.LinkedHashMap;

public class Row extends LinkedHashMap<String, Object> {

    public Row with(String key, Object value) {
        put(key, value);
        return this;
    }

    public int id() {
        return integer("id");
    }

    public String str(String key) {
        Object value = get(key);
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? null : String.valueOf(value);
    }

    public int integer(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null || String.valueOf(value).isEmpty() ? 0 : (int) Double.parseDouble(String.valueOf(value));
    }

    public double number(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value == null || String.valueOf(value).isEmpty() ? 0 : Double.parseDouble(String.valueOf(value));
    }

    /** A copy with only the keys given (the fields a reply shows). */
    public Row pick(String... keys) {
        Row row = new Row();
        for (String key : keys) {
            row.put(key, get(key));
        }
        return row;
    }

    public Row copy() {
        Row row = new Row();
        row.putAll(this);
        return row;
    }
}
