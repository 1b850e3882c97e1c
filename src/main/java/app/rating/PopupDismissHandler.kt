package app.rating

import s0.w0_2
import u1.i_2

class PopupDismissHandler(private val popupState: i_2):(w0_2)->Unit {
    /**
     * The argument is ignored, and every call passes false to popupState.p.
     */
    override fun invoke(p1: w0_2) {
        popupState.p(false)
    }

}
