/*
 * Loads pushed history from the repository one page at a time, keyed by page number. Load failures
 * are reported through a shared LiveData of LoadStatus. The nested factory builds a fresh source
 * on each create() and keeps a reference to it. The initial load starts at initPage and each later
 * load steps the key up by one. The first page is given no previous key, so no page is ever
 * requested before it.
 */
package app.history

import androidx.lifecycle.MutableLiveData
import app.data.Repository
import app.paging.state.AfterCallback
import app.paging.state.BeforeCallback
import app.paging.state.ErrorStatus
import app.paging.state.FailedStatus
import app.paging.state.InitialCallback
import app.paging.state.LoadStatus
import app.paging.state.PagingDataSource
import app.push.model.HistoryData
import point.ui.ext.showErrorToast
import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource

class HistoryPagingSource(
    private val statusLiveData: MutableLiveData<LoadStatus>,
    private val repository: Repository,
    private val initPage: Int
) :
    PagingDataSource<Int, HistoryData>(statusLiveData) {

    /**
     * initPage defaults to 1, so a default factory's first page is 1 and its first next key is 2.
     */
    class HistoryPagingSourceFactory(
        private val status: MutableLiveData<LoadStatus>,
        private val repository: Repository,
        private val initPage: Int = 1
    ) :
        DataSource.Factory<Int, HistoryData>() {

        /**
         * Holds the most recently created source. Each call to create() replaces it, so callers always
         * reach the current one.
         */
        var source: HistoryPagingSource? = null
            private set

        override fun create(): DataSource<Int, HistoryData> {
            val dataSource = HistoryPagingSource(
                status,
                repository,
                initPage
            )
            source = dataSource
            return dataSource
        }
    }

    override fun loadAfterData(
        params: PageKeyedDataSource.LoadParams<Int>,
        callback: AfterCallback<Int, HistoryData>
    ) {
        // The next key is params.key + 1, so page 1 yields next key 2.
        repository.loadPushedHistory(params.requestedLoadSize, params.key, {
            it?.let {
                // filterIsInstance drops any element that is not HistoryData. A null result from
                // the repository sends nothing to the callback.
                callback.onResult(it.filterIsInstance<HistoryData>().toMutableList(), params.key + 1)
            }
        }, {
            it.showErrorToast()
            // An after-load failure posts FailedStatus, while an initial-load failure posts
            // ErrorStatus.
            statusLiveData.postValue(FailedStatus(it))
        })
    }

    override fun loadBeforeData(
        params: PageKeyedDataSource.LoadParams<Int>,
        callback: BeforeCallback<Int, HistoryData>
    ) {
    }

    override fun loadInitialData(
        params: PageKeyedDataSource.LoadInitialParams<Int>,
        callback: InitialCallback<Int, HistoryData>
    ) {
        repository.loadPushedHistory(params.requestedLoadSize, initPage, {
            it?.let {
                // A null previous key marks the first page as having nothing before it. The next
                // key is initPage + 1, so initPage 2 gives next key 3.
                callback.onResult(it.filterIsInstance<HistoryData>().toMutableList(), null, initPage + 1)
            }
        }, {
            it.showErrorToast()
            // The error is shown to the user and also posted, so observers of statusLiveData see
            // the failed initial load.
            statusLiveData.postValue(ErrorStatus(it))
        })
    }

}
