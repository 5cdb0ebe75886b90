/*
 * Banner view whose layout is inflated into this ConstraintLayout. Its subscribe button leads to
 * the subscriptions screen, but only while the current navigation destination is the extra payment
 * screen. With any other destination, or with no current destination at all, a tap does nothing.
 */
package ru.almeto.credit.calculator.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

import ru.almeto.credit.calculator.R;

public class FullEditionBannerView extends ConstraintLayout implements View.OnClickListener {
    public FullEditionBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the banner's children to this view, so
        // findViewById below can find the button.
        LayoutInflater.from(context).inflate(R.layout.view_full_edition_banner, this);
        Button button = this.findViewById(R.id.pv_b_Subscribe);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pv_b_Subscribe) {
            // findNavController searches upward from the button for a NavController and throws
            // IllegalStateException if none is found, so the banner must sit inside a navigation
            // host.
            NavController navController = Navigation.findNavController(v);
            NavDestination navDestination = navController.getCurrentDestination();
            if (navDestination == null) {
                return;
            }
            if (navDestination.getId() == R.id.nav_extra_payment) {
                navController.navigate(R.id.nav_subscriptions);
            }
        }
    }
}
