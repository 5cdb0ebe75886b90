package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.databinding.Observable;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.viewmodels.ExtraPaymentViewModel;

/**
 * The days a repeated extra payment falls on, as the payment's repeat mode offers them: Monday (1)
 * to Sunday (7) for a weekly repeat, the 1st to the 31st for a monthly one, none without a repeat.
 * A chosen day goes into the field as its number. While subscribed, the list follows the repeat mode.
 */
public class RepeatDaysAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final ExtraPaymentViewModel viewModel;
    private final List<Integer> days = new ArrayList<>();

    private final Observable.OnPropertyChangedCallback repeatModeCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // 78 is the repeat mode, 0 a change of every property
            if (propertyId == 78 || propertyId == 0)
                updateDays();
        }
    };

    public RepeatDaysAdapter(Context context, ExtraPaymentViewModel viewModel) {
        this.context = context;
        this.viewModel = viewModel;
        updateDays();
    }

    public void subscribe() {
        viewModel.addOnPropertyChangedCallback(repeatModeCallback);
        updateDays();
    }

    public void unsubscribe() {
        viewModel.removeOnPropertyChangedCallback(repeatModeCallback);
    }

    private void updateDays() {
        days.clear();
        int count = viewModel.getRepeatMode() == 1 ? 7 : viewModel.getRepeatMode() == 2 ? 31 : 0;
        for (int day = 1; day <= count; day++)
            days.add(day);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Integer getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return days.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.material_spinner_item, parent, false));
        int day = days.get(position);
        if (viewModel.getRepeatMode() == 1) {
            // Monday-first numbering: 7 is Sunday (Calendar.SUNDAY is 1)
            String weekday = DateFormatSymbols.getInstance().getWeekdays()[day < 7 ? day + 1 : Calendar.SUNDAY];
            view.setText(day + " " + weekday);
        } else {
            view.setText(String.valueOf(day));
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Every day stays offered, whatever has been typed
                FilterResults results = new FilterResults();
                results.values = days;
                results.count = days.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return String.valueOf(resultValue);
            }
        };
    }
}
