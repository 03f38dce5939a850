/*
 * Finds tracker factories through the Java service loader and reads an intent's component name.
 */
package analytics

import android.content.Context
import android.content.Intent
import java.util.ServiceLoader

/**
 * Makes one tracker. Implementations are listed in META-INF/services/analytics.TrackerFactory.
 */
interface TrackerFactory {
    fun createTracker(context: Context): Tracker
}

internal object IntentHelper {
    /**
     * Factories are created lazily, through the given class loader, as the result is iterated.
     */
    fun loadFactories(classLoader: ClassLoader): Iterable<TrackerFactory> =
        ServiceLoader.load(TrackerFactory::class.java, classLoader)

    /**
     * The class name of the intent's component, or "" without one.
     */
    fun extractName(intent: Intent): String = intent.component?.className ?: ""
}
