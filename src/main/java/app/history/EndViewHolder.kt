/*
 * Holds the end-of-list footer row, which needs no data binding.
 */
package app.history

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EndViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind() {
        // no binding needed
    }
}
