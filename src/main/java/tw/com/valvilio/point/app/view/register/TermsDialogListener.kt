/*
 * Opens the terms screen with key "terms_point" and finishes the given activity on any property
 * change, whatever the sender or property id.
 */
package tw.com.valvilio.point.app.view.register

import androidx.databinding.Observable
import tw.com.valvilio.point.app.view.termandcondition.TermAndConditionActivity

class TermsDialogListener(private val activity: RegisterActivity) : Observable.OnPropertyChangedCallback()
{
    override fun onPropertyChanged(sender: Observable?, propertyId: Int)
    {
        TermAndConditionActivity.start(activity, "terms_point")
        activity.finish()
    }
}
