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

/**
 * Holds the views of the registration layout; the concrete binding fills them in and reacts to the
 * view model.
 */
public abstract class RegisterFragmentBinding extends ViewDataBinding {

    public final Button btnSubmit;

    public final ClearableEditText etEmail;

    public final ClearableEditText etExtra;

    public final ClearableEditText etName;

    public final ClearableEditText etNewPassword;

    public final ClearableEditText etPassword;

    public final ClearableEditText etPhone;

    public final RelativeLayout fieldBirthday;

    public final RelativeLayout fieldEnvironment;

    public final RelativeLayout layoutFooter;

    public final RelativeLayout layoutTnc;

    public final View line;

    public final TextView tvHelpText;

    public final TextView tvTitle;

    public final TextView tvTncText;

    public final CheckBox tvTncToggle;

    public final WebView wvTnc;

    protected RegisterViewModel viewModel;

    /**
     * Views arrive in parameter order, not declaration order: textView is tvTitle, textView2 is
     * tvTncText and textView3 is tvHelpText. The six edit texts map to email, new password,
     * password, name, phone and extra. Subclasses must pass them in this sequence.
     */
    protected RegisterFragmentBinding(Object obj, View view, int i,
                                      Button button, ClearableEditText clearableEditText, TextView textView,
                                      View view2, ClearableEditText clearableEditText2, ClearableEditText clearableEditText3,
                                      ClearableEditText clearableEditText4, RelativeLayout relativeLayout, RelativeLayout relativeLayout2,
                                      TextView textView2, RelativeLayout relativeLayout3, CheckBox checkBox, ClearableEditText clearableEditText5,
                                      ClearableEditText clearableEditText6, TextView textView3, RelativeLayout relativeLayout4,
                                      WebView webView) {
        super(obj, view, i);
        this.btnSubmit = button;
        this.etEmail = clearableEditText;
        this.tvTitle = textView;
        this.line = view2;
        this.etNewPassword = clearableEditText2;
        this.etPassword = clearableEditText3;
        this.etName = clearableEditText4;
        this.fieldBirthday = relativeLayout;
        this.fieldEnvironment = relativeLayout2;
        this.tvTncText = textView2;
        this.layoutTnc = relativeLayout3;
        this.tvTncToggle = checkBox;
        this.etPhone = clearableEditText5;
        this.etExtra = clearableEditText6;
        this.tvHelpText = textView3;
        this.layoutFooter = relativeLayout4;
        this.wvTnc = webView;
    }

    public abstract void setViewModel(RegisterViewModel viewModel);

}
