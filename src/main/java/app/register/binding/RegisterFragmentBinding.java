/*
 * Holds typed references to the registration screen's views for Android data binding, along with
 * the RegisterViewModel they bind to. A concrete subclass finds the views, passes them to the
 * constructor in its fixed parameter order and implements setViewModel.
 */
package app.register.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.register.RegisterViewModel;
import tw.com.valvilio.point.app.widget.ClearableEditText;

public abstract class RegisterFragmentBinding extends ViewDataBinding {

    public final Button btnSubmit;

    public final ClearableEditText etEmail;

    public final ClearableEditText etConfirmPassword;

    public final ClearableEditText etNickname;

    public final ClearableEditText etFirstName;

    public final ClearableEditText etLastName;

    public final ClearableEditText etPassword;

    public final RelativeLayout layoutPointTerms;

    public final RelativeLayout layoutPrivacy;

    public final RelativeLayout layoutGender;

    public final RelativeLayout layoutTerms;

    public final View magicSpace;

    public final TextView tvGender;

    public final TextView tvGenderHeading;

    public final TextView tvTermsLabel;

    public final CheckBox tvTncToggle;

    public final WebView wvLogin;

    /**
     * Set through the subclass's setViewModel; it is null until a model is supplied.
     */
    protected RegisterViewModel viewModel;

    /**
     * Views arrive in parameter order, not declaration order: textView is tvGenderHeading,
     * textView2 is tvTermsLabel and textView3 is tvGender. The six edit texts map to email, first
     * name, last name, nickname, password and password confirmation. Subclasses must pass them in
     * this sequence.
     */
    protected RegisterFragmentBinding(Object obj, View view, int i,
                                      Button button, ClearableEditText clearableEditText, TextView textView,
                                      View view2, ClearableEditText clearableEditText2, ClearableEditText clearableEditText3,
                                      ClearableEditText clearableEditText4, RelativeLayout relativeLayout, RelativeLayout relativeLayout2,
                                      TextView textView2, RelativeLayout relativeLayout3, CheckBox checkBox, ClearableEditText clearableEditText5,
                                      ClearableEditText clearableEditText6, TextView textView3, RelativeLayout relativeLayout4,
                                      WebView webView) {
        // i is forwarded as the number of observable slots the subclass uses, as with the login
        // binding's count of 2.
        super(obj, view, i);
        this.btnSubmit = button;
        this.etEmail = clearableEditText;
        this.tvGenderHeading = textView;
        // view2 is the magicSpace view, which sits between the gender heading and the first-name
        // field in the parameter list.
        this.magicSpace = view2;
        this.etFirstName = clearableEditText2;
        this.etLastName = clearableEditText3;
        this.etNickname = clearableEditText4;
        // The four relative layouts arrive as point terms, privacy, terms and gender, with text
        // views and the check box between them, so relativeLayout3 is the terms row and
        // relativeLayout4 the gender row.
        this.layoutPointTerms = relativeLayout;
        this.layoutPrivacy = relativeLayout2;
        this.tvTermsLabel = textView2;
        this.layoutTerms = relativeLayout3;
        // The checkBox parameter, the fifteenth argument, becomes tvTncToggle.
        this.tvTncToggle = checkBox;
        this.etPassword = clearableEditText5;
        this.etConfirmPassword = clearableEditText6;
        this.tvGender = textView3;
        this.layoutGender = relativeLayout4;
        this.wvLogin = webView;
    }

    public abstract void setViewModel(RegisterViewModel viewModel);

}
