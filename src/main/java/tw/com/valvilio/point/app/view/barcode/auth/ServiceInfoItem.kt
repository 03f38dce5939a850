/*
 * Compound view for a service row: it inflates item_service_info into itself, looks up the icon,
 * title and description views, then fills them from its XML attributes. The constructor requires a
 * non-null AttributeSet, so callers must supply one, as layout inflation does.
 */
package tw.com.valvilio.point.app.view.barcode.auth

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.res.StyleableIds
import tw.com.valvilio.point.app.R

class ServiceInfoItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
) : ConstraintLayout(context, attrs) {

    val icon: ImageView
    val title: TextView
    val desc: TextView

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.item_service_info, this)
        icon = root.findViewById(R.id.iv_icon)
        title = root.findViewById(R.id.tv_title)
        desc = root.findViewById(R.id.tv_desc)
        applyAttributes(context, attrs)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet) {
        // Index 2 gives the title, 0 the description and 1 the icon, with 0 when unset; finally
        // always recycles the array.
        val ta = context.theme.obtainStyledAttributes(attrs, StyleableIds.ServiceInfoItem, 0, 0)
        try {
            val titleRes = ta.getString(2)
            val descRes = ta.getString(0)
            val iconRes = ta.getResourceId(1, 0)
            title.text = titleRes
            desc.text = descRes
            icon.setImageResource(iconRes)
        } finally {
            ta.recycle()
        }
    }
}
