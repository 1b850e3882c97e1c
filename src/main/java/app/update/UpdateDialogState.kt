package app.update

/** One update-dialog request, posted on BaseApplication.billingEvents. */
class UpdateDialogState {
    var state = UpdateDialogType.NO_ACTION
    var title = ""
    var content = ""
}
