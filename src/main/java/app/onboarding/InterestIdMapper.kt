/*
 * Turns an interest name into its id as text, for use as a joinToString transform.
 */
package app.onboarding

import com.dalriria.rizzai.baselib.data.model.Interest

internal object InterestIdMapper : (String) -> String {
    override fun invoke(name: String): String {
        return Interest.valueOf(name).id.toString()
    }
}
