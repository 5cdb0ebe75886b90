/*
 * Binds a ThemeDefinitionViewModel to one theme row: a name text, an icon image and a check mark
 * whose visibility follows isSelected. setViewModel registers the model and sets bit 0x1. Property
 * changes reported through onFieldChange set bit 0x2 (fieldId 26) or 0x4 (fieldId 81), and
 * invalidateAll sets 0x8. executeBindings clears the bits, reads only what they require and writes
 * the matching views; the name refreshes only on 0x1 or 0x8.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import ru.almeto.credit.calculator.lib.viewmodels.LoanConverters;
import ru.almeto.credit.calculator.lib.viewmodels.ThemeDefinitionViewModel;

public class ThemeItemBinding extends ThemeBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because all four views are located by binding tag, which is why each has its tag reset
     * in the constructor.
     */
    private static final SparseIntArray sViewsWithIds = null;

    private final ConstraintLayout rootLayout;
    private final ImageView iconView;
    private final ImageView checkView;

    public ThemeItemBinding(DataBindingComponent bindingComponent, View root) {
        // 4 is the bindings array size: slot 0 root, 1 name, 2 icon, 3 check mark.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ThemeItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed objects: the view model in slot 0.
        super(bindingComponent, root, 1, (TextView) bindings[1]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.iconView = (ImageView) bindings[2];
        this.iconView.setTag(null);
        this.checkView = (ImageView) bindings[3];
        this.checkView.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        // Sets 0x8 so the first pass fills all three views.
        invalidateAll();
    }

    /**
     * Bits: 0x1 model replaced, 0x2 icon, 0x4 check mark, 0x8 full invalidation; -1 only until the
     * constructor's invalidateAll.
     */
    private long dirtyFlags = -1L;

    /**
     * For example, fieldId 81 sets 0x4, so the next pass rereads isSelected and updates only
     * checkView's visibility. Unlisted ids return false.
     */
    private boolean onChangeViewModel(ThemeDefinitionViewModel themeDefinitionViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        } else if (fieldId == 26) {
            synchronized (this) {
                this.dirtyFlags |= 2L;
            }
            return true;
        } else if (fieldId == 81) {
            synchronized (this) {
                this.dirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(ThemeDefinitionViewModel viewModel) {
        // Moves observation to this model, so its property changes arrive through onFieldChange
        // with local slot 0.
        updateRegistration(0, viewModel);
        this.themeViewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(88);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 88 is the id the setter notifies.
        if (variableId == 88) {
            setViewModel((ThemeDefinitionViewModel) variable);
        } else {
            // Any other id returns false, telling the caller this binding has no such variable.
            return false;
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns instead of ORing; 0x8 is in every write mask (0xb, 0xd, 0x9), so all
                // three views refresh.
                this.dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The snapshot and clear happen under the lock, so bits set during the pass survive for
        // the next one.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int imgIdRValuedrawable = 0;
        String nameViewModel = null;
        boolean selectedViewModel = false;
        int selectedVisibilityViewModel = 0;
        ThemeDefinitionViewModel viewModel = this.themeViewModel;

        if ((dirtyFlags & 0xfL) != 0) {
                if ((dirtyFlags & 0xbL) != 0) {
                    // read viewModel.getImgId()
                    imgIdRValuedrawable = ViewDataBinding.safeUnbox(viewModel != null ? viewModel.getImgId() : null);
                }
                if ((dirtyFlags & 0xdL) != 0) {
                        if (viewModel != null) {
                            // read viewModel.isSelected()
                            selectedViewModel = viewModel.isSelected();
                        }

                    // This conversion runs even without a model, giving booleanToVisibility(false)
                    // for the check mark.
                    selectedVisibilityViewModel = LoanConverters.booleanToVisibility(selectedViewModel);
                }
            if ((dirtyFlags & 0x9L) != 0) {
                    // read viewModel.getName(getRoot().getContext())
                    if (viewModel != null) {
                        // The name needs a Context, taken from the root view.
                        nameViewModel = viewModel.getName(getRoot().getContext());
                    }

                }
        }
        // batch finished
        if ((dirtyFlags & 0xbL) != 0) {
            this.iconView.setImageResource(imgIdRValuedrawable);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.checkView.setVisibility(selectedVisibilityViewModel);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, nameViewModel);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0:
            // Only slot 0 is registered; other slots return false.
            return onChangeViewModel((ThemeDefinitionViewModel) object, fieldId);
        }
        return false;
    }

}
