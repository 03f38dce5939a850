/*
 * Runs phone-number verification by showing a PhoneInputFragment under a titled toolbar, and
 * closes itself once back navigation leaves no fragment.
 */
package tw.com.valvilio.point.app.view.sms

import android.os.Bundle
import app.base.BaseActivity
import point.ui.ext.replaceFragment
import kotlinx.android.synthetic.main.activity_sms_auth.*
import app.ui.listeners.onClick
import app.phoneauth.PhoneInputFragment
import tw.com.valvilio.point.app.R

class SmsAuthActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_sms_auth)

    showSecondaryButton()
    showTitleText(getString(R.string.phone_certification_title))
    supportFragmentManager.replaceFragment(PhoneInputFragment.create())
  }

  override fun initToolbar() {
    super.initToolbar()
    btn_toolbar_left.onClick { onBackPressed() }
  }

  override fun onBackPressed() {
    super.onBackPressed()

    // When the default back press only pops a fragment and leaves none behind, finish closes the
    // otherwise empty activity.
    if (supportFragmentManager.fragments.isEmpty()) finish()
  }

}
