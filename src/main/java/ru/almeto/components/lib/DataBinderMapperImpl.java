/*
 * Data binding mapper for a module that has no layouts of its own. The layoutIds table is empty,
 * so both getDataBinder overloads fall through to null, and the tag check inside them cannot fire.
 * The work that matters is collectDependencies, which hands the framework the base adapters mapper
 * so that it can consult that mapper as well.
 */
package ru.almeto.components.lib;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps layout resource ids to local indices. Nothing is ever put here, so get returns its
   * default 0 for every id.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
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
    // A null or empty array returns null before view[0] is read, so the tag check below cannot
    // index out of bounds.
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
