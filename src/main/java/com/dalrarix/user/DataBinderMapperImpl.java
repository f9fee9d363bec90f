/*
 * Maps this module's layout ids and view tags to their binding classes. A layout id first becomes
 * a small local code through INTERNAL_LAYOUT_ID_LOOKUP, then the root view's tag picks the
 * binding, and layouts not in the table give null. The nested tables give the reverse lookups, tag
 * to layout id and BR id to name, and collectDependencies names mappers from other modules.
 */
package com.dalrarix.user;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalrarix.user.databinding.ActivityMyCollectListBindingImpl;
import com.dalrarix.user.databinding.DialogPickerCalendarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import res.LayoutIds;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for an absent key, and 0 means the
   * layout is not handled here.
   */
  private static final int LAYOUT_ACTIVITYMYCOLLECTLIST = 1;

  private static final int LAYOUT_DIALOGPICKERCALENDAR = 2;

  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.activity_my_collect_list, LAYOUT_ACTIVITYMYCOLLECTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.dialog_picker_calendar, LAYOUT_DIALOGPICKERCALENDAR);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For example, a layout id missing from the lookup reads as 0, skips the switch and returns
    // null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMYCOLLECTLIST: {
          // The tag must match exactly, including the _0 suffix. A tag meant for another layout
          // throws instead of returning null.
          if ("layout/activity_my_collect_list_0".equals(tag)) {
            return new ActivityMyCollectListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_collect_list is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPICKERCALENDAR: {
          if ("layout/dialog_picker_calendar_0".equals(tag)) {
            return new DialogPickerCalendarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_picker_calendar is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty input returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a known layout only the tag's presence is checked. No case builds a binding from
      // several root views, so a tagged known layout still returns null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Unknown tags give 0, the same not-found value used in getDataBinder.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0, named "_all", is registered, so any other id returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Builds new mapper objects on every call: the base-adapter library's mapper plus those of
    // three other modules.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dalrarix.common.DataBinderMapperImpl());
    result.add(new com.dalrarix.framework.DataBinderMapperImpl());
    result.add(new com.dalrarix.login.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      // Keys must match the tag strings checked in getDataBinder exactly.
      sKeys.put("layout/activity_my_collect_list_0", LayoutIds.activity_my_collect_list);
      sKeys.put("layout/dialog_picker_calendar_0", LayoutIds.dialog_picker_calendar);
    }
  }
}
