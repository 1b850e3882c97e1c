package app.home

import m0.f0_2

class HasItemsCheck(
    private val listState: f0_2,
) : () -> Boolean {
    /**
     * True only when listState.i() is above zero; zero gives false.
     */
    override fun invoke(): Boolean = listState.i() > 0
}
