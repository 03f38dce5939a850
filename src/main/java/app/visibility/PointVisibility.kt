package app.visibility

import android.content.Context
import android.os.Build
import android.view.View
import androidx.core.app.m0_2
import androidx.lifecycle.x_2

class PointVisibility(context: Context) {
    private val visibility = x_2<Int>()

    /**
     * Sets an initial value at construction; call updateVisibility again to refresh it.
     */
    init {
        updateVisibility(context)
    }

    fun updateVisibility(context: Context) {
        // When this check fails, nothing is set and the previous value stays.
        if (m0_2.b(context).a()) {
            // Notification channels exist only from API 26; older devices always get GONE.
            if (Build.VERSION.SDK_INT >= 26) {
                visibility.n(
                    if (NotificationSettings.isChannelEnabled(
                            context,
                            "point"
                        )
                    ) View.VISIBLE else View.GONE
                )
            } else {
                visibility.n(View.GONE)
            }
        }
    }

    fun getVisibility(): x_2<Int> {
        return visibility
    }
}
