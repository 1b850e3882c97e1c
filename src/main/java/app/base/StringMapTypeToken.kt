package app.base

import pj.a_2

/**
 * Its type is handed to Gson to parse the flat string map of tracking params.
 */
class StringMapTypeToken: a_2<HashMap<String, String>>()
