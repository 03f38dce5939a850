/*
 * Keeps one nullable unread flag that several screens observe through the same LiveData; refresh
 * publishes whether the unread count is above zero, while fetch only starts the member-id load on
 * the inherited background scope.
 */
package list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.Repository
import kotlinx.coroutines.launch

/**
 * Whether the push history holds unread messages (the account tab's badge), shared by the main screen,
 * the account tab and the notification history.
 */
class ListViewModel(private val repository: Repository) : BaseViewModel() {
    /**
     * Null until the first successful refresh, so observers must treat null as not yet known.
     */
    private val newMessageFlag = MutableLiveData<Boolean?>()

    fun getNewMessageFlag(): LiveData<Boolean?> = newMessageFlag

    /**
     * Returns the same LiveData as getNewMessageFlag, so both names see every update.
     */
    fun badgeState(): LiveData<Boolean?> = newMessageFlag

    /** Asks the push server for the unread count; an error leaves the badge as it is. */
    fun refresh() {
        // A count of 3 posts true and 0 posts false; postValue accepts the callback on any thread.
        repository.loadUnreadCount({ count -> newMessageFlag.postValue(count > 0) }, { })
    }

    /** Fetches and stores the member id when none is stored yet. */
    fun fetch() {
        backgroundScope.launch { repository.loadMemberId() }
    }
}
