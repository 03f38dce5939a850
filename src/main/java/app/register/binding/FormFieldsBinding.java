/*
 * Two-way binds a login form: primaryField shows and writes back viewModel.userName,
 * secondaryField does the same for viewModel.password, and viewModel.textWatcher is attached to
 * both fields. setViewModel and the observable change handlers only set bits in mDirtyFlags and
 * ask for a rebind. executeBindings then takes those bits, re-reads and re-registers just the
 * affected observables, and pushes their values into the views. Edits flow back through the two
 * InverseBindingListener fields, which only the invalidateAll bit installs, set by the
 * constructor.
 */
package app.register.binding;

import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import login.LoginViewModel;

public class FormFieldsBinding extends AbstractFormFieldsBinding {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    /**
     * Reads the field's current text and stores it in viewModel.userName; if the view model or its
     * userName field is null, the edit is not stored. Storing it raises slot 3 and bit 0x8, so the
     * next pass sets that same text back on primaryField, which TextViewBindingAdapter.setText
     * skips when nothing changed.
     */
    private androidx.databinding.InverseBindingListener firstFieldCallback = new androidx.databinding.InverseBindingListener() {
      @Override
      public void onChange() {
        java.lang.String field_firstField = TextViewBindingAdapter.getTextString(primaryField);
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.userName
        ObservableField<java.lang.String> viewModelUserName = null;
        // viewModel
        LoginViewModel viewModel = FormFieldsBinding.this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            viewModelUserName = viewModel.getUserName();

            if ((viewModelUserName) != (null)) {

                viewModelUserName.set(((java.lang.String) (field_firstField)));
            }
        }
      }
    };
    /**
     * Same as firstFieldCallback, but it moves secondaryField's text into viewModel.password,
     * which raises slot 1 and bit 0x2.
     */
    private androidx.databinding.InverseBindingListener secondFieldCallback = new androidx.databinding.InverseBindingListener() {
      @Override
      public void onChange() {
        java.lang.String field_secondField = TextViewBindingAdapter.getTextString(secondaryField);
        LoginViewModel viewModel = FormFieldsBinding.this.viewModel;
        // localize variables for thread safety
        // viewModel.password
        ObservableField<java.lang.String> viewModelPassword = null;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            viewModelPassword = viewModel.getPassword();

            if ((viewModelPassword) != (null)) {

                viewModelPassword.set(((java.lang.String) (field_secondField)));
            }
        }
      }
    };
    // views
    private final android.widget.LinearLayout rootLayout;
    private final android.view.View dividerView;
    private final android.widget.LinearLayout footerLayout;

    /**
     * Maps 5 views out of the layout roots into an array; with sViewsWithIds null, every view is
     * found through its binding tag. roots[0] becomes the binding's root.
     */
    public FormFieldsBinding(androidx.databinding.DataBindingComponent bindingComponent, View[] roots) {
        this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 5, sIncludes, sViewsWithIds));
    }
    private FormFieldsBinding(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, java.lang.Object[] bindings) {
        // 4 is the number of observable slots, matching ids 0 to 3 used by updateRegistration and
        // onFieldChange; array entries 1 and 4 are the two ClearableEditText fields.
        super(bindingComponent, roots[0], 4
             , (tw.com.valvilio.point.app.widget.ClearableEditText) bindings[1]
            , (tw.com.valvilio.point.app.widget.ClearableEditText) bindings[4]
            );
        this.primaryField.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.dividerView = (android.view.View) bindings[2];
        this.dividerView.setTag(null);
        this.footerLayout = (android.widget.LinearLayout) bindings[3];
        this.footerLayout.setTag(null);
        this.secondaryField.setTag(null);
        setRootTag(roots);
        // Leaves only bit 0x10, which every mask contains, so the first pass fills both fields,
        // attaches the watcher and installs the inverse listeners.
        invalidateAll();
    }
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, java.lang.Object object, int fieldId) {
        // Routes a change by the slot the observable was registered under; an unknown slot returns
        // false, so no bit is set and no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeWatcher((ObservableField<TextWatcher>) object, fieldId);
            case 1 :
                return onChangeSecondField((ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModel((LoginViewModel) object, fieldId);
            case 3 :
                return onChangeFirstField((ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, the whole-object change that ObservableField.set reports, marks a bit; any
     * other property id is ignored. The four handlers differ only in the bit they set.
     */
    private boolean onChangeViewModel(LoginViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSecondField(ObservableField<java.lang.String> SecondField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFirstField(ObservableField<java.lang.String> FirstField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWatcher(ObservableField<TextWatcher> Watcher, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 1 is the viewModel variable, the id setViewModel notifies.
        if (variableId != 1) return false;
        setViewModel((LoginViewModel) variable);
        return true;
    }

    @Override
    public void setViewModel(LoginViewModel ViewModel) {
        // Slot 2 now follows this view model, and registering a new object drops the listener on
        // the one it replaces. Bit 0x4 is in every mask in executeBindings, so a new view model
        // re-reads the text watcher, password and user name.
        updateRegistration(2, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the bits under one lock, so a change arriving mid-pass sets a fresh
        // bit for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field declarations
        TextWatcher watcher = null;
        java.lang.String secondField = null;
        java.lang.String firstField = null;
        // localize variables for thread safety
        // viewModel
        LoginViewModel viewModel = FormFieldsBinding.this.viewModel;

        // Each inner mask is one observable's bit plus 0x4 and 0x10. For example, a password edit
        // leaves only 0x2, so only the 0x16 block runs and only secondaryField gets new text.
        if ((dirtyFlags & 0x1fL) != 0) {
                if ((dirtyFlags & 0x15L) != 0) {
                    // viewModel.textWatcher
                    ObservableField<TextWatcher> viewModelTextWatcher = null;
                    if (viewModel != null) {
                        viewModelTextWatcher = viewModel.getTextWatcher();
                    }
                    // Re-registering on each pass points slot 0 at whatever field the current view
                    // model returns, null included, so a replaced ObservableField stops driving
                    // this binding.
                    updateRegistration(0, viewModelTextWatcher);
                    if (viewModelTextWatcher != null) {
                        watcher = viewModelTextWatcher.get();
                    }
                }
                if ((dirtyFlags & 0x16L) != 0) {
                    // viewModel.password
                    ObservableField<java.lang.String> viewModelPassword = null;
                    if (viewModel != null) {
                        viewModelPassword = viewModel.getPassword();
                    }
                    updateRegistration(1, viewModelPassword);
                    if (viewModelPassword != null) {
                        secondField = viewModelPassword.get();
                    }
                }
                if ((dirtyFlags & 0x1cL) != 0) {
                    // viewModel.userName
                    ObservableField<java.lang.String> viewModelUserName = null;
                    if (viewModel != null) {
                        viewModelUserName = viewModel.getUserName();
                    }
                    updateRegistration(3, viewModelUserName);
                    if (viewModelUserName != null) {
                        firstField = viewModelUserName.get();
                    }
                }
        }
        // This write comes before the watcher swap below, so the outgoing watcher sees it, while
        // secondaryField's write comes after and reaches the new watcher and inverse listener.
        if ((dirtyFlags & 0x1cL) != 0) {
            TextViewBindingAdapter.setText(this.primaryField, firstField);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // Removing the watcher added on the last pass before adding the new one keeps the
            // fields from collecting another copy each pass.
            this.primaryField.removeTextChangedListener(boundWatcher);
            this.secondaryField.removeTextChangedListener(boundWatcher);
            boundWatcher = watcher;
            this.primaryField.addTextChangedListener(watcher);
            this.secondaryField.addTextChangedListener(watcher);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Only an invalidateAll pass reaches this. With only the InverseBindingListener given,
            // the adapter's watcher simply calls that listener when the text changes.
            TextViewBindingAdapter.setTextWatcher(this.primaryField, null, null, null, firstFieldCallback);
            TextViewBindingAdapter.setTextWatcher(this.secondaryField, null, null, null, secondFieldCallback);
        }
        if ((dirtyFlags & 0x16L) != 0) {
            TextViewBindingAdapter.setText(this.secondaryField, secondField);
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites pending bits rather than adding to them, but 0x10 is in every mask, so
            // the full pass covers whatever it drops.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // the text watcher the last pass added, removed before the next one is added
    private TextWatcher boundWatcher;
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.textWatcher
        flag 1 (0x2L): viewModel.password
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): viewModel.userName
        flag 4 (0x10L): null
    flag mapping end*/
}
