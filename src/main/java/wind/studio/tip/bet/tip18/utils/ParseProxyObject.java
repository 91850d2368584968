package wind.studio.tip.bet.tip18.utils;

import com.parse.ParseObject;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

/**
 * A Serializable copy of a ParseObject's plain values (text, numbers, dates, flags), so that a
 * match can travel in an intent extra.
 */
public class ParseProxyObject implements Serializable {
    private final HashMap<String, Object> values = new HashMap<String, Object>();

    public ParseProxyObject(ParseObject object) {
        for (String key : object.keySet()) {
            Object value = object.get(key);
            // Pointers, files, arrays and other types are dropped, so their getters return null.
            if (value instanceof String || value instanceof Number || value instanceof Date || value instanceof Boolean)
                values.put(key, value);
        }
    }

    public String getString(String key) {
        // Throws ClassCastException when the key holds a non-String value.
        return (String) values.get(key);
    }

    public int getInt(String key) {
        Number number = (Number) values.get(key);
        // A missing key reads as 0. Decimals truncate, so 4.7 gives 4.
        return number == null ? 0 : number.intValue();
    }

    public Date getDate(String key) {
        return (Date) values.get(key);
    }
}
