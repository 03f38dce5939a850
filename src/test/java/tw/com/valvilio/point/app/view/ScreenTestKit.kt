/*
 * Shared helpers for the screen tests. They drive the main looper until a condition holds, flatten
 * a view tree, make raw HTTP calls to the stub server, and create the content providers the
 * manifest declares.
 */
package tw.com.valvilio.point.app.view

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.Shadows.shadowOf

/** Runs the main looper (posted bindings, click coroutines, API callbacks) until done() or 10 s. */
fun idleUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        // Idles first, then checks. On timeout it returns without failing, so callers assert the
        // condition themselves afterwards.
        if (done() || System.currentTimeMillis() > deadline) return
        // Real time passes so that work on other threads, such as stub-server replies, can post
        // back to the looper.
        Thread.sleep(20)
    }
}

/** The views of type T under root, in layout order. */
inline fun <reified T : View> viewsOf(root: View): List<T> = allViews(root).filterIsInstance<T>()

fun allViews(root: View): List<View> =
    listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { allViews(root.getChildAt(it)) } else emptyList()

/** What the browser gets for url: status, Location header and body. */
data class Page(val status: Int, val location: String?, val body: String)

fun fetch(url: String, form: String? = null): Page {
    val connection = URL(url).openConnection() as HttpURLConnection
    // Redirects are not followed, so a 3xx status and its Location header reach the caller.
    connection.instanceFollowRedirects = false
    if (form != null) {
        // Writing a body makes HttpURLConnection send a POST instead of a GET.
        connection.doOutput = true
        connection.outputStream.use { it.write(form.toByteArray()) }
    }
    val status = connection.responseCode
    // A status of 400 or more reads the error stream; a missing stream gives an empty body.
    val body = (if (status < 400) connection.inputStream else connection.errorStream)?.use { it.readBytes().decodeToString() } ?: ""
    return Page(status, connection.getHeaderField("Location"), body)
}

/** Does the host's part that Robolectric leaves: creates the manifest's content providers, in initOrder. */
fun createManifestProviders() {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    val info = app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PROVIDERS)
    // Higher initOrder values are created first.
    info.providers.orEmpty().sortedByDescending { it.initOrder }.forEach {
        @Suppress("UNCHECKED_CAST")
        org.robolectric.Robolectric.setupContentProvider(Class.forName(it.name) as Class<android.content.ContentProvider>, it.authority)
    }
}
