package app.visibility

import android.content.Context
import android.os.Build
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.MutableLiveData

class PointVisibility(context: Context) {
    private val visibility = MutableLiveData<Int>()

    /**
     * Sets an initial value at construction; call updateVisibility again to refresh it.
     */
    init {
        updateVisibility(context)
    }

    fun updateVisibility(context: Context) {
        // When this check fails, nothing is set and the previous value stays. The banner shows while the
        // "point" channel is turned off.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            // Notification channels exist only from API 26; older devices always get GONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                visibility.setValue(
                    if (NotificationSettings.isChannelEnabled(
                            context,
                            "point"
                        )
                    ) View.GONE else View.VISIBLE
                )
            } else {
                visibility.setValue(View.GONE)
            }
        }
    }

    fun getVisibility(): MutableLiveData<Int> {
        return visibility
    }
}
