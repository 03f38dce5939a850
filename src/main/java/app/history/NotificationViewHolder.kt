/*
 * Binds one pushed-history row by parsing its JSON data into a NotificationVO, then fills in the
 * date, title, message and an optional image. The parsed item is kept in a field, so a later tap
 * on the row can open its link in a Custom Tab. The field starts null, so a tap does nothing until
 * bind has stored a parsed item.
 */
package app.history

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.push.model.HistoryData
import app.res.ResIds
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import androidx.browser.customtabs.CustomTabsIntent
import point.ui.ext.showErrorToast
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.view.account.history.NotificationVO

class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var notification: NotificationVO? = null

    init {
        itemView.setOnClickListener {
            handleClick(it)
        }
    }

    private fun handleClick(view: View) {
        // A missing or blank link makes the tap do nothing.
        if (notification?.link?.isNotBlank() == true) {
            openLink(notification!!.link!!)
        }
    }

    private fun openLink(url: String) {
        if (url.isNotEmpty()) {
            // A default CustomTabsIntent opens the URL in a Custom Tab, launched from the row's
            // own context.
            val intentBuilder = CustomTabsIntent.Builder()
            val customIntent = intentBuilder.build()
            customIntent.launchUrl(itemView.context, Uri.parse(url))
        }
    }

    fun bind(historyData: HistoryData) {
        try {
            // If parsing throws JsonSyntaxException, the row is emptied below, so a recycled row shows and opens
            // nothing of the item it was bound to before.
            val gsonItem = Gson().fromJson(
                historyData.data,
                NotificationVO::class.java
            )
            notification = gsonItem
            // registerDate is read as epoch milliseconds and shown in the device's zone, so 0
            // shows as 1970/01/01 00:00 on a UTC device.
            val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
            sdf.timeZone = TimeZone.getDefault()
            val result = Date(historyData.registerDate)
            itemView.findViewById<TextView>(ResIds.tv_date).text = sdf.format(result)
            itemView.findViewById<TextView>(ResIds.tv_title).text = gsonItem.title
            itemView.findViewById<TextView>(ResIds.tv_content).text = gsonItem.message
            if (gsonItem.imageURL?.isNotBlank() == true) {
                // Visibility is set on both branches because a recycled row may still carry the
                // state of its previous item.
                itemView.findViewById<ImageView>(ResIds.iv_notification).visibility = View.VISIBLE
                // The placeholder drawable shows until Glide finishes loading the image.
                Glide.with(itemView)
                    .load(gsonItem.imageURL!!)
                    .centerCrop()
                    .placeholder(R.drawable.img_notification_no_image)
                    .into(itemView.findViewById<ImageView>(ResIds.iv_notification))
            } else {
                itemView.findViewById<ImageView>(ResIds.iv_notification).visibility = View.GONE
            }
        } catch (e: JsonSyntaxException) {
            // Only JsonSyntaxException is caught here, and any other exception thrown while
            // binding propagates to the caller.
            notification = null
            itemView.findViewById<TextView>(ResIds.tv_date).text = ""
            itemView.findViewById<TextView>(ResIds.tv_title).text = ""
            itemView.findViewById<TextView>(ResIds.tv_content).text = ""
            itemView.findViewById<ImageView>(ResIds.iv_notification).visibility = View.GONE
            e.showErrorToast()
        }
    }
}
