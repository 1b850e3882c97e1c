package support;

import com.applovin.impl.sdk.utils.JsonUtils;

import internal.Failures;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonArrayHelper {
    public static JSONArray getJsonArray(JSONObject json, String key) {
        // A fresh empty JSONArray is passed as the default on every call.
        return JsonUtils.getJSONArray(json, key, new JSONArray());
    }

    public static void appendAndFail(StringBuilder sb, int index, String separator, String middle, String end) {
        sb.append(index);
        sb.append(separator);
        sb.append(middle);
        sb.append(end);
        Failures.fail(sb.toString());
        // If Failures.fail returns, throw null still ends the method with NullPointerException.
        throw null;
    }
}
