/*
 * Holds the paged notification history and a badge visibility value for NotificationFragment.
 * Every paged list built here shares one lazily created HistoryPagingSourceFactory and the events
 * LiveData, so retry() invalidates the source those lists load from.
 */
package app.history

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.Repository
import app.paging.state.LoadStatus
import app.paging.state.PagingDataSource
import app.push.model.HistoryData
import app.visibility.PointVisibility
import androidx.paging.PagedList

class NotificationViewModel(private val repository: Repository, private val notificationSettingManager: PointVisibility) : ViewModel() {
    val events = MutableLiveData<LoadStatus>()
    private val pager by lazy { HistoryPagingSource.HistoryPagingSourceFactory(events, repository) }
    val badgeCount
        get() = notificationSettingManager.getVisibility()

    /**
     * Built anew on each read; NotificationFragment reads it once per view.
     */
    val pagedList: LiveData<PagedList<HistoryData>>
        get() = PagingDataSource.createPagedList<Int, HistoryData>(
                pager,
                events,
                20,
                5
        )

    fun retry() {
        pager.source?.invalidate()
    }

    fun setBadgeCount(newVal: Int) {
        notificationSettingManager.getVisibility().value = newVal
    }

    companion object
}
