/*
 * Binds the billing screen's layout by finding its buy button and three text views once, in the
 * constructor, and exposing them as final fields for the screen's code to fill. Every binding hook
 * below is empty or returns false, so this binding never schedules or runs an update of its own.
 */
package com.bratetro.onlinetuition.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bratetro.onlinetuition.R;

/**
 * The binding of activity_billing, as the data binding compiler would generate it: its four views
 * found by id. The layout has no variables, so there is nothing to execute.
 */
public class ActivityBillingBinding extends ViewDataBinding {
    public final Button packageDetailBuyButton;
    public final TextView packageDetailDescription;
    public final TextView packageDetailPrice;
    public final TextView packageDetailTitle;

    public ActivityBillingBinding(DataBindingComponent component, View root) {
        // The 0 is the count of observed local fields, which matches onFieldChange having nothing
        // to react to.
        super(component, root, 0);
        packageDetailBuyButton = root.findViewById(R.id.package_detail_buy_button);
        packageDetailDescription = root.findViewById(R.id.package_detail_description);
        packageDetailPrice = root.findViewById(R.id.package_detail_price);
        packageDetailTitle = root.findViewById(R.id.package_detail_title);
        // Tagging the root is what lets DataBindingUtil.getBinding find this binding from the view
        // later.
        setRootTag(root);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells callers that the layout declares no variable with this id.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
