package app.history

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.paging.state.EndReached
import app.paging.state.FailedStatus
import app.paging.state.LoadStatus
import app.paging.state.LoadedAfter
import app.paging.state.LoadingAfter
import app.paging.state.LoadingInitial
import app.push.model.HistoryData
import androidx.paging.PagedListAdapter
import tw.com.valvilio.point.app.R

/**
 * Appends one footer row after the data: a progress placeholder for LoadingAfter or an end
 * marker for EndReached.
 */
class NotificationAdapter : PagedListAdapter<HistoryData, RecyclerView.ViewHolder>(HistoryDiffCallback()) {
    private val state = MutableLiveData<LoadStatus>()
    private val isShowingProgress
        get() = state.value != null && state.value is LoadingAfter

    private val isShowingEnd
        get() = state.value != null && state.value is EndReached

    fun setState(newState: LoadStatus?) {
        // Only a change of state class reaches the calls below. A repeated state of the same kind
        // just replaces the stored value.
        if (newState?.javaClass != state.value?.javaClass) {
            when (newState) {
                is LoadingInitial-> notifyDataSetChanged()
                is LoadingAfter -> notifyItemInserted(super.getItemCount())
                // postValue merges a quick LoadingAfter into its LoadedAfter, so only a shown footer is removed.
                is LoadedAfter -> if (isShowingProgress) notifyItemRemoved(super.getItemCount())
                is FailedStatus -> if (isShowingProgress) notifyItemRemoved(super.getItemCount())
                // A shown progress footer turns into the end marker in place.
                is EndReached -> if (isShowingProgress) notifyItemChanged(super.getItemCount()) else notifyItemInserted(super.getItemCount())
                else -> {}
            }
        }
        // Stored after the when, so getItemCount() still reflects the previous state while those calls run.
        state.value = newState
    }

    /**
     * Adds one row for the footer. For example, 20 loaded items while LoadingAfter gives 21.
     */
    override fun getItemCount(): Int =
            super.getItemCount() + if (isShowingProgress || isShowingEnd) 1 else 0

    // different type for last entry to show progress bar always at the end of list
    override fun getItemViewType(position: Int): Int {
        return when {
            // The footer is always the last position. Class hash codes act as view types and must
            // match the branches in onBindViewHolder and onCreateViewHolder.
            state.value is LoadingAfter && position == itemCount - 1 -> PlaceholderViewHolder::class.hashCode()
            state.value is EndReached && position == itemCount - 1 -> EndViewHolder::class.hashCode()
            else -> NotificationViewHolder::class.hashCode()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            NotificationViewHolder::class.hashCode() -> {
                val notification = getItem(position)

                // When getItem returns null the holder is left as it was.
                if (notification != null) {
                    (holder as? NotificationViewHolder)?.bind(notification)
                }
            }
            PlaceholderViewHolder::class.hashCode() -> {
                (holder as? PlaceholderViewHolder)?.bindPlaceholder()
            }
            EndViewHolder::class.hashCode() -> {
                (holder as? EndViewHolder)?.bind()
            }
        }
    }

    /**
     * Each view type returned by getItemViewType must have a branch here. Any other value throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            NotificationViewHolder::class.hashCode() -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_notification, parent, false)

                NotificationViewHolder(view)
            }
            PlaceholderViewHolder::class.hashCode() -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_progress, parent, false)

                PlaceholderViewHolder(view)
            }
            EndViewHolder::class.hashCode() -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_load_end, parent, false)

                EndViewHolder(view)
            }
            else -> throw IllegalArgumentException("unknown view type $viewType")
        }
    }
}
