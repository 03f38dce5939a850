/*
 * Carries a notification's title, message, image URL, link and target page id as a Parcelable, so
 * it can travel inside an Intent bundle. The set methods change the instance and return it for
 * chaining. writeToParcel and CREATOR must agree on one field order: four strings, then the int.
 */
package tw.com.valvilio.point.app.notification.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

data class NotificationData(
        @Keep
        var title: String = "",
        @Keep
        var message: String = "",
        @Keep
        var imageURL: String = "",
        @Keep
        var link: String = "",
        @Keep
        var pageId: Int = -1
): Parcelable {
    /**
     * Returns this rather than a copy, so every call in a chain changes the same object.
     */
    fun setTitle(title: String): NotificationData {
        this.title = title

        return this
    }

    fun setMessage(message: String): NotificationData {
        this.message = message

        return this
    }

    fun setImageURL(imageURL: String): NotificationData {
        this.imageURL = imageURL

        return this
    }

    fun setLink(link: String): NotificationData {
        this.link = link

        return this
    }

    fun setPageId(pageId: Int): NotificationData {
        this.pageId = pageId

        return this
    }

    /**
     * This order is the parcel layout read back by createFromParcel; reordering only one side
     * would put values into the wrong fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(title)
            writeString(message)
            writeString(imageURL)
            writeString(link)
            writeInt(pageId)
        }
    }

    override fun describeContents(): Int {
        // Zero because no file descriptors are written.
        return 0
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<NotificationData> = object : Parcelable.Creator<NotificationData> {

            override fun createFromParcel(parcel: Parcel): NotificationData {
                // The !! calls hold because writeToParcel writes only the non-null String
                // properties, so a parcel written by this class reads back whole.
                return NotificationData(parcel.readString()!!,
                        parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readInt())
            }

            override fun newArray(size: Int): Array<NotificationData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
