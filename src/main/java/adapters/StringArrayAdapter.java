package adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import androidx.annotation.NonNull;

import java.util.Arrays;

/**
 * Items of a drop-down field. The filter never narrows the list, so a field that already shows one
 * item still offers every item.
 */
public class StringArrayAdapter<T> extends ArrayAdapter<T> {
    private final T[] items;

    public StringArrayAdapter(@NonNull Context context, int resource, @NonNull T[] items) {
        super(context, resource, items);
        this.items = items;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final FilterResults results = new FilterResults();
                results.values = Arrays.asList(items);
                results.count = items.length;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }
}
