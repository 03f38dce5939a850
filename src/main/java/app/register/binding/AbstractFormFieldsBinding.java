/*
 * Base type for a two-field form binding: it holds the two ClearableEditText views passed up by a
 * subclass constructor, and a LoginViewModel slot that subclasses fill through setViewModel and
 * read when binding.
 */
package app.register.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import login.LoginViewModel;
import tw.com.valvilio.point.app.widget.ClearableEditText;

public abstract class AbstractFormFieldsBinding extends ViewDataBinding {
    public final ClearableEditText primaryField;public final ClearableEditText secondaryField;

    protected AbstractFormFieldsBinding(Object bindingComponent, View root, int localFieldCount
        , tw.com.valvilio.point.app.widget.ClearableEditText primaryField
        , tw.com.valvilio.point.app.widget.ClearableEditText secondaryField
        ) {
        super(bindingComponent, root, localFieldCount);
        this.primaryField = primaryField;
        this.secondaryField = secondaryField;
    }
    /**
     * Written by the subclass's setViewModel and read by its binding pass and text callbacks; it
     * stays null until a view model is set.
     */
    protected  LoginViewModel viewModel;
    abstract public void setViewModel(LoginViewModel viewModel);}
