/*
 * Turns an inflated root view plus its layout resource id into the generated binding for the
 * twelve layouts of this app. getDataBinder first maps the resource id to a local index through
 * layoutIds. It then requires the root's tag to equal that layout's "layout/<name>_0" string
 * before constructing the binding class. getLayoutId works in the other direction, from such a tag
 * back to the resource id through LAYOUT_TAGS. Both tables are filled in static blocks and must
 * list the same layouts. Layouts of other modules are left to the mappers returned by
 * collectDependencies.
 */
package ru.almeto.credit.calculator.lib;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import databinding.ActivityMainBinding;
import databinding.NavHeaderMainBinding;
import app.databinding.ExtraPaymentBindingImpl;
import app.databinding.LoanCalculatorBindingImpl;
import app.databinding.LoanDetailsBindingImpl;
import app.databinding.LoanEditorBinding;
import app.databinding.LoanInfoBindingImpl;
import app.databinding.LoanSummaryBindingImpl;
import app.databinding.MyLoansListBindingImpl;
import app.databinding.PaymentDetailsBindingImpl;
import app.databinding.EditionBindingImpl;
import app.databinding.ThemeItemBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.almeto.credit.calculator.R;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices start at 1 because SparseIntArray.get returns 0 for a missing key. A result of 0
   * therefore means the layout does not belong to this module.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_ACTIVITYMAINNAVHEADER = 2;

  private static final int LAYOUT_FRAGMENTCALCULATOR = 3;

  private static final int LAYOUT_FRAGMENTEXTRAPAYMENT = 4;

  private static final int LAYOUT_FRAGMENTMYLOAN = 5;

  private static final int LAYOUT_FRAGMENTMYLOANSLIST = 6;

  private static final int LAYOUT_FRAGMENTMYLOANSTOP = 7;

  private static final int LAYOUT_FRAGMENTPAYMENT = 8;

  private static final int LAYOUT_FRAGMENTPAYMENTSTOP = 9;

  private static final int LAYOUT_FRAGMENTSCHEDULEEDITOR = 10;

  private static final int LAYOUT_FRAGMENTSUBSCRIPTIONS = 11;

  private static final int LAYOUT_ITEMTHEME = 12;

  /**
   * Capacity 12 matches the twelve entries put in the static block below.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(12);

  static {
    // Each entry pairs a resource id with the index of its case in getDataBinder. A layout added
    // here also needs a case there and a tag in LAYOUT_TAGS.
    layoutIds.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    layoutIds.put(R.layout.activity_main_nav_header, LAYOUT_ACTIVITYMAINNAVHEADER);
    layoutIds.put(R.layout.fragment_calculator, LAYOUT_FRAGMENTCALCULATOR);
    layoutIds.put(R.layout.fragment_extra_payment, LAYOUT_FRAGMENTEXTRAPAYMENT);
    layoutIds.put(R.layout.fragment_myloan, LAYOUT_FRAGMENTMYLOAN);
    layoutIds.put(R.layout.fragment_myloans_list, LAYOUT_FRAGMENTMYLOANSLIST);
    layoutIds.put(R.layout.fragment_myloans_top, LAYOUT_FRAGMENTMYLOANSTOP);
    layoutIds.put(R.layout.fragment_payment, LAYOUT_FRAGMENTPAYMENT);
    layoutIds.put(R.layout.fragment_payments_top, LAYOUT_FRAGMENTPAYMENTSTOP);
    layoutIds.put(R.layout.fragment_schedule_editor, LAYOUT_FRAGMENTSCHEDULEEDITOR);
    layoutIds.put(R.layout.fragment_subscriptions, LAYOUT_FRAGMENTSUBSCRIPTIONS);
    layoutIds.put(R.layout.item_theme, LAYOUT_ITEMTHEME);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 4 for the four dependency mappers. Each of them covers the layouts and property ids
    // of its own module, which this mapper does not know.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new ru.almeto.common.DataBinderMapperImpl());
    result.add(new ru.almeto.components.lib.DataBinderMapperImpl());
    result.add(new ru.almeto.concurrentadmodule.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.fragment_payment maps to 8. The tag must then equal
    // "layout/fragment_payment_0", and a PaymentDetailsBindingImpl is built. An id from another
    // module maps to 0 and falls through to the final null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A mapped layout without a tag on its root is treated as an error, not as "not mine".
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every index from 1 to 12 has a case, and each case either returns a binding or throws. No
      // mapped id reaches the return null below.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAIN: {
          // Only this exact string is accepted; a tag belonging to any other layout reaches the
          // IllegalArgumentException below.
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAINNAVHEADER: {
          if ("layout/activity_main_nav_header_0".equals(tag)) {
            return new NavHeaderMainBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main_nav_header is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCALCULATOR: {
          if ("layout/fragment_calculator_0".equals(tag)) {
            return new LoanCalculatorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_calculator is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEXTRAPAYMENT: {
          if ("layout/fragment_extra_payment_0".equals(tag)) {
            return new ExtraPaymentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_extra_payment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYLOAN: {
          if ("layout/fragment_myloan_0".equals(tag)) {
            return new LoanInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_myloan is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYLOANSLIST: {
          if ("layout/fragment_myloans_list_0".equals(tag)) {
            return new MyLoansListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_myloans_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYLOANSTOP: {
          if ("layout/fragment_myloans_top_0".equals(tag)) {
            return new LoanDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_myloans_top is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPAYMENT: {
          if ("layout/fragment_payment_0".equals(tag)) {
            return new PaymentDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_payment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPAYMENTSTOP: {
          if ("layout/fragment_payments_top_0".equals(tag)) {
            return new LoanSummaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_payments_top is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCHEDULEEDITOR: {
          if ("layout/fragment_schedule_editor_0".equals(tag)) {
            return new LoanEditorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_schedule_editor is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUBSCRIPTIONS: {
          if ("layout/fragment_subscriptions_0".equals(tag)) {
            return new EditionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_subscriptions is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTHEME: {
          if ("layout/item_theme_0".equals(tag)) {
            return new ThemeItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_theme is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
    // A null or empty array returns null before view[0] is touched.
    if (view == null || view.length == 0) {
        return null;
    }
    // No layout here is bound through this overload. Even a mapped id whose first view carries a
    // tag returns null after this check.
    if (layoutIds.get(layoutId) > 0) {
      if (view[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * The tag of a layout's root ("layout/<layout name>_0") gives that layout's id; 0 for any other tag.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, just like an unknown tag, so callers see no layout of this module either
    // way.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/item_theme_0" returns R.layout.item_theme. "layout/unknown_0" gets null
    // from the map and therefore 0.
    Integer layoutId = LAYOUT_TAGS.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  /**
   * No BR class is generated here: the binding property ids are literals, and only 0 ("_all",
   * every property) has a fixed name.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return localId == 0 ? "_all" : null;
  }

  /**
   * The keys are the same tag strings that the cases of getDataBinder compare against. Class
   * initialisation runs this field and its static block before any method can use the map.
   */
  private static final HashMap<String, Integer> LAYOUT_TAGS = new HashMap<String, Integer>(12);

  static {
    LAYOUT_TAGS.put("layout/activity_main_0", R.layout.activity_main);
    LAYOUT_TAGS.put("layout/activity_main_nav_header_0", R.layout.activity_main_nav_header);
    LAYOUT_TAGS.put("layout/fragment_calculator_0", R.layout.fragment_calculator);
    LAYOUT_TAGS.put("layout/fragment_extra_payment_0", R.layout.fragment_extra_payment);
    LAYOUT_TAGS.put("layout/fragment_myloan_0", R.layout.fragment_myloan);
    LAYOUT_TAGS.put("layout/fragment_myloans_list_0", R.layout.fragment_myloans_list);
    LAYOUT_TAGS.put("layout/fragment_myloans_top_0", R.layout.fragment_myloans_top);
    LAYOUT_TAGS.put("layout/fragment_payment_0", R.layout.fragment_payment);
    LAYOUT_TAGS.put("layout/fragment_payments_top_0", R.layout.fragment_payments_top);
    LAYOUT_TAGS.put("layout/fragment_schedule_editor_0", R.layout.fragment_schedule_editor);
    LAYOUT_TAGS.put("layout/fragment_subscriptions_0", R.layout.fragment_subscriptions);
    LAYOUT_TAGS.put("layout/item_theme_0", R.layout.item_theme);
  }
}
