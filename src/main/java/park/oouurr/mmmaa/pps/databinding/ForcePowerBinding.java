/*
 * Serves as the abstract base for the force_power binding. It only forwards the component, the
 * root and the local field count to ViewDataBinding.
 */
package park.oouurr.mmmaa.pps.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout force_power, which declares no variables.
 */
public abstract class ForcePowerBinding extends ViewDataBinding {
    protected ForcePowerBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
