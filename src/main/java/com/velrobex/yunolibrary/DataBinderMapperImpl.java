/*
 * Maps one layout, the empty-state item without a reload, and its root-view tag to its binding.
 * Any other layout id gives null, and any other tag gives layout id 0.
 */
package com.velrobex.yunolibrary;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velrobex.thailandcalendar.chinese.R;

import app.binding.EmptyStateWithoutReloadBinding;

/** Data-binding mapper of the yunolibrary module, whose one data-bound layout is the list's empty state. */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId != R.layout.list_item_empty_view_without_reload) {
      return null;
    }
    // The root must carry the tag written for the layout's first root. A mismatch throws rather
    // than binding the wrong views.
    if (!"layout/list_item_empty_view_without_reload_0".equals(view.getTag())) {
      throw new IllegalArgumentException("The tag for list_item_empty_view_without_reload is invalid. Received: " + view.getTag());
    }
    return new EmptyStateWithoutReloadBinding(component, view);
  }

  /**
   * Layouts with several roots are not handled here, so this returns null for every id.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return "layout/list_item_empty_view_without_reload_0".equals(tag) ? R.layout.list_item_empty_view_without_reload : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
