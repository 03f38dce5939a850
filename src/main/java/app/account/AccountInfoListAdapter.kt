/*
 * Renders the account menu as one row per string in the array, choosing each row's icon by its
 * position and showing a badge dot only on row 0. Taps are forwarded with the row position to
 * OnItemClickListener, so the fragment decides where each row leads. The badge state lives in the
 * adapter and is changed through setShowBadge, which rebinds just the first row.
 */
package app.account

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dialog.loadDrawable
import tw.com.valvilio.point.app.R

class AccountInfoListAdapter(
    private val context: Context,
    private val accountInfoList: Array<String>,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<AccountInfoListAdapter.ViewHolder>() {
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findViewById(R.id.iv_icon)
        private val point: ImageView = itemView.findViewById(R.id.iv_point)
        private val desc: TextView = itemView.findViewById(R.id.tv_desc)

        /**
         * Icons are picked by position and must stay in the same order as the destinations in
         * AccountFragment.AccountItemClickListener; only row 0 touches the badge view.
         */
        fun bind(i: Int) {
            when (i) {
                0 -> {
                    // 優惠通知中心
                    icon.loadDrawable(ContextCompat.getDrawable(context, R.drawable.ic_notification))
                    // 小紅點
                    point.visibility = if (showBadge) View.VISIBLE else View.INVISIBLE
                }
                1 -> {
                    // 法律條款
                    icon.loadDrawable(ContextCompat.getDrawable(context, R.drawable.ic_legal))
                }
                2 -> {
                    // 常見問題(FAQ)
                    icon.loadDrawable(ContextCompat.getDrawable(context, R.drawable.ic_faq))
                }
                3 -> {
                    // 聯絡我們
                    icon.loadDrawable(ContextCompat.getDrawable(context, R.drawable.ic_contact))
                }
                4 -> {
                    // 其他服務
                    icon.loadDrawable(ContextCompat.getDrawable(context, R.drawable.ic_other_service))
                }
                else -> {}
            }
            desc.text = accountInfoList[i]
            // The click listener captures the position at bind time and is replaced on every
            // rebind.
            itemView.setOnClickListener { listener.onItemClick(i) }
        }

    }

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        viewHolder.bind(i)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.item_account_info, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return accountInfoList.size
    }

    /**
     * Read by ViewHolder.bind; it starts false, so no dot shows until the shared flag turns true.
     */
    private var showBadge = false

    fun setShowBadge(showBadge: Boolean) {
        this.showBadge = showBadge
        // Only row 0 reads showBadge, so rebinding that single row is enough.
        notifyItemChanged(0)
    }
}
