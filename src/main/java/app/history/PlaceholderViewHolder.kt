/*
 * Holds a row view that binds nothing; bindPlaceholder leaves it unchanged.
 */
package app.history

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bindPlaceholder() {}
}
