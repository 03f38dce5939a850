/*
 * Compound row view that inflates item_app_info into itself and fills its icon, title and
 * description from XML attributes; init finds the children first, because applyAttributes writes
 * into them.
 */
package tw.com.valvilio.point.app.view.account

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.res.StyleableIds
import tw.com.valvilio.point.app.R

class AppInfoItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
): ConstraintLayout(context, attrs) {

    val icon: ImageView
    val title: TextView
    val desc: TextView

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.item_app_info, this)
        icon = root.findViewById(R.id.iv_icon)
        title = root.findViewById(R.id.tv_title)
        desc = root.findViewById(R.id.tv_desc)
        applyAttributes(context, attrs)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet) {
        // Attribute index 2 supplies the title text, 0 the description and 1 the icon resource,
        // which defaults to 0 when unset; recycling in finally releases the array even if a setter
        // throws.
        val ta = context.theme.obtainStyledAttributes(attrs, StyleableIds.AppInfoItem, 0, 0)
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
