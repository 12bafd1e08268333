/*
 * Routes warnings and errors through an AccessLogger at the matching Android log priority.
 */
package logging

import android.util.Log
import tech.poool.access.AccessLogger

object Logger {
    fun warn(logger: AccessLogger, message: String) = logger.log(Log.WARN, message)

    fun error(logger: AccessLogger, message: String) = logger.log(Log.ERROR, message)
}
