package app.rizz.util

/** The AI features whose generated and copied lines are counted for the copy rate. */
enum class RizzType(val key: String) {
    ScreenShot("upload_ss"),
    CalveVo("text_manually"),
    InstantMessages("instant"),
}
