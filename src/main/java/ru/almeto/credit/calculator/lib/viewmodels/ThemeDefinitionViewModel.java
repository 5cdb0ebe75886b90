package ru.almeto.credit.calculator.lib.viewmodels;

import android.content.Context;

import androidx.databinding.BaseObservable;

/**
 * Row model for one theme in the theme list: its preview image, its name and whether it is the
 * chosen theme.
 */
public class ThemeDefinitionViewModel extends BaseObservable {
    private final int themeId;
    private final Integer imgId;
    private final int nameId;
    private boolean selected;

    public ThemeDefinitionViewModel(int themeId, Integer imgId, int nameId, boolean selected) {
        this.themeId = themeId;
        this.imgId = imgId;
        this.nameId = nameId;
        this.selected = selected;
    }

    public int getThemeId() {
        return themeId;
    }

    public Integer getImgId() {
        return imgId;
    }

    public String getName(Context context) {
        return context.getString(nameId);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        notifyPropertyChanged(81);
    }
}
