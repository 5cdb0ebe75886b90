package adapters;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over a list of items, one row per item.
 */
public abstract class ItemsAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {
    protected final List<T> items;

    protected ItemsAdapter(@NonNull List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The adapter position of the item at the given index of the list: each item has its own row,
     * so the two are the same.
     */
    public int toAdapterPosition(int index) {
        return index;
    }
}
