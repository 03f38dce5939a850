package app.register.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.register.RegisterViewModel;

/**
 * Binding for the date picker included in the registration form.
 */
public abstract class RegisterFormBinding extends ViewDataBinding {

    /**
     * These views are assigned once in the constructor and never reassigned.
     */
    public final TextView submitButton;
    public final TextView emailField;
    public final TextView titleLabel;
    public final EditText firstNameField;
    public final TextView lastNameField;
    public final TextView phoneField;
    public final TextView passwordField;
    public final RelativeLayout birthdayLayout;
    public final RelativeLayout genderLayout;
    protected RegisterViewModel viewModel;

    /**
     * Views are stored in parameter order, but the parameter names differ from the fields they
     * fill. For example, emailValidator becomes phoneField and starttimeLayout becomes
     * birthdayLayout. localFieldCount is passed to ViewDataBinding unchanged.
     */
    protected RegisterFormBinding(Object bindingComponent, View root, int localFieldCount,
                                  TextView submitBtn, TextView emailField, TextView titleLayout,
                                  EditText firstName, TextView lastName, TextView emailValidator,
                                  TextView passwordValidator, RelativeLayout starttimeLayout,
                                  RelativeLayout ratingLayout) {
        super(bindingComponent, root, localFieldCount);
        this.submitButton = submitBtn;
        this.emailField = emailField;
        this.titleLabel = titleLayout;
        this.firstNameField = firstName;
        this.lastNameField = lastName;
        this.phoneField = emailValidator;
        this.passwordField = passwordValidator;
        this.birthdayLayout = starttimeLayout;
        this.genderLayout = ratingLayout;
    }

    /**
     * Accepts null to detach the layout from any model.
     */
    public abstract void setViewModel(@Nullable RegisterViewModel viewModel);
}
