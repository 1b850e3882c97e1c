/*
 * Holds static lookup and string helpers, plus callback implementations that include a
 * bundle-to-object factory and a JSON object parser. The parser reads one JSON object into a
 * ThreadInfo builder, taking name, importance and a frames array and skipping every other key,
 * then builds the result.
 */
package support;

import android.os.Bundle;
import android.util.JsonReader;

import com.applovin.impl.fo_2;
import com.applovin.impl.o2_2;

import dispatch.Dispatcher;
import encoders.DataEncoder;
import internal.Intrinsics;
import jsonreport.ReportJsonParser;
import report.ReadOnlyList;
import report.ThreadInfo;

import java.io.IOException;
import java.util.ArrayList;

public final class FrameJsonAdapter implements Dispatcher.Callback, o2_2.a_2, ReportJsonParser.ObjectParser {
    public static String mimeTypeOf(int i) {
        switch (i) {
            case 1: return "text/html";
            case 2: return "text/css";
            case 3: return "application/x-javascript";
            case 4: return "image/*";
        }
        // Codes outside 1 to 4 throw a NullPointerException.
        throw null;
    }
    /**
     * Codes 18 to 25 and 44 to 48 give true, while 1 to 17 and 26 to 43 give false; for example 30
     * gives false, 45 gives true, and 0 or 49 throws a NullPointerException.
     */
    public static boolean isSpecialCode(int i) {
        switch (i) {
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48: return true;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43: return false;
            default: throw null;
        }
    }
    public static StringBuilder logToBuilder(String tag, String label) {
        // Passes tag and label to Intrinsics.e, then returns a new empty builder that does not
        // contain them.
        Intrinsics.e(tag, label);
        return new StringBuilder();
    }

    /**
     * Zero creates a NullPointerException, passes it with the Intrinsics class name to
     * Intrinsics.k, then throws it; every other value returns at once.
     */
    public static void checkNotZero(int i) {
        if (i != 0) {
            return;
        }
        NullPointerException nullPointerException = new NullPointerException();
        Intrinsics.k(Intrinsics.class.getName(), nullPointerException);
        throw nullPointerException;
    }

    public static StringBuilder concatStrings(String first, String second) {
        StringBuilder sb = new StringBuilder().append(first);
        sb.append(second);
        return sb;
    }

    @Override
    public o2_2 a(Bundle bundle) {
        return fo_2.b(bundle);
    }

    @Override
    public Object parse(JsonReader reader) throws IOException {
        DataEncoder encoder = ReportJsonParser.encoder;
        ThreadInfo.Builder builder = new ThreadInfo.Builder();
        reader.beginObject();
        // Keys may come in any order, and each case continues the loop rather than leaving it.
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "frames": {
                    // Each array element is read by parseFrame, and the finished list is wrapped
                    // in a ReadOnlyList.
                    ArrayList frames = new ArrayList<>();
                    reader.beginArray();
                    while (reader.hasNext()) {
                        frames.add(ReportJsonParser.parseFrame(reader));
                    }
                    reader.endArray();
                    builder.frames = new ReadOnlyList<>(frames);
                    continue;
                }
                case "name": {
                    String value = reader.nextString();
                    // A null name is rejected here with the message "Null name".
                    if (value == null) {
                        throw new NullPointerException("Null name");
                    }
                    builder.name = value;
                    continue;
                }
                case "importance":
                    builder.importance = reader.nextInt();
                    continue;
                default:
                    // Unknown keys are skipped whole, nested values included, so the reader stays
                    // positioned for the next name.
                    reader.skipValue();
                    continue;
            }
        }
        // endObject needs every member to have been consumed, which the skip above ensures.
        reader.endObject();
        return builder.build();
    }
}
