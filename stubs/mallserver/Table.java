// Part of the backend stand-in (see MallServer): a list of rows with ids.
package mallserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class Table {

    public final List<Row> rows = new ArrayList<>();
    private int nextId = 1;

    /** Stores the row under a new id (or its own id when it has one) and returns it. */
    public Row insert(Row row) {
        if (row.get("id") == null) {
            row.put("id", nextId);
        }
        nextId = Math.max(nextId, row.id() + 1);
        rows.add(row);
        return row;
    }

    public Row get(int id) {
        return first("id", id);
    }

    /** The row of that id, or an error with the message. */
    public Row need(int id, String message) {
        Row row = get(id);
        if (row == null) {
            throw new ApiError(ApiError.NOT_FOUND, message);
        }
        return row;
    }

    /** The first row whose key equals the value (numbers and their text compare equal). */
    public Row first(String key, Object value) {
        for (Row row : rows) {
            if (same(row.get(key), value)) {
                return row;
            }
        }
        return null;
    }

    public List<Row> where(Predicate<Row> test) {
        List<Row> result = new ArrayList<>();
        for (Row row : rows) {
            if (test.test(row)) {
                result.add(row);
            }
        }
        return result;
    }

    public List<Row> where(String key, Object value) {
        return where(row -> same(row.get(key), value));
    }

    public void remove(Row row) {
        rows.remove(row);
    }

    public static boolean same(Object a, Object b) {
        if (a instanceof Number || b instanceof Number) {
            try {
                return a != null && b != null
                        && Double.parseDouble(String.valueOf(a)) == Double.parseDouble(String.valueOf(b));
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return Objects.equals(a == null ? null : String.valueOf(a), b == null ? null : String.valueOf(b));
    }
}
