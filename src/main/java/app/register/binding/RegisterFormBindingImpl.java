/*
 * Keeps the registration form's inputs and a RegisterViewModel in sync in both directions. Each
 * observable field of the model is registered under a local id from 0 to 13. A change notification
 * sets that id's bit in mDirtyFlags and requests a rebind, and executeBindings then re-reads and
 * pushes only the values whose bits are set. Listeners on the inputs copy user edits back into the
 * model fields. The included date picker binding gets the same model and is executed at the end of
 * every pass.
 */
package app.register.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import tw.com.valvilio.point.app.R;
import tw.com.valvilio.point.app.view.register.RegisterActivity;
import tw.com.valvilio.point.app.widget.ClearableEditText;
import app.register.RegisterViewModel;

/**
 * The view fields and the viewModel field used below are inherited from RegisterFragmentBinding,
 * whose constructor receives the views.
 */
public class RegisterFormBindingImpl extends RegisterFragmentBinding {

    /**
     * Declares that binding slot 1, the LinearLayout, contains the include_date_picker layout,
     * whose binding mapBindings stores in slot 11.
     */
    @Nullable
    private static final IncludedLayouts sIncludes;
    /**
     * Maps view ids to binding slots 12 to 19, so mapBindings also captures these views, which the
     * constructor then casts into superclass fields.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    /**
     * Binding of the included date picker. executeBindings hands it this binding's view model and
     * runs it at the end of each pass.
     */
    @NonNull
    private final RegisterFormBinding mboundView11;
    /** The validation watcher the last pass added to the inputs; a new pass removes it first. */
    @Nullable
    private RegisterActivity.ValidationWatcher boundWatcher;

