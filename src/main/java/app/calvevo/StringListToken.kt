package app.calvevo

/** Type token capturing List<String>. */
class StringListToken : com.google.gson.reflect.TypeToken<List<String>>()
