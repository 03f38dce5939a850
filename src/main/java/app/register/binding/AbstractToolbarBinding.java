/*
 * Base type for a toolbar binding that only exposes views. It holds nine public final fields for
 * buttons, layouts and text views, all set once in the constructor from arguments that a subclass
 * pulls out of its mapped view array. It declares no variables or binding logic of its own.
 */
package app.register.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractToolbarBinding extends ViewDataBinding {
    public final ImageButton closeButton;
    public final ImageButton barcodeButton;
    public final ImageButton leftButton;
    public final ImageButton rightButton;
    public final ConstraintLayout leftLayout;
    public final ConstraintLayout rightLayout;
    public final TextView titleText;
    public final TextView cancelText;
    public final TextView logoutText;

    /**
     * The first three arguments go straight to ViewDataBinding. The views are stored in the order
     * given, so a subclass must pass same-typed views in this parameter order or the fields will
     * hold the wrong ones.
     */
    protected AbstractToolbarBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.ImageButton closeButton
        , android.widget.ImageButton barcodeButton
        , android.widget.ImageButton leftButton
        , android.widget.ImageButton rightButton
        , androidx.constraintlayout.widget.ConstraintLayout leftLayout
        , androidx.constraintlayout.widget.ConstraintLayout rightLayout
        , android.widget.TextView titleText
        , android.widget.TextView cancelText
        , android.widget.TextView logoutText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.closeButton = closeButton;
        this.barcodeButton = barcodeButton;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.titleText = titleText;
        this.cancelText = cancelText;
        this.logoutText = logoutText;
    }
}
