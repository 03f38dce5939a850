/*
 * Shows two verification entries, SMS and location, and keeps each one's enabled state and icon in
 * step with events from an injected event bus. An idle or denied state leaves an entry clickable
 * with its normal icon. Granted, succeeded or sending states disable it and show the activated
 * icon. Clicking an entry opens the SMS activity or asks for location permission. Page views are
 * logged on each resume, and each click is also logged to analytics.
 */
package app.barcode.auth

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.livebus.Event
import app.livebus.EventBus
import app.livebus.BusEvent
import app.livebus.PhoneAuthStateEvent
import app.phoneauth.Idle
import app.phoneauth.Sending
import app.phoneauth.Succeeded
import app.livebus.LocationGrantedEvent
import app.livebus.LocationDeniedEvent
import app.ui.listeners.onTouch
import app.util.Analytics
import kotlinx.android.synthetic.main.fragment_barcode_unactivated.*
import links.LinkTransformation
import org.koin.android.ext.android.inject
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.view.barcode.auth.ServiceInfoItem
import tw.com.valvilio.point.app.view.location.LocationManager
import tw.com.valvilio.point.app.view.sms.SmsAuthActivity
import tw.com.valvilio.point.app.widget.TextViewHtml

class BarcodeUnactivatedFragment : BaseFragment() {

    /**
     * Koin resolves this lazily on first access, so the bus is fetched only when observeLiveBus
     * runs.
     */
    private val liveBus: EventBus by inject()
    private val locationManager: LocationManager by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_barcode_unactivated, container, false)

    /**
     * The synthetic view references such as smsAuthItem and tv_link only resolve after
     * onCreateView has inflated the layout, which is why all wiring happens here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setClickListeners()
        observeLiveBus()

        setHyperLink()
    }

    override fun onResume() {
        super.onResume()
        // Logging here rather than at creation records a page view every time the fragment returns
        // to the foreground.
        Analytics.sendPageView(Analytics.PageGroup.VERIFICATION_MAIN_PAGE)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setClickListeners() {
        smsAuthItem.setOnClickListener { onSmsAuthClick(it) }
        locationAuthItem.setOnClickListener { onLocationAuthClick(it) }
    }

    private fun observeLiveBus() {
        // Binding to viewLifecycleOwner stops callbacks after onDestroyView, so events never reach
        // the released synthetic views; a recreated view subscribes again.
        liveBus.observe(viewLifecycleOwner) { onStateChanged(it) }
    }

    /**
     * Maps bus events onto the two entries. For example, a PhoneAuthStateEvent in Sending disables
     * smsAuthItem and shows the activated icon, and a later Idle re-enables it. Event types and
     * states that are not listed leave the UI as it is.
     */
    private fun onStateChanged(event: Event) {
        when (event) {
            is BusEvent -> when (event.state) {
                LocationGrantedEvent -> {
                    locationAuthItem.apply {
                        isEnabled = false
                        icon.setImageResource(R.drawable.ic_service_activated)
                    }
                }
                LocationDeniedEvent -> {
                    locationAuthItem.apply {
                        isEnabled = true
                        icon.setImageResource(R.drawable.ic_location)
                    }
                }
            }
            is PhoneAuthStateEvent -> when (event.state) {
                // Sending is grouped with Succeeded, so the SMS entry is locked while a code is
                // still in flight, not only after success.
                Succeeded, Sending -> {
                    smsAuthItem.apply {
                        isEnabled = false
                        icon.setImageResource(R.drawable.ic_service_activated)
                    }
                }
                Idle -> {
                    smsAuthItem.apply {
                        isEnabled = true
                        icon.setImageResource(R.drawable.ic_authentication)
                    }
                }
                else -> {}
            }
            else -> {}
        }
    }

    private fun onSmsAuthClick(view: View) {
        startActivity(Intent(requireContext(), SmsAuthActivity::class.java))
        Analytics.sendClickEvent(Analytics.ClickEvent.CLICK_VERIFICATION_SMS.value)
    }

    private fun onLocationAuthClick(view: View) {
        // The entry's look does not change here; it changes only when a LocationGrantedEvent or
        // LocationDeniedEvent later arrives on the bus. If the fragment is detached, activity is
        // null and no request is made.
        if (!locationManager.checkLocationPermission()) {
            activity?.let { locationManager.requestLocationPermission(it) }
        }
        // This runs whether or not a permission request was made, so every tap is counted.
        Analytics.sendClickEvent(Analytics.ClickEvent.CLICK_VERIFICATION_LOCATION.value)
    }

    private fun setHyperLink() {
        tv_link.apply {
            transformationMethod = LinkTransformation()
            // LinkMovementMethod is what makes links in the transformed text respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }

        // Logs on every ACTION_UP over the view, whether or not the touch landed on a link.
        tv_link.onTouch { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                Analytics.sendClickEvent(Analytics.ClickEvent.CLICK_USER_GUIDE.value)
            }
        }

    }

    companion object

}
