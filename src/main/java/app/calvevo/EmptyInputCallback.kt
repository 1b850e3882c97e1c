package app.calvevo

/** Invokes [callback] with an empty string. */
internal class EmptyInputCallback(private val callback: (String) -> Unit) : () -> Unit {
    /**
     * Lets a String consumer stand in where a no-argument action is expected.
     */
    override fun invoke() = callback("")
}
