/*
 * Shows the account tab: a greeting built from the fetched profile, the app version, a five-row
 * menu list, a logout button and a tutorial entry. onCreate sets the layout and may jump straight
 * to the notification page, while onActivityCreated wires the view in order: list, listeners, then
 * the LiveData observers from AccountViewModel and the shared ListViewModel. The shared
 * new-message flag reaches the list through updateAdapterFlag, which finds the RecyclerView again
 * and toggles the badge on the first row. Every page change goes through openFragment, which hands
 * the new fragment to MainActivity.
 */
package app.account

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.MemberApi
import app.api.MemberApiFactory
import app.base.BaseFragment
import app.history.NotificationFragment
import app.util.Analytics
import app.util.Dialogs
import list.ListViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.api.model.AccountInfo
import tw.com.valvilio.point.app.view.main.MainActivity
import tw.com.valvilio.point.app.view.tutorial.TutorialActivity

class AccountFragment : BaseFragment() {
    companion object {
        fun newInstance(): AccountFragment {
            return AccountFragment()
        }

        /**
         * The link is stored under the "link" key, which onCreate reads back; a non-empty link
         * opens the notification page with that link.
         */
        fun newInstanceWithLink(link: String): AccountFragment {
            return AccountFragment().apply {
                arguments = Bundle().apply {
                    putString("link", link)
                }
            }
        }
    }

    private lateinit var memberService: MemberApi
    /**
     * Koin scopes this view model to the fragment itself.
     */
    @get:JvmName("accountViewModelDelegate") private val accountViewModel by viewModel<AccountViewModel>()
    /**
     * Koin scopes this view model to the host activity, so the new-message flag is the same
     * instance other fragments of that activity use.
     */
    @get:JvmName("sharedViewModelDelegate") private val sharedViewModel by sharedViewModel<ListViewModel>()

