package app.update

/**
 * What the app does on a verify policy or tamper result: nothing, stop the process, or show a
 * blocking update dialog. The key is the policy's "action" text.
 */
enum class UpdateDialogType(val key: String) {
    NO_ACTION("no_action"),
    STOP("stop"),
    IMMEDIATE("immediate"),
    FORCE_UPDATE("force_update"),
}
