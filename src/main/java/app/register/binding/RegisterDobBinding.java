/*
 * Keeps the day, month and year inputs and RegisterViewModel in step in both directions, and
 * passes the view model's ValidationWatcher to the inputs. setViewModel and the observable
 * handlers only mark bits in mDirtyFlags and request a rebind. executeBindings then reads just the
 * observables behind the set bits, re-registers them in slots 0 to 4, and writes their values into
 * the views. Typing runs the matching InverseBindingListener, which stores the text in the view
 * model; that change sets its bit, and the next pass writes the same text back. The listeners are
 * installed only on an invalidateAll pass, which the constructor starts.
 */
package app.register.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.register.RegisterViewModel;
import tw.com.valvilio.point.app.view.register.RegisterActivity;

/**
 * Binds the date-of-birth form to RegisterViewModel: day, month and year text are two-way bound,
 * and one shared ValidationWatcher is attached to all three inputs.
 */
public class RegisterDobBinding extends RegisterFormBinding {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    /**
     * Copies inputDay's text into viewModel.day, raising slot 2 and bit 0x4; nothing is stored
     * while the view model or its day field is null. For example, typing "7" stores "7", and the
     * next pass runs only the 0x26 block and calls setText with that same "7", which the adapter
     * skips because the text already matches.
     */
    private androidx.databinding.InverseBindingListener dayCallback = new androidx.databinding.InverseBindingListener() {
      @Override
      public void onChange() {
        java.lang.String field_day = TextViewBindingAdapter.getTextString(inputDay);
        RegisterViewModel viewModel = RegisterDobBinding.this.viewModel;
        // localize variables for thread safety
        // viewModel.day != null
        boolean viewModelDayJavaLangObjectNull = false;
        // viewModel.day
        ObservableField<java.lang.String> viewModelDay = null;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            viewModelDay = viewModel.getDay();

            viewModelDayJavaLangObjectNull = (viewModelDay) != (null);
            if (viewModelDayJavaLangObjectNull) {

                viewModelDay.set(((java.lang.String) (field_day)));
            }
        }
      }
    };
    /**
     * Same as dayCallback, but it reads inputMonth into viewModel.month.
     */
    private androidx.databinding.InverseBindingListener monthCallback = new androidx.databinding.InverseBindingListener() {
      @Override
      public void onChange() {
        java.lang.String field_month = TextViewBindingAdapter.getTextString(inputMonth);
        RegisterViewModel viewModel = RegisterDobBinding.this.viewModel;
        // localize variables for thread safety
        // viewModel.month
        ObservableField<java.lang.String> viewModelMonth = null;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.month != null
        boolean viewModelMonthJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            viewModelMonth = viewModel.getMonth();

            viewModelMonthJavaLangObjectNull = (viewModelMonth) != (null);
            if (viewModelMonthJavaLangObjectNull) {

                // Raises slot 3 and bit 0x8, so only the month block runs on the next pass.
                viewModelMonth.set(((java.lang.String) (field_month)));
            }
        }
      }
    };
    /**
     * Same as dayCallback, but it reads inputYear into viewModel.year.
     */
    private androidx.databinding.InverseBindingListener yearCallback = new androidx.databinding.InverseBindingListener() {
      @Override
      public void onChange() {
        java.lang.String field_year = TextViewBindingAdapter.getTextString(inputYear);
        RegisterViewModel viewModel = RegisterDobBinding.this.viewModel;
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.year
        ObservableField<java.lang.String> viewModelYear = null;
        // viewModel.year != null
        boolean viewModelYearJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            viewModelYear = viewModel.getYear();

            viewModelYearJavaLangObjectNull = (viewModelYear) != (null);
            if (viewModelYearJavaLangObjectNull) {

                // Raises slot 4 and bit 0x10, so only the year block runs on the next pass.
                viewModelYear.set(((java.lang.String) (field_year)));
            }
        }
      }
    };
    // views
    private final android.widget.LinearLayout rootLayout;
    private final android.widget.LinearLayout pickerLayout;

    /**
     * Maps 11 views from the layout; the six ids in sViewsWithIds are found by resource id and the
     * rest through binding tags.
     */
    public RegisterDobBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private RegisterDobBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, java.lang.Object[] bindings) {
        // 5 is the number of observable slots, ids 0 to 4, used by updateRegistration and
        // onFieldChange.
        super(bindingComponent, root, 5
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[8]
            );
        // Clears the tags used to find these views during mapping; setRootTag then marks the root
        // with this binding.
        this.inputDay.setTag(null);
        this.inputMonth.setTag(null);
        this.inputYear.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.pickerLayout = (android.widget.LinearLayout) bindings[1];
        this.pickerLayout.setTag(null);
        setRootTag(root);
        // Leaves only bit 0x20, which every mask contains, so the first pass fills all three
        // inputs, attaches the validation watcher and installs the inverse listeners.
        invalidateAll();
    }
    static {
        sIncludes = null;
        // Each entry stores the view with that id at the given index of the bindings array; the
        // other indices come from binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(tw.com.valvilio.point.app.R.id.dob_heading, 5);
        sViewsWithIds.put(tw.com.valvilio.point.app.R.id.picker_day, 6);
        sViewsWithIds.put(tw.com.valvilio.point.app.R.id.label_day, 7);
        sViewsWithIds.put(tw.com.valvilio.point.app.R.id.picker_month, 8);
        sViewsWithIds.put(tw.com.valvilio.point.app.R.id.label_month, 9);
        sViewsWithIds.put(tw.com.valvilio.point.app.R.id.label_year, 10);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, java.lang.Object object, int fieldId) {
        // Slot numbers match those passed to updateRegistration: 0 for the validator mediator, 1
        // for the view model, 2 for day, 3 for month and 4 for year. A true result means the
        // change marked a bit.
        switch (localFieldId) {
            case 0 :
                return onChangeValidationWatcher((ObservableField<RegisterActivity.ValidationWatcher>) object, fieldId);
            case 1 :
                return onChangeViewModel((RegisterViewModel) object, fieldId);
            case 2 :
                return onChangeDay((ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeMonth((ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeYear((ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Like the other handlers, only fieldId 0, the whole-object change ObservableField.set
     * reports, marks a bit; a change to any single property id of the view model is ignored.
     */
    private boolean onChangeViewModel(RegisterViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDay(ObservableField<java.lang.String> Day, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMonth(ObservableField<java.lang.String> Month, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeYear(ObservableField<java.lang.String> Year, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeValidationWatcher(ObservableField<RegisterActivity.ValidationWatcher> ValidationWatcher, int fieldId) {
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
        // 2 is the viewModel variable, the id setViewModel notifies.
        if (variableId != 2) return false;
        setViewModel((RegisterViewModel) variable);
        return true;
    }

    @Override
    public void setViewModel(RegisterViewModel ViewModel) {
        // Slot 1 now watches the new view model, and registering a different object drops the old
        // one's listener. Bit 0x2 is in the 0x23, 0x26, 0x2a and 0x32 masks, so the next pass
        // re-reads the mediator and all three date fields.
        updateRegistration(1, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // 2 is the id setVariable accepts; property-change callbacks on this binding are told the
        // variable changed.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the bits under one lock means a change landing during the pass sets a
        // new bit and gets its own pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field declarations
        java.lang.String dobDay = null;
        java.lang.String dobMonth = null;
        RegisterActivity.ValidationWatcher viewModelValidatorMediatorValidationWatcher = null;
        java.lang.String dobYear = null;
        // localize variables for thread safety
        // viewModel
        RegisterViewModel viewModel = RegisterDobBinding.this.viewModel;

        // Each mask joins one observable's bit with 0x2 (view model) and 0x20 (invalidateAll):
        // 0x23 is 0x20|0x2|0x1 for the watcher, 0x26 for day, 0x2a for month, and 0x32 for year. A
        // month-only change, 0x8, matches just 0x2a.
        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x23L) != 0) {
                // viewModel.validatorMediator
                ObservableField<RegisterActivity.ValidationWatcher> viewModelValidatorMediator = null;
                if (viewModel != null) {
                    viewModelValidatorMediator = viewModel.getValidatorMediator();
                }
                // Registers slot 0 on whatever the current model returns, null included, so a
                // replaced mediator field stops triggering passes.
                updateRegistration(0, viewModelValidatorMediator);
                if (viewModelValidatorMediator != null) {
                    viewModelValidatorMediatorValidationWatcher = viewModelValidatorMediator.get();
                }
            }
            if ((dirtyFlags & 0x26L) != 0) {
                // viewModel.day
                ObservableField<java.lang.String> viewModelDay = null;
                if (viewModel != null) {
                    viewModelDay = viewModel.getDay();
                }
                updateRegistration(2, viewModelDay);
                if (viewModelDay != null) {
                    dobDay = viewModelDay.get();
                }
            }
            if ((dirtyFlags & 0x2aL) != 0) {
                // viewModel.month
                ObservableField<java.lang.String> viewModelMonth = null;
                if (viewModel != null) {
                    viewModelMonth = viewModel.getMonth();
                }
                updateRegistration(3, viewModelMonth);
                if (viewModelMonth != null) {
                    dobMonth = viewModelMonth.get();
                }
            }
            if ((dirtyFlags & 0x32L) != 0) {
                // viewModel.year
                ObservableField<java.lang.String> viewModelYear = null;
                if (viewModel != null) {
                    viewModelYear = viewModel.getYear();
                }
                updateRegistration(4, viewModelYear);
                if (viewModelYear != null) {
                    dobYear = viewModelYear.get();
                }
            }
        }
        // Day text is written before the watcher swap, and month and year text after it. So on a
        // view-model change, the old ValidationWatcher sees the day write and the new one sees the
        // other two; moving these blocks changes that.
        if ((dirtyFlags & 0x26L) != 0) {
            TextViewBindingAdapter.setText(this.inputDay, dobDay);
        }
        if ((dirtyFlags & 0x23L) != 0) {
            // Removing the watcher from the previous pass on all three inputs before adding the
            // current one keeps a pass from stacking a second copy, and a new mediator value
            // detaches the old watcher.
            this.inputDay.removeTextChangedListener(boundWatcher);
            this.inputMonth.removeTextChangedListener(boundWatcher);
            this.inputYear.removeTextChangedListener(boundWatcher);
            boundWatcher = viewModelValidatorMediatorValidationWatcher;
            this.inputDay.addTextChangedListener(viewModelValidatorMediatorValidationWatcher);
            this.inputMonth.addTextChangedListener(viewModelValidatorMediatorValidationWatcher);
            this.inputYear.addTextChangedListener(viewModelValidatorMediatorValidationWatcher);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // Only an invalidateAll pass reaches this; each input gets an adapter watcher whose
            // only job is to call its inverse listener when the text changes.
            TextViewBindingAdapter.setTextWatcher(this.inputDay, null, null, null, dayCallback);
            TextViewBindingAdapter.setTextWatcher(this.inputMonth, null, null, null, monthCallback);
            TextViewBindingAdapter.setTextWatcher(this.inputYear, null, null, null, yearCallback);
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            TextViewBindingAdapter.setText(this.inputMonth, dobMonth);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            TextViewBindingAdapter.setText(this.inputYear, dobYear);
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites any pending bits, which the full pass triggered by 0x20 covers anyway,
            // since every mask contains it.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // A bit set by a change or by invalidateAll stays until executeBindings takes it, so this
        // is true between a change and the next pass.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // the validation watcher the last pass added, removed before the next one is added
    private RegisterActivity.ValidationWatcher boundWatcher;
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.validatorMediator
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): viewModel.day
        flag 3 (0x8L): viewModel.month
        flag 4 (0x10L): viewModel.year
        flag 5 (0x20L): null
    flag mapping end*/
}
