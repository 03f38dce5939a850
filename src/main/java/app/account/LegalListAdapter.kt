/*
 * Adapts a string array into a list where positions 0 and 5 are category headers and every other
 * position is a tappable item. getItemViewType picks the view type by position, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder sets each row's text from the array. Item
 * taps are forwarded by position to the OnLegalClickListener given at construction.
 */
package app.account

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.listeners.onClick
import tw.com.valvilio.point.app.R

class LegalListAdapter(private val context: Context, private val legals: Array<String>, private val listener: OnLegalClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {}

    override fun getItemCount(): Int = legals.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is ViewHolder) {
            viewHolder.bind(position)
        } else if (viewHolder is CategoryViewHolder) {
            viewHolder.bind(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 0 gets the header layout, and every other type falls to the item layout.
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(context)
                        .inflate(R.layout.item_legal_header, parent, false)
                CategoryViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(context)
                        .inflate(R.layout.item_legal_list, parent, false)
                ViewHolder(view)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when(position) {
            // Header positions are fixed. With a nine-element array, rows 0 and 5 are headers and
            // rows 1–4 and 6–8 are items.
            0, 5 -> {
                0
            }
            else -> {
                1
            }
        }
    }

    interface OnLegalClickListener {
        fun onLegalClick(position: Int)
    }

    /**
     * This is an inner class so it can read the adapter's array. It sets no click handler, so
     * header rows ignore taps.
     */
    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val categoryView: TextView = itemView.findViewById(R.id.tv_category)
        fun bind(position: Int) {
            categoryView.text = legals[position]
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameView: TextView = itemView.findViewById(R.id.tv_name)
        fun bind(position: Int) {
            nameView.text = legals[position]
            // The click handler is reset on each bind, so a recycled holder reports its current
            // position, not the one it was first bound to.
            itemView.onClick {
                listener.onLegalClick(position)
            }
        }
    }
}
