package app.image.target

import coil.target.Target

/**
 * Adds no members to Coil's Target; it is the type ResultDispatcher notifies.
 */
interface ResultTarget : Target
