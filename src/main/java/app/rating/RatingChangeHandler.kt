/*
 * Serves as a rating change callback whose invoke discards every rating it receives.
 */
package app.rating

object RatingChangeHandler:(Float) -> Unit
{
    override fun invoke(rating: Float) {
    }
}
