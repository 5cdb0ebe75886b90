/*
 * Declares handles for a loan list layout (an image, a RecyclerView and a text view) plus a
 * MyLoansViewModel slot. The constructor forwards the base arguments and stores each view in a
 * final field; MyLoansListBindingImpl implements the setter.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ru.almeto.credit.calculator.lib.viewmodels.MyLoansViewModel;

public abstract class MyLoansListBinding extends ViewDataBinding {
  public final ImageView emptyImage;

  public final RecyclerView loansList;

  public final TextView emptyText;

  /**
   * MyLoansListBindingImpl reads this once per pass to decide which of the list and the empty
   * layout to show.
   */
  protected MyLoansViewModel mMyLoansViewModel;

  protected MyLoansListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView emptyImage, RecyclerView loansList, TextView emptyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyImage = emptyImage;
    this.loansList = loansList;
    this.emptyText = emptyText;
  }

  public abstract void setMyLoansViewModel(MyLoansViewModel myLoansViewModel);
}
