package park.oouurr.mmmaa.pps.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout force_power: no variables and no bound expressions, so there is nothing to
 * execute; the root's tag is replaced by this binding.
 */
public class ForcePowerBindingImpl extends ForcePowerBinding {
    public ForcePowerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Zero local fields, since the layout observes nothing.
        super(bindingComponent, root, 0);
        // The inflated root carries the layout tag the mapper reads. Clearing it and then calling
        // setRootTag stores this binding on the root, which DataBindingUtil.getBinding reads back.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // This only schedules executeBindings, which is empty here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, because no variable or field can become dirty.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Rejects every variable id, since the layout declares none.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
