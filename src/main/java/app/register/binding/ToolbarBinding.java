/*
 * Binds the toolbar layout without any data: it maps ten views into the base class fields and its
 * own root layout, registers no observables and accepts no variables. The usual dirty-flag cycle
 * still runs, with invalidateAll marking one bit and executeBindings just clearing it, so the
 * class only provides typed access to the views.
 */
package app.register.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class ToolbarBinding extends AbstractToolbarBinding {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ToolbarBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // All nine views other than the root are listed in sViewsWithIds, so mapBindings finds
        // them by resource id; index 0 is read as the root layout.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ToolbarBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, java.lang.Object[] bindings) {
        // 0 observable slots, since nothing is ever passed to updateRegistration. The array
        // indices follow the sViewsWithIds table; for example, btn_close at 8 becomes closeButton.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[3]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(tw.com.valvilio.point.app.R.id.left_layout, 1);
        sViewsWithIds.put(tw.com.valvilio.point.app.R.id.btn_toolbar_left, 2);
        sViewsWithIds.put(tw.com.valvilio.point.app.R.id.tv_toolbar_logout, 3);
        sViewsWithIds.put(tw.com.valvilio.point.app.R.id.tv_title, 4);
        sViewsWithIds.put(tw.com.valvilio.point.app.R.id.right_layout, 5);
        sViewsWithIds.put(tw.com.valvilio.point.app.R.id.btn_toolbar_right, 6);
        sViewsWithIds.put(tw.com.valvilio.point.app.R.id.btn_toolbar_barcode, 7);
        sViewsWithIds.put(tw.com.valvilio.point.app.R.id.btn_close, 8);
        sViewsWithIds.put(tw.com.valvilio.point.app.R.id.tv_toolbar_cancel, 9);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, java.lang.Object object, int fieldId) {
        // No slots exist, so every change reports false and requests no rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is rejected, since there is nothing to set.
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no bindings to apply; clearing the bits only ends the pass, so
        // hasPendingBindings becomes false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The single 0x1 bit only marks that a pass is due.
            mDirtyFlags = 0x1L;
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

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
