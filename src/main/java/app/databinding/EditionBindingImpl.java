/*
 * Keeps a subscription-choice screen in step with an EditionViewModel. The constructor locates 18
 * views, and setViewModel registers the model as the single observed object. Each property change
 * reported through onFieldChange sets one bit in dirtyFlags. executeBindings later snapshots and
 * clears those bits, reads only the model values the set bits need, and writes them into the
 * price, free-days, description, visibility, radio and subscribe-button views. The two radio
 * buttons push their checked state back into the model through inverse listeners.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.radiobutton.MaterialRadioButton;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.viewmodels.EditionViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.LoanConverters;

public class EditionBindingImpl extends EditionBinding {

    /**
     * Null means mapBindings resolves only views that sit directly in this layout.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps six view ids to slots 12–17 of the bindings array; these are found by id rather than by
     * binding tag, which is why the constructor resets tags only on slots 0–11.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.c_Yearly, 12);
        sViewsWithIds.put(R.id.ll_Yearly, 13);
        sViewsWithIds.put(R.id.tv_Yearly, 14);
        sViewsWithIds.put(R.id.c_Monthly, 15);
        sViewsWithIds.put(R.id.ll_Monthly, 16);
        sViewsWithIds.put(R.id.tv_Monthly, 17);
    }

    /**
     * Slot 0 of the bindings array, kept here because the base constructor receives only the child
     * views.
     */
    private final NestedScrollView rootView;

    private EditionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed objects: only the view model, in slot 0, is ever
        // registered. The view arguments follow the base constructor's order, not slot order; for
        // example, slot 15 is passed before slot 12.
        super(bindingComponent, root, 1
                , (MaterialButton) bindings[10]
                , (MaterialCardView) bindings[15]
                , (MaterialCardView) bindings[12]
                , (TextView) bindings[1]
                , (LinearLayout) bindings[16]
                , (LinearLayout) bindings[13]
                , (MaterialRadioButton) bindings[8]
                , (MaterialRadioButton) bindings[4]
                , (TextView) bindings[9]
                , (TextView) bindings[11]
                , (TextView) bindings[17]
                , (TextView) bindings[7]
                , (TextView) bindings[6]
                , (TextView) bindings[2]
                , (TextView) bindings[14]
                , (TextView) bindings[5]
                , (TextView) bindings[3]
        );
        // Tags on slots 0–11 served only to locate these views during mapBindings, so they are
        // reset to null.
        this.bSubscribe.setTag(null);
        this.descriptionText.setTag(null);
        this.rootView = (NestedScrollView) bindings[0];
        this.rootView.setTag(null);
        this.monthlyRadio.setTag(null);
        this.yearlyRadio.setTag(null);
        this.monthlyPriceText.setTag(null);
        this.tvCancelSubscription.setTag(null);
        this.monthlyCurrentText.setTag(null);
        this.monthlyFreeDaysText.setTag(null);
        this.yearlyFreeDaysText.setTag(null);
        this.yearlyPriceText.setTag(null);
        this.yearlyCurrentText.setTag(null);
        setRootTag(root);
        // Sets the full-invalidation bit so the first pass fills every view and installs the radio
        // listeners.
        invalidateAll();
    }

    public EditionBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 18 is the bindings array size, covering slots 0 through 17.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    /**
     * Runs when monthlyRadio's checked state changes and copies it into the model; with no model
     * bound, the change is dropped and only the view holds it.
     */
    private InverseBindingListener monthlySubsListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.monthlySubsSelected
            //         is monthlyRadio.isChecked()
            boolean monthlySubsSelectedViewModel = EditionBindingImpl.this.monthlyRadio.isChecked();
            EditionViewModel viewModelGetValue = EditionBindingImpl.this.viewModel;
            if (viewModelGetValue != null) {
                viewModelGetValue.setMonthlySubsSelected(monthlySubsSelectedViewModel);
            }
        }
    };
    /**
     * Mirrors the monthly listener for yearlyRadio, writing through setYearlySubsSelected.
     */
    private InverseBindingListener yearlySubsListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.yearlySubsSelected
            //         is yearlyRadio.isChecked()
            boolean yearlySubsSelectedViewModel = EditionBindingImpl.this.yearlyRadio.isChecked();
            EditionViewModel viewModel = EditionBindingImpl.this.viewModel;
            if (viewModel != null) {
                viewModel.setYearlySubsSelected(yearlySubsSelectedViewModel);
            }
        }
    };
    /**
     * One bit per pending update: 0x1 for a replaced model, 0x2 to 0x1000 for single model
     * properties, and 0x2000 for full invalidation. It starts as -1 (all bits) until the
     * constructor's invalidateAll overwrites it with 0x2000. Every read and write happens under
     * synchronized(this), so a pass never loses a bit set at the same time.
     */
    private long dirtyFlags = -1L;

    /**
     * Turns a property id from the observed model into a dirty bit, and the bit decides which
     * views refresh. For example, fieldId 97 sets 0x20; the next pass then runs only the 0x2021
     * block, reads getYearlyPrice and rewrites yearlyPriceText. fieldId 0 sets 0x1, which
     * refreshes everything except the listeners. Unlisted ids return false and leave the flags
     * untouched.
     */
    private boolean onChangeViewModel(EditionViewModel editionViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        } else if (fieldId == 96) {
            synchronized (this) {
                this.dirtyFlags |= 2L;
            }
            return true;
        } else if (fieldId == 25) {
            synchronized (this) {
                this.dirtyFlags |= 4L;
            }
            return true;
        } else if (fieldId == 99) {
            synchronized (this) {
                this.dirtyFlags |= 8L;
            }
            return true;
        } else if (fieldId == 98) {
            synchronized (this) {
                this.dirtyFlags |= 16L;
            }
            return true;
        } else if (fieldId == 97) {
            synchronized (this) {
                this.dirtyFlags |= 32L;
            }
            return true;
        } else if (fieldId == 40) {
            synchronized (this) {
                this.dirtyFlags |= 64L;
            }
            return true;
        } else if (fieldId == 24) {
            synchronized (this) {
                this.dirtyFlags |= 128L;
            }
            return true;
        } else if (fieldId == 45) {
            synchronized (this) {
                this.dirtyFlags |= 256L;
            }
            return true;
        } else if (fieldId == 44) {
            synchronized (this) {
                this.dirtyFlags |= 512L;
            }
            return true;
        } else if (fieldId == 43) {
            synchronized (this) {
                this.dirtyFlags |= 1024L;
            }
            return true;
        } else if (fieldId == 85) {
            synchronized (this) {
                this.dirtyFlags |= 2048L;
            }
            return true;
        } else if (fieldId == 8) {
            synchronized (this) {
                this.dirtyFlags |= 4096L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(EditionViewModel viewModel) {
        // Moves observation to this model, so its property changes arrive through onFieldChange
        // with local slot 0.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(95);
        // Bit 0x1 makes the next pass reread every model value.
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 95 is the id this binding notifies for its view model.
        if (variableId == 95) {
            setViewModel((EditionViewModel) variable);
            return true;
        }
        // Returning false tells the caller this binding has no variable with that id.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs; 0x2000 appears in every mask, so the next pass rewrites
                // all views and reinstalls both inverse listeners.
                this.dirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The snapshot and clear happen under the lock, so a bit set during the pass is kept for
        // the next pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // These locals keep their defaults only when their block is skipped, and then the matching
        // view is not written. A null model instead yields false, 0, null or
        // booleanToVisibility(false).
        boolean hasViewModel = false;
        int yearlySubscriptionVisibilityViewModel = 0;
        String monthlyFreeDaysTextViewModel = null;
        String fullEditionDescriptionViewModel = null;
        int monthlySubscriptionVisibilityViewModel = 0;
        EditionViewModel viewModel = this.viewModel;
        String yearlyFreeDaysTextViewModel = null;
        int hasMonthlyFreeDaysVisibilityViewModel = 0;
        String monthlyPriceViewModel = null;
        boolean yearlySubsSelectedViewModel = false;
        String yearlyPriceViewModel = null;
        int cancelVisibilityViewModel = 0;
        int hasYearlyFreeDaysVisibilityViewModel = 0;
        boolean subscribeEnabledViewModel = false;
        boolean monthlySubsSelectedViewModel = false;

        // 0x3fff covers all 14 bits, so every read is skipped when nothing is dirty.
        if ((dirtyFlags & 0x3fffL) != 0) {
                if ((dirtyFlags & 0x2801L) != 0) {
                    // read viewModel.isSubscribeEnabled()
                    if (viewModel != null) {
                        subscribeEnabledViewModel = viewModel.isSubscribeEnabled();
                    }
                }
                if ((dirtyFlags & 0x2003L) != 0) {
                    // read viewModel.getYearlyFreeDays()
                    int viewModelYearlyFreeDays = (viewModel != null) ? viewModel.getYearlyFreeDays() : 0;
                    // The day count both picks the plural form and fills the format argument; with
                    // no model, both are 0.
                    yearlyFreeDaysTextViewModel = this.yearlyFreeDaysText.getResources().getQuantityString(
                            R.plurals.first_days_free, viewModelYearlyFreeDays, Integer.valueOf(viewModelYearlyFreeDays));
                }
            if ((dirtyFlags & 0x2081L) != 0) {
                    // read viewModel.isHasMonthlyFreeDays()
                    hasMonthlyFreeDaysVisibilityViewModel = LoanConverters.booleanToVisibility(
                            Boolean.valueOf((viewModel != null) ? viewModel.isHasMonthlyFreeDays() : false));
                }
            // No property id maps to this block; the description is recomputed only when the model
            // is replaced or everything is invalidated.
            if ((dirtyFlags & 0x2001L) != 0) {
                    // read viewModel != null
                    hasViewModel = viewModel != null;
                    // read viewModel.getFullEditionDescription(getRoot().getContext())
                    if (hasViewModel) {
                        // The description needs a Context, taken from the root view.
                        fullEditionDescriptionViewModel = viewModel.getFullEditionDescription(getRoot().getContext());
                    }
                }
            if ((dirtyFlags & 0x2005L) != 0) {
                    // read viewModel.isHasYearlyFreeDays()
                    hasYearlyFreeDaysVisibilityViewModel = LoanConverters.booleanToVisibility(
                            Boolean.valueOf((viewModel != null) ? viewModel.isHasYearlyFreeDays() : false));
                }
            // Bit 0x1000 (id 8) controls the visibility of tvCancelSubscription.
            if ((dirtyFlags & 0x3001L) != 0) {
                    // read viewModel.isCancelVisible()
                    cancelVisibilityViewModel = LoanConverters.booleanToVisibility(
                            (viewModel != null) ? viewModel.isCancelVisible() : false);
                }
            if ((dirtyFlags & 0x2011L) != 0) {
                    // read viewModel.isYearlySubsSelected()
                    yearlySubsSelectedViewModel = (viewModel != null) ? viewModel.isYearlySubsSelected() : false;
                }
            // Monthly free-days text (0x40) and its visibility (0x80) use separate bits, so either
            // can change alone.
            if ((dirtyFlags & 0x2041L) != 0) {
                    // read viewModel.getMonthlyFreeDays()
                    int viewModelMonthlyFreeDays = (viewModel != null) ? viewModel.getMonthlyFreeDays() : 0;
                    monthlyFreeDaysTextViewModel = this.monthlyFreeDaysText.getResources().getQuantityString(
                            R.plurals.first_days_free, viewModelMonthlyFreeDays, Integer.valueOf(viewModelMonthlyFreeDays));
                }
            if ((dirtyFlags & 0x2401L) != 0) {
                    // read viewModel != null
                    hasViewModel = viewModel != null;
                    // read viewModel.getMonthlyPrice()
                    if (hasViewModel) {
                        monthlyPriceViewModel = viewModel.getMonthlyPrice();
                    }
                }
            if ((dirtyFlags & 0x2101L) != 0) {
                    // read viewModel.isMonthlySubscription()
                    monthlySubscriptionVisibilityViewModel = LoanConverters.booleanToVisibility(
                            (viewModel != null) ? viewModel.isMonthlySubscription() : false);
                }
            if ((dirtyFlags & 0x2021L) != 0) {
                    // read viewModel != null
                    hasViewModel = viewModel != null;
                    // read viewModel.getYearlyPrice()
                    if (hasViewModel) {
                        yearlyPriceViewModel = viewModel.getYearlyPrice();
                    }
                }
            if ((dirtyFlags & 0x2201L) != 0) {
                    // read viewModel.isMonthlySubsSelected()
                    monthlySubsSelectedViewModel = (viewModel != null) ? viewModel.isMonthlySubsSelected() : false;
                }
            if ((dirtyFlags & 0x2009L) != 0) {
                    // read viewModel.isYearlySubscription()
                    yearlySubscriptionVisibilityViewModel = LoanConverters.booleanToVisibility(
                            (viewModel != null) ? viewModel.isYearlySubscription() : false);
                }
        }
        // batch finished
        if ((dirtyFlags & 0x2801L) != 0) {
            // All reads finish before any write, and each write uses the same mask as its read, so
            // a view gets only a freshly computed value.
            this.bSubscribe.setEnabled(subscribeEnabledViewModel);
        }
        if ((dirtyFlags & 0x2001L) != 0) {
            TextViewBindingAdapter.setText(this.descriptionText, fullEditionDescriptionViewModel);
        }
        if ((dirtyFlags & 0x2201L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.monthlyRadio, monthlySubsSelectedViewModel);
        }
        if ((dirtyFlags & 0x2000L) != 0) {
            // Runs only on full invalidation; the null argument means no extra checked-change
            // listener is chained before the inverse one.
            CompoundButtonBindingAdapter.setListeners(this.monthlyRadio, null, monthlySubsListener);
            CompoundButtonBindingAdapter.setListeners(this.yearlyRadio, null, yearlySubsListener);
        }
        if ((dirtyFlags & 0x2011L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.yearlyRadio, yearlySubsSelectedViewModel);
        }
        if ((dirtyFlags & 0x2401L) != 0) {
            TextViewBindingAdapter.setText(this.monthlyPriceText, monthlyPriceViewModel);
        }
        if ((dirtyFlags & 0x3001L) != 0) {
            this.tvCancelSubscription.setVisibility(cancelVisibilityViewModel);
        }
        if ((dirtyFlags & 0x2101L) != 0) {
            this.monthlyCurrentText.setVisibility(monthlySubscriptionVisibilityViewModel);
        }
        if ((dirtyFlags & 0x2041L) != 0) {
            TextViewBindingAdapter.setText(this.monthlyFreeDaysText, monthlyFreeDaysTextViewModel);
        }
        if ((dirtyFlags & 0x2081L) != 0) {
            this.monthlyFreeDaysText.setVisibility(hasMonthlyFreeDaysVisibilityViewModel);
        }
        if ((dirtyFlags & 0x2003L) != 0) {
            TextViewBindingAdapter.setText(this.yearlyFreeDaysText, yearlyFreeDaysTextViewModel);
        }
        if ((dirtyFlags & 0x2005L) != 0) {
            this.yearlyFreeDaysText.setVisibility(hasYearlyFreeDaysVisibilityViewModel);
        }
        if ((dirtyFlags & 0x2021L) != 0) {
            TextViewBindingAdapter.setText(this.yearlyPriceText, yearlyPriceViewModel);
        }
        if ((dirtyFlags & 0x2009L) != 0) {
            this.yearlyCurrentText.setVisibility(yearlySubscriptionVisibilityViewModel);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True whenever any bit is set, including the initial -1 and the 0x2000 left by
            // invalidateAll before the first pass.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered object, so other slots are ignored.
        switch (localFieldId) {
        case 0:
            return onChangeViewModel((EditionViewModel) object, fieldId);
        }
        return false;
    }

}
