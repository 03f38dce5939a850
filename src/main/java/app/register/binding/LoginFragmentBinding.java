/*
 * Holds typed references to the login screen's views for Android data binding, along with the
 * LoginViewModel they bind to. A concrete subclass locates the views, passes them to this
 * constructor and implements setViewModel to store the model and schedule a rebind.
 */
package app.register.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import login.LoginViewModel;

public abstract class LoginFragmentBinding extends ViewDataBinding {

    public final Button btnLogin;

    public final Button btnNewMember;

    public final ScrollView loginForm;

    public final View magicSpace;

    public final View toolbarLayout;

    public final TextView tvLostPassword;

    public final TextView tvPointTermsAndConditionsLink;

    public final TextView tvTermsAndConditionsLink;

    public final WebView wvLogin;

    /**
     * Written by the subclass's setViewModel and read when its bindings run; it stays null until a
     * model is set.
     */
    protected LoginViewModel viewModel;

    protected LoginFragmentBinding(Object obj, View view, int i,
                                   Button button, Button button2,
                                   ScrollView scrollView,
                                   View view2, View view3,
                                   TextView textView, TextView textView2,
                                   TextView textView3, WebView webView) {
        // i is forwarded as the number of observable slots the subclass uses.
        super(obj, view, i);
        // The first button argument becomes the new-member button and the second the login button,
        // so callers must pass them in that order.
        this.btnNewMember = button;
        this.btnLogin = button2;
        this.loginForm = scrollView;
        this.magicSpace = view2;
        this.toolbarLayout = view3;
        this.tvLostPassword = textView;
        this.tvPointTermsAndConditionsLink = textView2;
        this.tvTermsAndConditionsLink = textView3;
        this.wvLogin = webView;
    }

    public abstract void setViewModel(LoginViewModel viewModel);

}
