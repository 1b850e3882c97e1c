package app.image.target

import target.ImageTarget

/**
 * Adds no members to ImageTarget; it is the type ResultDispatcher notifies.
 */
interface ResultTarget : ImageTarget
