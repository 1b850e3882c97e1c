package app.calvevo

/** Type token capturing List<String>. */
class StringListToken : pj.a_2<List<String>>()