    /**
     * Maps a tapped row position to its destination; positions must follow the order of
     * R.array.account_info_list and the icons in AccountInfoListAdapter.bind. The title handed to
     * the legal and contact pages is that row's own label, and positions outside 0 to 4 do
     * nothing.
     */
    class AccountItemClickListener(
        private val items: Array<String>,
        private val fragment: AccountFragment
    ) : AccountInfoListAdapter.OnItemClickListener {
        override fun onItemClick(position: Int) {
            val title = items[position]
            when (position) {
                0 -> {
                    // 通知中心
                    fragment.openFragment(NotificationFragment.newInstance())
                }
                1 -> {
                    // 法律條款
                    fragment.openFragment(LegalFragment.newInstance(title))
                }
                // FAQ is the only row that opens in a Custom Tab instead of a fragment and the
                // only one that sends a click event.
                2 -> {
                    // FAQ(web)
                    val builder: CustomTabsIntent = CustomTabsIntent.Builder().build()
                    builder.launchUrl(fragment.requireContext(), Uri.parse(fragment.getString(R.string.tw_faq_url)))
                    Analytics.sendClickEvent(Analytics.ClickEvent.CLICK_FAQ.value)
                }
                3 -> {
                    // 聯絡我們
                    fragment.openFragment(ContactFragment.newInstance(title))
                }
                4 -> {
                    // 其他服務
                    fragment.openFragment(OtherServicesFragment.newInstance())
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.fragment_account)
        memberService = MemberApiFactory.create(requireContext())
        // Any arguments bundle opens the notification page at once, on the first creation only (a
        // recreated fragment finds the page restored). A missing or empty link opens it without a
        // link.
        arguments?.takeIf { savedInstanceState == null }?.let {
            val link = it.getString("link") ?: ""
            if (link.isNotEmpty()) {
                openFragment(NotificationFragment.newInstanceWithLink(link))
            } else {
                openFragment(NotificationFragment.newInstance())
            }
        }
    }

    /**
     * setupRecyclerView runs before observeAdapterFlag because updateAdapterFlag reads the adapter
     * off the RecyclerView; without an adapter the type check fails and the badge update is
     * dropped.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        hideAllToolbarItems()
        showTitleText(getString(R.string.tab_account))

        setupRecyclerView()
        setupListeners()
        loadAccountInfo()
        observeAdapterFlag()
        getAccountViewModel().loadVersion()
        afterLoad()
    }

    override fun onResume() {
        super.onResume()
        Analytics.sendPageView(Analytics.PageGroup.MY_ACCOUNT)
    }

    /**
     * Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
     * updateAdapterFlag never calls requireView on a dead view.
     */
    private fun observeAdapterFlag() {
        getSharedViewModel().getNewMessageFlag().observe(viewLifecycleOwner, Observer { hasNewMsg ->
            updateAdapterFlag(this, hasNewMsg)
        })
    }

    private fun getAccountViewModel(): AccountViewModel {
        return accountViewModel
    }

    private fun getSharedViewModel(): ListViewModel {
        return sharedViewModel
    }

    /**
     * If the activity is not a MainActivity, or the fragment is detached, the call does nothing.
     */
    fun openFragment(fragment: BaseFragment) {
        (activity as? MainActivity)?.showPage(fragment)
    }

    fun isBackEnabled(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A null flag is ignored, leaving the badge as it was; for example, true calls
     * setShowBadge(true), which rebinds row 0 with its dot visible.
     */
    private fun updateAdapterFlag(fragment: AccountFragment, hasNewMsg: Boolean?) {
        hasNewMsg?.let { flag ->
            val rvList: RecyclerView = fragment.requireView().findViewById(R.id.account_rv_list)
            val adapter = rvList.adapter
            if (adapter is AccountInfoListAdapter) {
                adapter.setShowBadge(flag)
            }
        }
    }
    /**
     * Each call sends a fresh account request; the version is observed here too, so the value set
     * by loadVersion in onActivityCreated reaches showVersion.
     */
    private fun loadAccountInfo() {
        getAccountViewModel().loadAccountInfo(requireContext()).observe(viewLifecycleOwner, Observer {
            showGreeting(it)
        })
        getAccountViewModel().getVersion().observe(viewLifecycleOwner, Observer {
            showVersion(it)
        })
    }

    @SuppressLint("SetTextI18n")
    private fun showGreeting(accountInfo: AccountInfo?) {
        val tvGreeting: TextView = requireView().findViewById(R.id.account_tv_greeting)
        val profile = accountInfo?.profile
        if (profile != null) {
            tvGreeting.text = getString(R.string.hello) + profile.lastName + " " + profile.firstName
        } else {
            tvGreeting.text = getString(R.string.hello)
        }
    }

    private fun showVersion(version: String?) {
        val tvVersion: TextView = requireView().findViewById(R.id.account_tv_version)
        tvVersion.text = version
    }

    private fun setupListeners() {
        // 登出
        val btnLogout: Button = requireView().findViewById(R.id.btn_logout)
        // The logout runs only from the dialog's listener, not directly on the button tap.
        btnLogout.setOnClickListener {
            Dialogs.showChoiceDialog(requireContext(),
                getString(R.string.app_name),
                getString(R.string.logout_desc),
                getString(R.string.logout),
                getString(R.string.cancel),
                null,
                DialogInterface.OnClickListener { _, _ -> logout() })
        }

        val rlHomeTask: RelativeLayout = requireView().findViewById(R.id.account_rl_task)
        // The task row opens the tutorial through its review entry rather than the first-run flow.
        rlHomeTask.setOnClickListener {
            openTutorial(it)
        }
    }

    private fun openTutorial(it: View) {
        TutorialActivity.startForReview(it.context)
    }

    /**
     * The same string array feeds the adapter's labels and the click listener's titles, so a row's
     * label and the title of the page it opens always match.
     */
    private fun setupRecyclerView() {
        val stringArray = resources.getStringArray(R.array.account_info_list)
        val context = requireContext()
        val itemClickListener = AccountItemClickListener(stringArray, this)
        val adapter = AccountInfoListAdapter(context, stringArray, itemClickListener)
        val layoutManager = LinearLayoutManager(requireContext())

        val rvTickets: RecyclerView = requireView().findViewById(R.id.account_rv_list)

        rvTickets.apply {
            this.layoutManager = layoutManager
            this.adapter = adapter
        }

        val dec = DividerItemDecoration(context, layoutManager.orientation)
        // If the gray drawable cannot be loaded, the decoration keeps its default divider.
        ContextCompat.getDrawable(requireContext(), R.drawable.divider_gray)?.let { divider -> dec.setDrawable(divider) }
        rvTickets.addItemDecoration(dec)
    }

    private fun afterLoad() {

    }
}
