package app.image.target

import coil.target.Target as ImageTarget

/**
 * Adds no members to ImageTarget; it is the type ResultDispatcher notifies.
 */
interface ResultTarget : ImageTarget
