/*
 * Turns a layout resource id and its inflated root view into the app's binding object, and answers
 * the reverse questions the data binding runtime asks: which layout a root tag names and what name
 * a variable id has. A layout id is first narrowed to a small local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP, and that constant picks the binding class in a switch. The tag
 * strings checked in getDataBinder and those in InnerLayoutIdLookup must stay identical, and the
 * names in InnerBrLookup must match the values in BR.
 */
package com.lannoro.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lannoro.android.databinding.ActivityLoginBindingImpl;
import com.lannoro.android.databinding.FragmentMediaBindingImpl;
import com.lannoro.android.databinding.ItemGenreTextBindingImpl;
import com.lannoro.android.databinding.ItemHeaderStickyLayoutBindingImpl;
import com.lannoro.android.databinding.LayoutHeaderDrawerLoginBindingImpl;

import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps each of the app's binding layouts to its binding class. The root view of an inflated
 * layout carries the tag "layout/NAME_0", which both picks the class and confirms the layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local constants start at 1 because SparseIntArray.get answers 0 for an id it does not
   * hold, so 0 can only mean an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYLOGIN = 1;

  private static final int LAYOUT_FRAGMENTMEDIA = 2;

  private static final int LAYOUT_ITEMGENRETEXT = 3;

  private static final int LAYOUT_ITEMHEADERSTICKYLAYOUT = 4;

  private static final int LAYOUT_LAYOUTHEADERDRAWERLOGIN = 5;

  /**
   * Filled by the static block below before any method of the class can run, and never written
   * afterwards.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lannoro.android.R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lannoro.android.R.layout.fragment_media, LAYOUT_FRAGMENTMEDIA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lannoro.android.R.layout.item_genre_text, LAYOUT_ITEMGENRETEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lannoro.android.R.layout.item_header_sticky_layout, LAYOUT_ITEMHEADERSTICKYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lannoro.android.R.layout.layout_header_drawer_login, LAYOUT_LAYOUTHEADERDRAWERLOGIN);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // 0 means the layout is not one of the app's binding layouts; the merged mapper then asks
    // the next mapper.
    if(localizedLayoutId > 0) {
      // Reached only for a known layout: a root without a tag cannot be matched against the
      // expected name, so it fails with a RuntimeException instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // A tag naming another layout throws instead of falling through: a root tagged
        // "layout/fragment_media_0" passed with R.layout.activity_login ends in an
        // IllegalArgumentException.
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMEDIA: {
          if ("layout/fragment_media_0".equals(tag)) {
            return new FragmentMediaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_media is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGENRETEXT: {
          if ("layout/item_genre_text_0".equals(tag)) {
            return new ItemGenreTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_genre_text is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHEADERSTICKYLAYOUT: {
          if ("layout/item_header_sticky_layout_0".equals(tag)) {
            return new ItemHeaderStickyLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_header_sticky_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTHEADERDRAWERLOGIN: {
          if ("layout/layout_header_drawer_login_0".equals(tag)) {
            return new LayoutHeaderDrawerLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_header_drawer_login is invalid. Received: " + tag);
        }
      }
    }
    // Each of the five cases above returns or throws, so null here only means the layout id was
    // not in the table.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // None of the app's binding layouts has a <merge> root, so there is never more than one root
    // view to bind.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked; a known layout whose first view has no tag still
      // throws, and because the switch has no cases, every other call returns null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // This is the reverse of the tag check in getDataBinder: "layout/item_genre_text_0" gives
    // R.layout.item_genre_text. A null or unknown tag gives 0, the same "not mine" value the
    // layout lookup uses.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get yields null for an id with no entry, for example 3; id 2 yields "vm".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // There is one dependency, the data binding library's own base adapters mapper, so the list is
    // created with capacity 1.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder classes keep these tables out of the outer class's static initialization; Java builds
   * each one the first time its sKeys is read.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "item");
      sKeys.put(2, "vm");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/activity_login_0", com.lannoro.android.R.layout.activity_login);
      sKeys.put("layout/fragment_media_0", com.lannoro.android.R.layout.fragment_media);
      sKeys.put("layout/item_genre_text_0", com.lannoro.android.R.layout.item_genre_text);
      sKeys.put("layout/item_header_sticky_layout_0", com.lannoro.android.R.layout.item_header_sticky_layout);
      sKeys.put("layout/layout_header_drawer_login_0", com.lannoro.android.R.layout.layout_header_drawer_login);
    }
  }
}
