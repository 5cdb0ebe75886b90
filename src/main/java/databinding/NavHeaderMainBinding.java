package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.viewmodels.CloudViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.EditionViewModel;

/**
 * Binds the drawer header (layout activity_main_nav_header): the edition name from the
 * EditionViewModel and the signed-in account (or "offline") from the CloudViewModel.
 */
public class NavHeaderMainBinding extends ViewDataBinding {

    private final TextView editionText;
    private final TextView accountText;
    private EditionViewModel mEditionViewModel;
    private CloudViewModel mCloudViewModel;
    /**
     * 0x1: edition model changed; 0x2: cloud model changed; 0x4: everything must be bound again.
     */
    private long mDirtyFlags = -1L;

    public NavHeaderMainBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private NavHeaderMainBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field 0 is the edition model, local field 1 the cloud model.
        super(bindingComponent, root, 2);
        this.editionText = (TextView) bindings[1];
        this.accountText = (TextView) bindings[2];
        ((View) bindings[0]).setTag(null);
        this.editionText.setTag(null);
        this.accountText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Binds the header view of the navigation drawer, which NavigationView inflates itself.
     */
    public static NavHeaderMainBinding bind(View view) {
        return (NavHeaderMainBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_main_nav_header);
    }

    public void setEditionViewModel(EditionViewModel editionViewModel) {
        updateRegistration(0, editionViewModel);
        this.mEditionViewModel = editionViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    public void setCloudViewModel(CloudViewModel cloudViewModel) {
        updateRegistration(1, cloudViewModel);
        this.mCloudViewModel = cloudViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The ids are the ones the setters notify.
        if (variableId == 23) {
            setEditionViewModel((EditionViewModel) variable);
        } else if (variableId == 10) {
            setCloudViewModel((CloudViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The edition name is read through a method, so only a change of the whole edition model
        // (id 0) refreshes it. The account follows the cloud model's user change (id 93).
        if (localFieldId == 0 && fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (localFieldId == 1 && (fieldId == 0 || fieldId == 93)) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        EditionViewModel editionViewModel = mEditionViewModel;
        CloudViewModel cloudViewModel = mCloudViewModel;
        if ((dirtyFlags & 0x5L) != 0) {
            String editionName = editionViewModel != null
                    ? editionViewModel.getEditionName(getRoot().getContext(), false) : null;
            TextViewBindingAdapter.setText(this.editionText, editionName);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            String account = cloudViewModel != null
                    ? cloudViewModel.getUserString(getRoot().getContext(), cloudViewModel.isUserChanged(), false) : null;
            TextViewBindingAdapter.setText(this.accountText, account);
        }
    }
}
