/*
 * A heuristic check that returns true for a test-keys build tag, otherwise for the first listed su
 * path that exists. The == true check treats a null Build.TAGS as not matching.
 */
package rootcheck

import android.content.Context
import android.os.Build
import java.io.File

/** Tells whether the device looks rooted: a test-keys build, or an su binary on a usual path. */
object RootChecker {
    private val suPaths = listOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su"
    )

    fun isRooted(context: Context): Boolean =
        Build.TAGS?.contains("test-keys") == true || suPaths.any { File(it).exists() }
}
