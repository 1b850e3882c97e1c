package monetization

import java.io.IOException

/**
 * IOException subclass that carries only a cause, which may be null.
 */
class StoreIoException(cause: Throwable?) : IOException(cause)
