package app.history.db;

import com.dalriria.rizzai.baselib.data.entity.CalveVoHistory;
import com.dalriria.rizzai.baselib.data.entity.ElneVioHistory;
import com.dalriria.rizzai.baselib.data.entity.InstantMessagesHistory;
import com.google.gson.Gson;

/** Room type converters: each kind of session is kept in its history row as JSON. */
public final class Converters {
    public static ElneVioHistory toElneVioHistory(String json) {
        return new Gson().fromJson(json, ElneVioHistory.class);
    }

    public static CalveVoHistory toCalveVoHistory(String json) {
        return new Gson().fromJson(json, CalveVoHistory.class);
    }

    public static InstantMessagesHistory toInstantMessagesHistory(String json) {
        return new Gson().fromJson(json, InstantMessagesHistory.class);
    }
}
