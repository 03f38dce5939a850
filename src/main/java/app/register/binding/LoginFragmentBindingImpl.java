/*
 * Binds the login screen: it maps the inflated layout's views into fields, ties the login button's
 * enabled state to the view model's loginEnabled observable and hands the view model to an
 * included login panel binding. Observable changes and setViewModel set bits in dirtyFlags under
 * the object lock and request a rebind. executeBindings later snapshots and clears those bits and
 * updates only the views the set bits affect. Slot 0 watches the loginEnabled field and slot 1 the
 * view model.
 */
package app.register.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import login.LoginViewModel;
import tw.com.valvilio.point.app.R;

public class LoginFragmentBindingImpl extends LoginFragmentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    // Bit 0: login-enabled field, bit 1: view model, bit 2: full invalidation.
    private long dirtyFlags;

    private final LinearLayout linearLayout2;

    private final RelativeLayout mboundView0;

    private final AbstractFormFieldsBinding mboundView1;

    static {
        // Index 1 of the twelve-slot view array, linearLayout2, holds an include of
        // include_login_panel whose binding lands at index 4 and becomes mboundView1.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(1,
            new String[]{"include_login_panel"},
            new int[] {4},
            new int[] {R.layout.include_login_panel}
        );
        // Maps layout ids to the view-array indexes the private constructor reads. Index 2 is not
        // listed here; the constructor reads it as the login button and clears its tag, as it does
        // for indexes 0 and 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_layout, 3);
        sViewsWithIds.put(R.id.wv_login, 5);
        sViewsWithIds.put(R.id.login_form, 6);
        sViewsWithIds.put(R.id.magic_space, 7);
        sViewsWithIds.put(R.id.tv_lost_password, 8);
        sViewsWithIds.put(R.id.tv_terms_and_conditions_link, 9);
        sViewsWithIds.put(R.id.tv_point_terms_and_conditions_link, 10);
        sViewsWithIds.put(R.id.btn_new_member, 11);
    }

    public LoginFragmentBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 12, sIncludes,
            sViewsWithIds));
    }

    private boolean onViewModelChanged(LoginViewModel loginViewModel, int fieldId) {
        // Only fieldId 0 marks the model dirty, and any other property id is reported as
        // unhandled.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        return true;
    }

    private boolean onEnabledChanged(ObservableField<Boolean> enabled, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 0 alone makes executeBindings refresh the button without re-sending the view
            // model to the included panel.
            this.dirtyFlags |= 1;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the loginEnabled field registered in executeBindings and slot 1 is the view
        // model registered in setViewModel; any other slot is unhandled.
        if (localFieldId == 0) {
            return onEnabledChanged((ObservableField) object, fieldId);
        }
        if (localFieldId != 1) {
            return false;
        }
        return onViewModelChanged((LoginViewModel) object, fieldId);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 1 is the viewModel variable, the id setViewModel notifies.
        if (variableId != 1) return false;
        setViewModel((LoginViewModel) variable);
        return true;
    }

    @Override
    public void setViewModel(LoginViewModel loginViewModel) {
        // Moves the slot 1 listener to the new model so that its changes reach onFieldChange; a
        // null model only clears the slot.
        updateRegistration(1, loginViewModel);
        this.viewModel = loginViewModel;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(1);
        // Schedules executeBindings instead of running it immediately.
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            // Flags are copied and cleared under the lock, so a change that arrives during binding
            // marks a fresh pass and is not lost.
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        LoginViewModel loginViewModel = this.viewModel;
        boolean loginEnabled = false;
        if (((flags & 7) != 0)) {
            ObservableField<Boolean> enabled = loginViewModel != null ? loginViewModel.getLoginEnabled() : null;
            // Re-registered on each pass so that slot 0 follows the current model's field; it is
            // cleared when the model or its field is null.
            updateRegistration(0, enabled);
            // A null field or value leaves the button disabled, because safeUnbox turns null into
            // false.
            loginEnabled = safeUnbox(enabled != null ? enabled.get() : null);
        }
        if ((flags & 7) != 0) {
            this.btnLogin.setEnabled(loginEnabled);
        }
        // Example: a loginEnabled change sets only bit 0, so flags is 1. The check 1 & 7 passes
        // and the button updates, while 1 & 6 is 0 and the panel keeps its model.
        if ((flags & 6) != 0) {
            this.mboundView1.setViewModel(loginViewModel);
        }
        // Runs any bindings pending in the included panel, whatever the flags.
        executeBindingsOn(this.mboundView1);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included panel also counts as pending here.
        if (this.mboundView1.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs. Bit 2 alone passes both masks in executeBindings, so
            // every view is rebound.
            this.dirtyFlags = 4;
        }
        this.mboundView1.invalidateAll();
        requestRebind();
    }

    private LoginFragmentBindingImpl(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // The 2 is the number of observable slots. Arguments follow the parent constructor's
        // order: index 11 is the new-member button, index 2 the login button, and index 10 comes
        // before index 9.
        super(bindingComponent, view, 2, (Button) objArr[11], (Button) objArr[2], (ScrollView) objArr[6], (View) objArr[7], (View) objArr[3], (TextView) objArr[8], (TextView) objArr[10], (TextView) objArr[9], (WebView) objArr[5]);
        // Sets every bit; invalidateAll below replaces this with bit 2 and requests the first
        // rebind.
        this.dirtyFlags = -1;
        this.btnLogin.setTag(null);
        this.mboundView0 = (RelativeLayout) objArr[0];
        this.mboundView0.setTag(null);
        this.linearLayout2 = (LinearLayout) objArr[1];
        this.linearLayout2.setTag(null);
        this.mboundView1 = (AbstractFormFieldsBinding) objArr[4];
        // Registers the included binding as a child of this one.
        setContainedBinding(this.mboundView1);
        setRootTag(view);
        invalidateAll();
    }
}
