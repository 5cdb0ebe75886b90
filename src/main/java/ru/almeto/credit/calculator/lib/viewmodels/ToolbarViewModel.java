package ru.almeto.credit.calculator.lib.viewmodels;

import app.velderio.ui.ViewFactory;

/**
 * What the current screen shows in the activity's toolbar area: title, scroll flags, the three
 * FABs and an optional content view. Clicks on the add and edit FABs go to the screen's listeners.
 * Property ids: 2 addBottomFabShown, 3 addTopFabShown, 17 editTopFabShown, 80 scrollFlags,
 * 89 title, 90 toolbarContent.
 */
public class ToolbarViewModel extends ObservableViewModel {
    private String title;
    private int scrollFlags;
    private boolean addTopFabShown;
    private boolean addBottomFabShown;
    private boolean editTopFabShown;
    private ViewFactory toolbarContent;
    private OnAddListener onAddListener;
    private OnEditListener onEditListener;

    public ToolbarViewModel() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(89);
    }

    public int getScrollFlags() {
        return scrollFlags;
    }

    public void setScrollFlags(int scrollFlags) {
        this.scrollFlags = scrollFlags;
        notifyPropertyChanged(80);
    }

    public boolean isAddTopFabShown() {
        return addTopFabShown;
    }

    public void setAddTopFabShown(boolean shown) {
        this.addTopFabShown = shown;
        notifyPropertyChanged(3);
    }

    public boolean isAddBottomFabShown() {
        return addBottomFabShown;
    }

    public void setAddBottomFabShown(boolean shown) {
        this.addBottomFabShown = shown;
        notifyPropertyChanged(2);
    }

    public boolean isEditTopFabShown() {
        return editTopFabShown;
    }

    public void setEditTopFabShown(boolean shown) {
        this.editTopFabShown = shown;
        notifyPropertyChanged(17);
    }

    public ViewFactory getToolbarContent() {
        return toolbarContent;
    }

    public void setToolbarContent(ViewFactory toolbarContent) {
        this.toolbarContent = toolbarContent;
        notifyPropertyChanged(90);
    }

    public void setOnAddListener(OnAddListener listener) {
        this.onAddListener = listener;
    }

    public void setOnEditListener(OnEditListener listener) {
        this.onEditListener = listener;
    }

    /**
     * Both add FABs end here; without a listener the click does nothing.
     */
    public void onAddClick() {
        if (onAddListener != null)
            onAddListener.onAdd();
    }

    public void onEditClick() {
        if (onEditListener != null)
            onEditListener.onEdit();
    }

    public interface OnAddListener {
        void onAdd();
    }

    public interface OnEditListener {
        void onEdit();
    }
}
