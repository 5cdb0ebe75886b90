/*
 * Data binding mapper for a module with no layouts of its own. The layoutIds table is empty, so
 * every getDataBinder call ends in null. collectDependencies lists the base adapters mapper and
 * the ru.almeto.common mapper, which lets the framework reach the bindings and property ids of
 * those modules through this one.
 */
package ru.almeto.concurrentadmodule;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps layout resource ids to local indices. It stays empty, so every lookup yields 0 and the
   * tag checks below are never reached.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 matches the two dependency mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new ru.almeto.common.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutIds.get(layoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
    // A null or empty array returns null before view[0] is accessed.
    if (view == null || view.length == 0) {
        return null;
    }
    if (layoutIds.get(layoutId) > 0) {
      if (view[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  // No layouts, so no tag names a layout of this module.
  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  // This module declares no binding properties.
  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
