/*
 * Shows a paged notification history list, with a badge layout and loading, error and empty
 * layouts driven by LiveData. Once the activity is created, it wires up the clicks, the list and
 * the observers. Each LoadStatus from the view model goes first to the adapter for its footer row,
 * then toggles the layouts or opens a retry dialog. Bus events and the first loaded page also
 * refresh the activity-scoped ListViewModel. An optional link argument is opened or rejected once
 * the view exists.
 */
package app.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.dialog.createAlertDialog
import app.livebus.Event
import app.livebus.EventBus
import app.paging.state.EndReached
import app.paging.state.Empty
import app.paging.state.ErrorStatus
import app.paging.state.FailedStatus
import app.paging.state.FrontReached
import app.paging.state.LoadStatus
import app.paging.state.LoadedAfter
import app.paging.state.LoadedBefore
import app.paging.state.LoadedInitial
import app.paging.state.LoadingAfter
import app.paging.state.LoadingBefore
import app.paging.state.LoadingInitial
import app.push.model.HistoryData
import app.util.Analytics
import app.util.AppUtils
import app.util.Dialogs
import app.visibility.NotificationSettings
import list.ListViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import androidx.paging.PagedList
import tw.com.valvilio.point.app.R

class NotificationFragment : BaseFragment() {
    /**
     * Scoped to this fragment, while sharedViewModel below is scoped to the host activity, so
     * other fragments of that activity get the same ListViewModel.
     */
    private val notificationViewModel by viewModel<NotificationViewModel>()
    private val listViewModel by sharedViewModel<ListViewModel>()
    private val liveBus by inject<EventBus>()
    /**
     * Built on first use and kept for the fragment instance, so a recreated view reattaches the
     * same adapter with its footer state.
     */
    private val adapter by lazy { NotificationAdapter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showSecondaryButton()
        showTitleText("我的通知")

        // A missing argument becomes the empty string, so a fragment made by newInstance skips
        // both branches.
        val link = arguments?.getString("link") ?: ""
        if (link.isNotEmpty()) {
            if (AppUtils.isHttpUrl(link)) {
                openLink(link)
            } else {
                // Links that are not http URLs are never opened, and the dialog's button only
                // dismisses it.
                Dialogs.showMessage(
                    requireContext(), getString(R.string.link_error), getString(R.string.link_error_desc)
                ){ dialog,_ ->
                    dialog?.dismiss()
                }
            }

        }

    }

    /**
     * Runs after onViewCreated, so requireView() is non-null in each setup call, and the observers
     * bind to viewLifecycleOwner so they stop with the view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupClickListeners()
        setupRecyclerView()
        observeEvents()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        Analytics.sendPageView(Analytics.PageGroup.MY_PUSH_NOTIFICATION)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun observeEvents() {
        // Any event on the bus, whatever its payload, invalidates the current paging source and
        // refreshes the shared list.
        liveBus.observe(viewLifecycleOwner, Observer<Event> {
            notificationViewModel.retry()
            listViewModel.refresh()
        })
    }

    private fun observeViewModel() {
        notificationViewModel.badgeCount.observe(viewLifecycleOwner, Observer<Int?> {
            // badgeCount holds a View visibility constant that is applied as is, and null shows
            // the badge.
            requireView().findViewById<LinearLayout>(R.id.llNotification).visibility = it ?: View.VISIBLE
        })

        notificationViewModel.events.observe(viewLifecycleOwner, Observer<LoadStatus> { loadStatus ->
            adapter.setState(loadStatus)

            // The adapter already has this state for its footer row. This when only toggles
            // layouts and dialogs, and states it does not list do nothing here.
            when (loadStatus) {
                is LoadingInitial -> {
                    // llLoadHistoryError is visible while the first page loads; LoadedInitial,
                    // ErrorStatus and Empty hide it again.
                    requireView().findViewById<LinearLayout>(R.id.llLoadHistoryError).visibility = View.VISIBLE
                    requireView().findViewById<FrameLayout>(R.id.flEmpty).visibility = View.GONE
                }
                is LoadedInitial -> {
                    requireView().findViewById<LinearLayout>(R.id.llLoadHistoryError).visibility = View.GONE
                    // After the first page loads, the shared list is refreshed as well.
                    listViewModel.refresh()
                }
                is ErrorStatus -> {
                    requireView().findViewById<LinearLayout>(R.id.llLoadHistoryError).visibility = View.GONE
                    // Passes true, so cancelling an error on the first page leaves the screen.
                    showLoadErrorDialog(true)
                }
                is Empty -> {
                    requireView().findViewById<LinearLayout>(R.id.llLoadHistoryError).visibility = View.GONE
                    // flEmpty stays visible until the next LoadingInitial hides it.
                    requireView().findViewById<FrameLayout>(R.id.flEmpty).visibility = View.VISIBLE
                }
                is LoadingAfter, is LoadedAfter -> {

                }
                is FailedStatus -> showLoadErrorDialog(false)
                is EndReached, is LoadingBefore, is LoadedBefore, is FrontReached -> {
                    // no op
                }
            }
        })

        // The adapter diffs each new PagedList against the previous one with HistoryDiffCallback.
        notificationViewModel.pagedList.observe(viewLifecycleOwner, Observer<PagedList<HistoryData>> {
            adapter.submitList(it)

        })
    }

    private fun setupClickListeners() {
        requireView().findViewById<LinearLayout>(R.id.llNotification).setOnClickListener {
            NotificationSettings.open(it.context)
            // Writes GONE into the badge LiveData, which the badgeCount observer then applies to
            // llNotification.
            notificationViewModel.setBadgeCount(View.GONE)
        }

        requireView().findViewById<RelativeLayout>(R.id.rlNotification).setOnClickListener {
            notificationViewModel.setBadgeCount(View.GONE)
        }
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rvNotification).apply {
            this.layoutManager = LinearLayoutManager(this@NotificationFragment.context)
            this.adapter = this@NotificationFragment.adapter
        }
    }

    /**
     * ErrorStatus passes true and FailedStatus passes false, so only a first-page error goes back
     * on cancel.
     */
    private fun showLoadErrorDialog(goBackOnCancel: Boolean) {
        createAlertDialog(requireActivity(),
                title = "無法載入資料",
                message = "資料載入時出現問題，請稍後再試"
        ) {
            positiveButton(text = "再試一次") {
                notificationViewModel.retry()
            }
            negativeButton(text = "取消") {
                it.dismiss()
                if (goBackOnCancel) handleBackPressed()
            }
            // Not cancelable, so one of the two buttons has to close it.
            setCancelable(false
            )
        }.show()
    }

    companion object {
        fun newInstance() = NotificationFragment()

        /**
         * Stores the link under the key that onViewCreated reads back.
         */
        fun newInstanceWithLink(link: String): NotificationFragment {
            val args = Bundle()
            args.putString("link", link)
            val fragment  = NotificationFragment()
            fragment.arguments = args;
            return fragment
        }
    }
}
