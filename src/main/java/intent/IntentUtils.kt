/*
 * Builds Intents from key-value pairs and starts Activities with them. createIntent skips
 * putParams for an empty array; putParams picks the putExtra overload from each value's runtime
 * type and throws DialogException for a value whose type it cannot map to an extra.
 */
package intent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import app.dialog.DialogException
import java.io.Serializable

object IntentUtils {
    /**
     * Creates an intent with the specified context, class and parameters.
     *
     * @param ctx the context
     * @param clazz the target Activity class
     * @param params the array of parameters
     * @return the Intent after putting
     */
    @JvmStatic
    fun <T> createIntent(ctx: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent {
        return Intent(ctx, clazz).apply {
            if (params.isNotEmpty()) {
                putParams(this, params)
            }
        }
    }

    @JvmStatic
    private fun putParams(intent: Intent, params: Array<out Pair<String, Any?>>) {
        // Pairs are applied in order, so a key that appears twice keeps its last value.
        for ((k, v) in params) {
            when (v) {
                // The cast selects the Serializable overload, so a null value is still stored
                // under its key.
                null -> intent.putExtra(k, null as Serializable?)
                is Int -> intent.putExtra(k, v)
                is Long -> intent.putExtra(k, v)
                is CharSequence -> intent.putExtra(k, v)
                is String -> intent.putExtra(k, v)
                is Float -> intent.putExtra(k, v)
                is Double -> intent.putExtra(k, v)
                is Char -> intent.putExtra(k, v)
                is Short -> intent.putExtra(k, v)
                is Boolean -> intent.putExtra(k, v)
                is Serializable -> intent.putExtra(k, v)
                is Bundle -> intent.putExtra(k, v)
                is Parcelable -> intent.putExtra(k, v)

                is Array<*> -> {
                    // Reference arrays are matched by declared element type, not contents: an
                    // Array<Any> holding only strings still throws. Primitive arrays are not
                    // Array<*> in Kotlin, so they fall through to the branches below.
                    val componentType = v::class.java.componentType
                    when {
                        CharSequence::class.java.isAssignableFrom(componentType) ->
                            intent.putExtra(k, v)
                        String::class.java.isAssignableFrom(componentType) ->
                            intent.putExtra(k, v)
                        Parcelable::class.java.isAssignableFrom(componentType) ->
                            intent.putExtra(k, v)
                        else -> {
                            throw DialogException("Intent extra $k has wrong type ${v::class.java.name}")
                        }
                    }
                }

                is IntArray -> intent.putExtra(k, v)
                is LongArray -> intent.putExtra(k, v)
                is FloatArray -> intent.putExtra(k, v)
                is DoubleArray -> intent.putExtra(k, v)
                is CharArray -> intent.putExtra(k, v)
                is ShortArray -> intent.putExtra(k, v)
                is BooleanArray -> intent.putExtra(k, v)
                else -> throw DialogException("Intent extra $k has wrong type ${v::class.java.name}")
            }
        }
    }

    /**
     * Starts an Activity with the specified context and parameters.
     */
    @JvmStatic
    fun startActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        // Parameters go through createIntent first, so an unsupported value throws before any
        // Activity is started.
        ctx.startActivity(createIntent(ctx, activity, params))
    }
}
