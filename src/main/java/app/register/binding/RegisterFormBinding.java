/*
 * Holds the views of the date-of-birth picker layout as public final fields and leaves binding a
 * RegisterViewModel to a concrete subclass. A subclass finds the views and passes them to the
 * constructor, which hands the binding component, root and field count to ViewDataBinding before
 * storing each view.
 */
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

    public final TextView dobHeading;
    public final TextView inputDay;
    public final TextView inputMonth;
    public final EditText inputYear;
    public final TextView labelDay;
    public final TextView labelMonth;
    public final TextView labelYear;
    public final RelativeLayout pickerDay;
    public final RelativeLayout pickerMonth;
    /**
     * Java leaves this null until something assigns it; this class never writes it.
     */
    protected RegisterViewModel viewModel;

    /**
     * Views are stored in parameter order. localFieldCount is passed to ViewDataBinding unchanged.
     */
    protected RegisterFormBinding(Object bindingComponent, View root, int localFieldCount,
                                  TextView dobHeading, TextView inputDay, TextView inputMonth,
                                  EditText inputYear, TextView labelDay, TextView labelMonth,
                                  TextView labelYear, RelativeLayout pickerDay,
                                  RelativeLayout pickerMonth) {
        super(bindingComponent, root, localFieldCount);
        this.dobHeading = dobHeading;
        this.inputDay = inputDay;
        this.inputMonth = inputMonth;
        this.inputYear = inputYear;
        this.labelDay = labelDay;
        this.labelMonth = labelMonth;
        this.labelYear = labelYear;
        this.pickerDay = pickerDay;
        this.pickerMonth = pickerMonth;
    }

    /**
     * Concrete picker bindings implement this, and RegisterFormBindingImpl calls it on its
     * included picker binding to pass down its own model.
     */
    public abstract void setViewModel(@Nullable RegisterViewModel viewModel);
}
