package databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.velderio.ui.ViewFactory;
import ru.almeto.credit.calculator.lib.viewmodels.LoanConverters;
import ru.almeto.credit.calculator.lib.viewmodels.ToolbarViewModel;

/**
 * Binds the main screen (layout activity_main) to the ToolbarViewModel that the fragments fill:
 * the toolbar title, its scroll flags, the content shown above the toolbar and the three buttons.
 */
public class ActivityMainBinding extends ViewDataBinding {

    private final CollapsingToolbarLayout toolbarLayout;
    private final FrameLayout toolbarContent;
    private final FloatingActionButton addTopButton;
    private final FloatingActionButton editTopButton;
    private final FloatingActionButton addBottomButton;
    private ToolbarViewModel mToolbarViewModel;
    // The values last pushed to the views, which the converters compare with the new ones.
    private Integer boundScrollFlags;
    private ViewFactory boundToolbarContent;
    /**
     * 0x1: the model or one of its properties changed; 0x2: everything must be bound again.
     */
    private long mDirtyFlags = -1L;

    public ActivityMainBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, null));
    }

    private ActivityMainBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed object: the toolbar view model as local field 0.
        super(bindingComponent, root, 1);
        this.toolbarLayout = (CollapsingToolbarLayout) bindings[1];
        this.toolbarContent = (FrameLayout) bindings[2];
        this.addTopButton = (FloatingActionButton) bindings[3];
        this.editTopButton = (FloatingActionButton) bindings[4];
        this.addBottomButton = (FloatingActionButton) bindings[5];
        ((View) bindings[0]).setTag(null);
        this.toolbarLayout.setTag(null);
        this.toolbarContent.setTag(null);
        this.addTopButton.setTag(null);
        this.editTopButton.setTag(null);
        this.addBottomButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setToolbarViewModel(ToolbarViewModel toolbarViewModel) {
        updateRegistration(0, toolbarViewModel);
        this.mToolbarViewModel = toolbarViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(91);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 91 is the id setToolbarViewModel notifies.
        if (variableId == 91) {
            setToolbarViewModel((ToolbarViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
        // Every property of the toolbar model feeds a view, so any change rebinds them all.
        if (localFieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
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
        if ((dirtyFlags & 0x3L) == 0) {
            return;
        }
        ToolbarViewModel toolbarViewModel = mToolbarViewModel;
        // With no model the title is empty, the flags and content are cleared and the buttons hidden.
        String title = null;
        Integer scrollFlags = 0;
        ViewFactory content = null;
        boolean addTopShown = false;
        boolean editTopShown = false;
        boolean addBottomShown = false;
        if (toolbarViewModel != null) {
            title = toolbarViewModel.getTitle();
            scrollFlags = toolbarViewModel.getScrollFlags();
            content = toolbarViewModel.getToolbarContent();
            addTopShown = toolbarViewModel.isAddTopFabShown();
            editTopShown = toolbarViewModel.isEditTopFabShown();
            addBottomShown = toolbarViewModel.isAddBottomFabShown();
        }
        this.toolbarLayout.setTitle(title);
        LoanConverters.bindIntegerToScrollFlags(this.toolbarLayout, boundScrollFlags, scrollFlags);
        LoanConverters.setToolbarContent(this.toolbarContent, boundToolbarContent, content);
        this.addTopButton.setVisibility(LoanConverters.booleanToVisibility(addTopShown));
        this.editTopButton.setVisibility(LoanConverters.booleanToVisibility(editTopShown));
        this.addBottomButton.setVisibility(LoanConverters.booleanToVisibility(addBottomShown));
        this.boundScrollFlags = scrollFlags;
        this.boundToolbarContent = content;
    }
}
