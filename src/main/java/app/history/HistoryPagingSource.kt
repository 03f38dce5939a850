package app.history

import androidx.lifecycle.x_2
import app.data.Repository
import app.paging.state.AfterCallback
import app.paging.state.BeforeCallback
import app.paging.state.ErrorStatus
import app.paging.state.FailedStatus
import app.paging.state.InitialCallback
import app.paging.state.LoadStatus
import app.paging.state.PagingDataSource
import app.push2.HistoryData
import point.ui.ext.showErrorToast
import q0.d_2
import q0.f_2

/**
 * Pages pushed history by Int page number and reports load failures to statusLiveData, so
 * observers can react.
 */
class HistoryPagingSource(
    private val statusLiveData: x_2<LoadStatus>,
    private val repository: Repository,
    private val initPage: Int
) :
    PagingDataSource<Int, HistoryData>(statusLiveData) {

    class HistoryPagingSourceFactory(
        private val status: x_2<LoadStatus>,
        private val repository: Repository,
        private val initPage: Int = 1
    ) :
        d_2.a_2<Int, HistoryData>() {

        /**
         * Holds the most recently created source. Each call to a() replaces it, so callers always
         * reach the current one.
         */
        var source: HistoryPagingSource? = null
            private set

        override fun a(): d_2<Int, HistoryData> {
            val dataSource = HistoryPagingSource(
                status,
                repository,
                initPage
            )
            source = dataSource
            return dataSource
        }
    }

    override fun loadInitialData(
        params: f_2.f_3<Int>,
        callback: InitialCallback<Int, HistoryData>
    ) {
        // The next key is params.a + 1, so page 1 yields next key 2.
        repository.loadPushedHistory(params.b, params.a, {
            // A null result never calls the callback.
            it?.let {
                // filterIsInstance drops any element that is not HistoryData.
                callback.onResult(it.filterIsInstance<HistoryData>().toList(), params.a + 1)
            }
        }, {
            it.showErrorToast()
            // An initial failure posts FailedStatus, while a before-load failure posts
            // ErrorStatus.
            statusLiveData.l(FailedStatus(it))
        })
    }

    override fun loadAfterData(
        params: f_2.f_3<Int>,
        callback: AfterCallback<Int, HistoryData>
    ) {
    }

    override fun loadBeforeData(
        params: f_2.e_2<Int>,
        callback: BeforeCallback<Int, HistoryData>
    ) {
        repository.loadPushedHistory(params.a, initPage, {
            it?.let {
                // The previous key is null and the next key is initPage + 1, so initPage 1 gives
                // 2.
                callback.onResult(it.filterIsInstance<HistoryData>().toList(), null, initPage + 1)
            }
        }, {
            it.showErrorToast()
            statusLiveData.l(ErrorStatus(it))
        })
    }

}
