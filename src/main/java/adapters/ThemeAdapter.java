/*
 * Builds one selectable row per AppTheme value and marks the theme that matches the id stored in
 * the app settings. A tap on an unmarked row stores that theme's id, moves the mark to it in the
 * view models, and recreates the activity when one is present.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.databinding.ThemeBinding;
import app.velderio.ui.AppSettings;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoansApplication;
import ru.almeto.credit.calculator.lib.viewmodels.ThemeDefinitionViewModel;

import themes.AppTheme;

/**
 * Rows of the themes list, one per theme, the chosen one marked. Choosing another theme saves it
 * and recreates the activity, which then starts in that theme.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ViewHolder> {
    private final Activity activity;
    /**
     * Filled in AppTheme.values() order, so a row's position is its index here.
     */
    private final List<ThemeDefinitionViewModel> themes = new ArrayList<>();

    /**
     * @param activity The activity recreated in the chosen theme; null only saves the choice.
     * @param flag     Passed as false by every caller; it changes nothing here.
     */
    public ThemeAdapter(Activity activity, boolean flag) {
        this.activity = activity;
        // The stored id is read once; each theme is then compared by identity with AppTheme.from
        // of it. For example, if the id maps to the second theme, only the second row starts
        // marked.
        int selectedId = getSettings().getTheme();
        for (AppTheme theme : AppTheme.values()) {
            themes.add(new ThemeDefinitionViewModel(theme.getId(), theme.getImgId(), theme.getNameId(),
                    AppTheme.from(selectedId) == theme));
        }
    }

    /**
     * Looked up from the application component on every call instead of being cached.
     */
    private static AppSettings getSettings() {
        return LoansApplication.getAppComponent().getSettings();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ThemeBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.item_theme, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ThemeDefinitionViewModel theme = themes.get(position);
        holder.binding.setViewModel(theme);
        holder.binding.executePendingBindings();
        // The lambda captures this row's view model, not its position.
        holder.itemView.setOnClickListener(v -> selectTheme(theme));
    }

    private void selectTheme(ThemeDefinitionViewModel chosen) {
        // Tapping the marked theme saves nothing and does not recreate the activity.
        if (chosen.isSelected())
            return;

        // Saved before the recreate so that the new activity instance reads the new theme when it
        // starts.
        getSettings().setTheme(chosen.getThemeId());
        // The identity check leaves exactly one view model marked.
        for (ThemeDefinitionViewModel theme : themes)
            theme.setSelected(theme == chosen);

        // A finishing activity is not recreated, but the choice stays saved.
        if (activity != null && !activity.isFinishing())
            activity.recreate();
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ThemeBinding binding;

        ViewHolder(ThemeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
