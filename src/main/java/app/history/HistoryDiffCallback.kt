/*
 * Lets a paged list diff history rows by comparing only their data field, for both identity and
 * content.
 */
package app.history

import androidx.recyclerview.widget.DiffUtil
import app.push.model.HistoryData

class HistoryDiffCallback<T : HistoryData> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem.data == newItem.data
    }

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem.data == newItem.data
    }
}