    /**
     * Called after each edit of etEmail; copies the text into the model's email field and drops
     * the edit when no model or field is set. The set triggers onChangeEmail and a rebind, in
     * which setText sees the same text and leaves the view alone.
     */
    @Nullable
    private InverseBindingListener emailWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String nemail = TextViewBindingAdapter.getTextString(RegisterFormBindingImpl.this.etEmail);
            // Store the text into the model
            final RegisterViewModel viewModel = RegisterFormBindingImpl.this.viewModel;
            if (viewModel != null) {
                final ObservableField<String> email = viewModel.getEmail();
                if (email != null) {
                    email.set(nemail);
                }
            }
        }
    };
    /**
     * Same pattern for etFirstName and the firstName field, which executeBindings reads back under
     * bit 0x200.
     */
    @Nullable
    private InverseBindingListener firstNameWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String nfirstName = TextViewBindingAdapter.getTextString(RegisterFormBindingImpl.this.etFirstName);
            // Store the text into the model
            final RegisterViewModel viewModel = RegisterFormBindingImpl.this.viewModel;
            if (viewModel != null) {
                final ObservableField<String> firstName = viewModel.getFirstName();
                if (firstName != null) {
                    firstName.set(nfirstName);
                }
            }
        }
    };
    /**
     * Same pattern for etLastName and the lastName field, read back under bit 0x4.
     */
    @Nullable
    private InverseBindingListener lastNameWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String nlastName = TextViewBindingAdapter.getTextString(RegisterFormBindingImpl.this.etLastName);
            // Store the text into the model
            final RegisterViewModel viewModel = RegisterFormBindingImpl.this.viewModel;
            if (viewModel != null) {
                final ObservableField<String> lastName = viewModel.getLastName();
                if (lastName != null) {
                    lastName.set(nlastName);
                }
            }
        }
    };
    /**
     * Same pattern: edits of etNickname go into the referral code field, which executeBindings
     * reads back into etNickname under bit 0x8.
     */
    @Nullable
    private InverseBindingListener nicknameWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String nphone = TextViewBindingAdapter.getTextString(RegisterFormBindingImpl.this.etNickname);
            // Store the text into the model
            final RegisterViewModel viewModel = RegisterFormBindingImpl.this.viewModel;
            if (viewModel != null) {
                final ObservableField<String> phone = viewModel.getReferralCode();
                if (phone != null) {
                    phone.set(nphone);
                }
            }
        }
    };
    /**
     * Runs from the checkbox's checked-change listener and stores the new state in the
     * submitEnabled field, which executeBindings pushes back to tvTncToggle under bit 0x2.
     */
    @Nullable
    private InverseBindingListener checkedWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean nchecked = RegisterFormBindingImpl.this.tvTncToggle.isChecked();
            // Store the checked state into the model
            final RegisterViewModel viewModel = RegisterFormBindingImpl.this.viewModel;
            if (viewModel != null) {
                final ObservableField<Boolean> checked = viewModel.getSubmitEnabled();
                if (checked != null) {
                    checked.set(nchecked);
                }
            }
        }
    };
    /**
     * Same text pattern for etPassword and the password field, read back under bit 0x100.
     */
    @Nullable
    private InverseBindingListener passwordWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String npassword = TextViewBindingAdapter.getTextString(RegisterFormBindingImpl.this.etPassword);
            // Store the text into the model
            final RegisterViewModel viewModel = RegisterFormBindingImpl.this.viewModel;
            if (viewModel != null) {
                final ObservableField<String> password = viewModel.getPassword();
                if (password != null) {
                    password.set(npassword);
                }
            }
        }
    };
    /**
     * Same text pattern for etConfirmPassword and the confirmPassword field, read back under bit
     * 0x80.
     */
    @Nullable
    private InverseBindingListener confirmPasswordWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String ncpassword = TextViewBindingAdapter.getTextString(RegisterFormBindingImpl.this.etConfirmPassword);
            // Store the text into the model
            final RegisterViewModel viewModel = RegisterFormBindingImpl.this.viewModel;
            if (viewModel != null) {
                final ObservableField<String> confirmPassword = viewModel.getConfirmPassword();
                if (confirmPassword != null) {
                    confirmPassword.set(ncpassword);
                }
            }
        }
    };
    /**
     * Same text pattern: tvGender's text goes into the country code field, which executeBindings
     * reads back into tvGender under bit 0x1000.
     */
    @Nullable
    private InverseBindingListener genderWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String ncountry = TextViewBindingAdapter.getTextString(RegisterFormBindingImpl.this.tvGender);
            // Store the text into the model
            final RegisterViewModel viewModel = RegisterFormBindingImpl.this.viewModel;
            if (viewModel != null) {
                final ObservableField<String> country = viewModel.getCountryCode();
                if (country != null) {
                    country.set(ncountry);
                }
            }
        }
    };
    /**
     * Bit 1L << n marks the observable registered under local id n (0 to 13, with 0x20 for the
     * view model itself), and 0x4000 marks a full invalidation. Every mask tested in
     * executeBindings includes 0x4000, and every one but the listener mask also includes 0x20.
     * Starts with all bits set, but the constructor's invalidateAll overwrites it with 0x4000.
     * Always read and written under the lock on this.
     */
    private long mDirtyFlags = -1L;

    static {
        // 20 is the number of binding slots, the same count later passed to mapBindings.
        sIncludes = new IncludedLayouts(20);
        sIncludes.setIncludes(1,
                new String[]{"include_date_picker"},
                new int[]{11},
                new int[]{R.layout.include_date_picker});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.wv_login, 12);
        sViewsWithIds.put(R.id.magic_space, 13);
        sViewsWithIds.put(R.id.gender_heading, 14);
        sViewsWithIds.put(R.id.select_gender_row, 15);
        sViewsWithIds.put(R.id.memberservice_terms_and_conditions_label, 16);
        sViewsWithIds.put(R.id.memberservice_terms_button, 17);
        sViewsWithIds.put(R.id.memberservice_privacy_button, 18);
        sViewsWithIds.put(R.id.memberservice_point_terms_button, 19);
    }

    public RegisterFormBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view once and fills a 20-slot array: tagged views by their
        // binding index, the included picker binding in slot 11, and the id-mapped views in slots
        // 12 to 19.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private RegisterFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 14 is the count of local observable ids, 0 to 13, used by updateRegistration and
        // onFieldChange. Each cast fixes which slot feeds which superclass field, so a view of
        // another type in a slot throws ClassCastException here.
        super(bindingComponent, root, 14,
                (android.widget.Button) bindings[10], (ClearableEditText) bindings[5],
                (TextView) bindings[14], (View) bindings[13],
                (ClearableEditText) bindings[3], (ClearableEditText) bindings[2],
                (ClearableEditText) bindings[4], (RelativeLayout) bindings[19],
                (RelativeLayout) bindings[18], (TextView) bindings[16],
                (RelativeLayout) bindings[17], (android.widget.CheckBox) bindings[9],
                (ClearableEditText) bindings[6], (ClearableEditText) bindings[7],
                (TextView) bindings[8],
                (RelativeLayout) bindings[15], (android.webkit.WebView) bindings[12]);
        // Clears the tags that marked these views for mapBindings.
        btnSubmit.setTag(null);
        etEmail.setTag(null);
        mboundView0 = (RelativeLayout) bindings[0];
        mboundView0.setTag(null);
        mboundView1 = (LinearLayout) bindings[1];
        mboundView1.setTag(null);
        mboundView11 = (RegisterFormBinding) bindings[11];
        // Marks the picker binding as contained, so its rebind requests go through this binding
        // and run in the same pass.
        setContainedBinding(mboundView11);
        etFirstName.setTag(null);
        etLastName.setTag(null);
        etNickname.setTag(null);
        tvTncToggle.setTag(null);
        etPassword.setTag(null);
        etConfirmPassword.setTag(null);
        tvGender.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Sets the full-invalidation bit and schedules the first pass, which installs the edit
        // listeners and reads every model value.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4000L;
        }
        mboundView11.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeValidatorMediator((ObservableField<RegisterActivity.ValidationWatcher>) object, fieldId);
            case 1:
                return onChangeSubmitEnabled((ObservableField<Boolean>) object, fieldId);
            case 2:
                return onChangeLastName((ObservableField<String>) object, fieldId);
            case 3:
                return onChangeReferral((ObservableField<String>) object, fieldId);
            case 4:
                return onChangeEmailFocus((ObservableField<View.OnFocusChangeListener>) object, fieldId);
            case 5:
                return onChangeViewModel((RegisterViewModel) object, fieldId);
            case 6:
                return onChangeEmail((ObservableField<String>) object, fieldId);
            case 7:
                return onChangeConfirmPassword((ObservableField<String>) object, fieldId);
            case 8:
                return onChangePassword((ObservableField<String>) object, fieldId);
            case 9:
                return onChangeFirstName((ObservableField<String>) object, fieldId);
            case 10:
                return onChangeNewsletterSubscribed((ObservableField<Boolean>) object, fieldId);
            case 11:
                return onChangeNameValidator((ObservableField<View.OnFocusChangeListener>) object, fieldId);
            case 12:
                return onChangeCountryCode((ObservableField<String>) object, fieldId);
            case 13:
                return onChangePasswordValidator((ObservableField<View.OnFocusChangeListener>) object, fieldId);
        }
        return false;
    }

    /**
     * Only fieldId 0, the whole-value notification that ObservableField.set sends, marks the field
     * dirty. Returning true makes the library schedule a rebind. Every handler below follows this
     * pattern with its own bit.
     */
    private boolean onChangeLastName(ObservableField<String> lastName, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeConfirmPassword(ObservableField<String> confirmPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeReferral(ObservableField<String> referral, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeEmailFocus(ObservableField<View.OnFocusChangeListener> emailFocus, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Notifications for one property of the model carry a nonzero fieldId and are ignored. Only an
     * all-properties change sets 0x20, which makes the next pass re-read every field, because all
     * read masks include it.
     */
    private boolean onChangeViewModel(RegisterViewModel viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeEmail(ObservableField<String> email, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeNameValidator(ObservableField<View.OnFocusChangeListener> nameValidator, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCountryCode(ObservableField<String> countryCode, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeFirstName(ObservableField<String> firstName, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePasswordValidator(ObservableField<View.OnFocusChangeListener> passwordValidator, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeValidatorMediator(ObservableField<RegisterActivity.ValidationWatcher> validatorMediator, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePassword(ObservableField<String> password, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSubmitEnabled(ObservableField<Boolean> submitEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeNewsletterSubscribed(ObservableField<Boolean> newsletterSubscribed, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 2 is the viewModel variable, the id setViewModel notifies.
        if (variableId != 2) return false;
        // A value that is not a RegisterViewModel throws ClassCastException; null is accepted and
        // unbinds the model.
        setViewModel((RegisterViewModel) variable);
        return true;
    }

    @Override
    public void setViewModel(@Nullable RegisterViewModel viewModel) {
        // Moves the change listener from the previous model to this one under local id 5, so a
        // whole-model notification sets 0x20.
        updateRegistration(5, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            // Because 0x20 is in every read mask, the next pass fetches every observable field
            // from the new model and moves its listener there. With a null model each value
            // becomes null or false, so the inputs get empty text and the checkbox is unchecked.
            mDirtyFlags |= 0x20L;
        }
        // Tells callbacks observing this binding that the viewModel property, id 2, changed.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        String emailObservableField = null;
        String passwordObservableField = null;
        String referralObservableField = null;
        boolean agreedObservableField = false;
        RegisterActivity.ValidationWatcher validationWatcher = null;
        String firstNameObservableField = null;
        View.OnFocusChangeListener emailFocusGet = null;
        String lastNameObservableField = null;
        boolean subscribedObservableField = false;
        View.OnFocusChangeListener passwordValidatorGet = null;
        View.OnFocusChangeListener nameValidatorGet = null;
        String countryObservableField = null;
        String confirmPasswordObservableField = null;
        // Takes the bits and clears them under the lock, so a change that arrives during this pass
        // sets bits for a new pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final RegisterViewModel viewModel = RegisterFormBindingImpl.this.viewModel;
        // 0x7fff covers all fifteen bits. Each read below fetches the observable from the current
        // model, moves its listener to that object with updateRegistration, and reads the value.
        if ((dirtyFlags & 0x7fffL) != 0) {
            // 0x4021 is full invalidation, view model (0x20) and validator mediator (0x1), so the
            // watcher is re-read when any of the three changed. The other masks combine 0x4020
            // with one field's bit in the same way.
            if ((dirtyFlags & 0x4021L) != 0) {
                final ObservableField<RegisterActivity.ValidationWatcher> validatorMediator = viewModel != null ? viewModel.getValidatorMediator() : null;
                updateRegistration(0, validatorMediator);
                if (validatorMediator != null) {
                    validationWatcher = validatorMediator.get();
                }
            }
            if ((dirtyFlags & 0x4022L) != 0) {
                ObservableField<Boolean> submitEnabled = viewModel != null ? viewModel.getSubmitEnabled() : null;
                updateRegistration(1, submitEnabled);
                // safeUnbox turns a null Boolean into false, so a missing model or field unchecks
                // the box.
                agreedObservableField = ViewDataBinding.safeUnbox(submitEnabled != null ? submitEnabled.get() : null);
            }
            if ((dirtyFlags & 0x4024L) != 0) {
                ObservableField<String> lastName = viewModel != null ? viewModel.getLastName() : null;
                updateRegistration(2, lastName);
                if (lastName != null) {
                    lastNameObservableField = lastName.get();
                }
            }
            if ((dirtyFlags & 0x4028L) != 0) {
                ObservableField<String> referral = viewModel != null ? viewModel.getReferralCode() : null;
                updateRegistration(3, referral);
                if (referral != null) {
                    referralObservableField = referral.get();
                }
            }
            if ((dirtyFlags & 0x4030L) != 0) {
                final ObservableField<View.OnFocusChangeListener> emailFocus = viewModel != null ? viewModel.getEmailValidator() : null;
                updateRegistration(4, emailFocus);
                if (emailFocus != null) {
                    emailFocusGet = emailFocus.get();
                }
            }
            if ((dirtyFlags & 0x4060L) != 0) {
                final ObservableField<String> email = viewModel != null ? viewModel.getEmail() : null;
                updateRegistration(6, email);
                if (email != null) {
                    emailObservableField = email.get();
                }
            }
            if ((dirtyFlags & 0x40a0L) != 0) {
                final ObservableField<String> confirmPassword = viewModel != null ? viewModel.getConfirmPassword() : null;
                updateRegistration(7, confirmPassword);
                if (confirmPassword != null) {
                    confirmPasswordObservableField = confirmPassword.get();
                }
            }
            if ((dirtyFlags & 0x4120L) != 0) {
                ObservableField<String> password = viewModel != null ? viewModel.getPassword() : null;
                updateRegistration(8, password);
                if (password != null) {
                    passwordObservableField = password.get();
                }
            }
            if ((dirtyFlags & 0x4220L) != 0) {
                ObservableField<String> firstName = viewModel != null ? viewModel.getFirstName() : null;
                updateRegistration(9, firstName);
                if (firstName != null) {
                    firstNameObservableField = firstName.get();
                }
            }
            if ((dirtyFlags & 0x4420L) != 0) {
                final ObservableField<Boolean> subscribed = viewModel != null ? viewModel.getNewsletterSubscribed() : null;
                updateRegistration(10, subscribed);
                subscribedObservableField = ViewDataBinding.safeUnbox(subscribed != null ? subscribed.get() : null);
            }
            if ((dirtyFlags & 0x4820L) != 0) {
                final ObservableField<View.OnFocusChangeListener> nameValidator = viewModel != null ? viewModel.getNameValidator() : null;
                updateRegistration(11, nameValidator);
                if (nameValidator != null) {
                    nameValidatorGet = nameValidator.get();
                }
            }
            if ((dirtyFlags & 0x5020L) != 0) {
                final ObservableField<String> country = viewModel != null ? viewModel.getCountryCode() : null;
                updateRegistration(12, country);
                if (country != null) {
                    countryObservableField = country.get();
                }
            }
            if ((dirtyFlags & 0x6020L) != 0) {
                final ObservableField<View.OnFocusChangeListener> passwordValidator = viewModel != null ? viewModel.getPasswordValidator() : null;
                updateRegistration(13, passwordValidator);
                if (passwordValidator != null) {
                    passwordValidatorGet = passwordValidator.get();
                }
            }
        }
        if ((dirtyFlags & 0x4420L) != 0) {
            // Update the button enable state
            RegisterFormBindingImpl.this.btnSubmit.setEnabled(subscribedObservableField);
        }
        // setText returns early when the text is unchanged, which ends the loop of edit, model set
        // and rebind started by emailWatcher.
        if ((dirtyFlags & 0x4060L) != 0) {
            // TextView - Set the current state of the text
            TextViewBindingAdapter.setText(RegisterFormBindingImpl.this.etEmail, emailObservableField);
        }
        // Removes the watcher added by the previous pass before adding the current one, so
        // replacing the model or the mediator's value does not stack validation watchers on the
        // seven inputs.
        if ((dirtyFlags & 0x4021L) != 0) {
            for (TextView view : new TextView[]{etEmail, etFirstName, etLastName, etNickname, etPassword, etConfirmPassword, tvGender}) {
                view.removeTextChangedListener(boundWatcher);
            }
            boundWatcher = validationWatcher;
            this.etEmail.addTextChangedListener(validationWatcher);
            this.etFirstName.addTextChangedListener(validationWatcher);
            this.etLastName.addTextChangedListener(validationWatcher);
            this.etNickname.addTextChangedListener(validationWatcher);
            this.etPassword.addTextChangedListener(validationWatcher);
            this.etConfirmPassword.addTextChangedListener(validationWatcher);
            this.tvGender.addTextChangedListener(validationWatcher);
        }
        // Replaces etEmail's focus listener with the one held in the email validator field; null
        // removes it.
        if ((dirtyFlags & 0x4030L) != 0) {
            this.etEmail.setOnFocusChangeListener(emailFocusGet);
        }
        // Only a full invalidation installs the edit listeners, so setViewModel alone does not
        // reinstall them. The listeners read viewModel at the time of each edit, so they follow a
        // replaced model anyway.
        if ((dirtyFlags & 0x4000L) != 0) {
            // Set watchers
            TextViewBindingAdapter.setTextWatcher(this.etEmail,
                    null, null,
                    null, emailWatcher);
            TextViewBindingAdapter.setTextWatcher(this.etFirstName,
                    null, null,
                    null, firstNameWatcher);
            TextViewBindingAdapter.setTextWatcher(this.etLastName,
                    null, null,
                    null, lastNameWatcher);
            TextViewBindingAdapter.setTextWatcher(this.etNickname,
                    null, null,
                    null, nicknameWatcher);
            CompoundButtonBindingAdapter.setListeners(this.tvTncToggle,
                    null,
                    checkedWatcher);
            TextViewBindingAdapter.setTextWatcher(this.etPassword,
                    null, null,
                    null, passwordWatcher);
            TextViewBindingAdapter.setTextWatcher(this.etConfirmPassword,
                    null, null,
                    null, confirmPasswordWatcher);
            TextViewBindingAdapter.setTextWatcher(this.tvGender,
                    null, null,
                    null, genderWatcher);
        }

        // Bit 0x20 or a full invalidation passes the current model to the picker. Since the picker
        // is contained, the work this schedules runs in executeBindingsOn below.
        if ((dirtyFlags & 0x4020L) != 0) {
            // Set the view model on the included date picker binding
            this.mboundView11.setViewModel(viewModel);
        }

        if ((dirtyFlags & 0x4220L) != 0) {
            // TextView - Set the current state of the text
            TextViewBindingAdapter.setText(RegisterFormBindingImpl.this.etFirstName, firstNameObservableField);
        }
        // One name-validation focus listener serves all three name inputs. The password validator
        // below does the same for both password inputs.
        if ((dirtyFlags & 0x4820L) != 0) {
            this.etFirstName.setOnFocusChangeListener(nameValidatorGet);
            this.etLastName.setOnFocusChangeListener(nameValidatorGet);
            this.etNickname.setOnFocusChangeListener(nameValidatorGet);
        }
        if ((dirtyFlags & 0x4024L) != 0) {
            // TextView - Set the current state of the text
            TextViewBindingAdapter.setText(RegisterFormBindingImpl.this.etLastName, lastNameObservableField);
        }

        if ((dirtyFlags & 0x4028L) != 0) {
            // TextView - Set the current state of the text
            TextViewBindingAdapter.setText(RegisterFormBindingImpl.this.etNickname, referralObservableField);
        }
        // Pushes the submitEnabled value to the checkbox, which checkedWatcher writes back when
        // the user toggles it.
        if ((dirtyFlags & 0x4022L) != 0) {
            // Set the checked state of the agree checkbox
            CompoundButtonBindingAdapter.setChecked(RegisterFormBindingImpl.this.tvTncToggle, agreedObservableField);
        }
        if ((dirtyFlags & 0x4120L) != 0) {
            // TextView - Set the current state of the text
            TextViewBindingAdapter.setText(RegisterFormBindingImpl.this.etPassword, passwordObservableField);
        }
        // 0x6020 is the password validator's bit 0x2000 plus the view model and full-invalidation
        // bits.
        if ((dirtyFlags & 0x6020L) != 0) {
            this.etPassword.setOnFocusChangeListener(passwordValidatorGet);
            this.etConfirmPassword.setOnFocusChangeListener(passwordValidatorGet);
        }
        if ((dirtyFlags & 0x40a0L) != 0) {
            // TextView - Set the current state of the text
            TextViewBindingAdapter.setText(RegisterFormBindingImpl.this.etConfirmPassword, confirmPasswordObservableField);
        }
        if ((dirtyFlags & 0x5020L) != 0) {
            // TextView - Set the current state of the text
            TextViewBindingAdapter.setText(RegisterFormBindingImpl.this.tvGender, countryObservableField);
        }
        // Runs the picker's pending bindings now, after its model was set above. This happens on
        // every pass, whether or not this pass changed anything for it.
        ViewDataBinding.executeBindingsOn(this.mboundView11);
    }

}
