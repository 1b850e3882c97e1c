/*
 * Groups unrelated helpers: static formatters for operator names, hex indices and joined strings,
 * a cursor function that reads the first column of the next row as a Long, and a toggle callback
 * that can only switch the global feature flag on.
 */
package support;

import android.database.Cursor;

import com.google.android.material.textfield.TextInputLayout;

import eventstore.EventStore;
import features.FeatureFlags;
import transport.Encoding;

public final class CursorLongMapper implements com.facebook.internal.l_2.a_2, EventStore.CursorFunction, TextInputLayout.e_2 {
    public static String operatorName(int i) {
        switch (i) {
            case 1: return "and";
            case 2: return "or";
        }
        // Any code other than 1 or 2 throws a NullPointerException.
        throw null;
    }

    public static String appendHex(int index, StringBuilder buffer) {
        buffer.append(Integer.toHexString(index));
        return buffer.toString();
    }
    public static void appendAll(StringBuilder builder, int start, String separator, String middle, String end) {
        // start is appended as its decimal digits.
        builder.append(start);
        builder.append(separator);
        builder.append(middle);
        builder.append(end);
    }

    @Override
    public Object apply(Object o) {
        Cursor cursor = (Cursor) o;
        Encoding encoding = EventStore.defaultEncoding;
        // Returns null when the cursor has no further row.
        return !cursor.moveToNext() ? null : Long.valueOf(cursor.getLong(0));
    }

    @Override
    public void c(boolean enabled) {
        // A false value leaves FeatureFlags.enabled as it is; only true is ever written.
        if (enabled) {
            FeatureFlags.enabled = true;
        } else {
            FeatureFlags instance = FeatureFlags.INSTANCE;
        }
    }
}
