/*
 * Maps this module's 34 data-bound layouts to their binding classes so the data binding runtime
 * can build a binding for an inflated view, and answers the reverse lookups it asks for. Three
 * static tables describe the same layouts. INTERNAL_LAYOUT_ID_LOOKUP turns an R.layout id into a
 * dense code from 1 to 34, and that code selects a case in the single-view getDataBinder.
 * InnerLayoutIdLookup.sKeys turns a root-view tag back into the R.layout id for getLayoutId, and
 * BrIdMap names the binding variable ids. A layout must appear in both lookup tables and in the
 * switch, or its lookups return 0 or null, or throw.
 */
package com.evtanix.plat.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evtanix.plat.android.databinding.DataCenterNodeItemJhBindingImpl;
import com.evtanix.plat.android.databinding.DialogBjhgTipContentBindingImpl;
import com.evtanix.plat.android.databinding.DialogNoticeViewBindingImpl;
import com.evtanix.plat.android.databinding.DynamicYywItemGzBindingImpl;
import com.evtanix.plat.android.databinding.FirstpageFloatingNodeBindingImpl;
import com.evtanix.plat.android.databinding.FirstpageNodeGalleryBindingImpl;
import com.evtanix.plat.android.databinding.FirstpageNodeLiveRoomBindingImpl;
import com.evtanix.plat.android.databinding.FirstpageNodeNewsFlipperQsBindingImpl;
import com.evtanix.plat.android.databinding.FirstpageNodeSelectiveFinancingBindingImpl;
import com.evtanix.plat.android.databinding.FirstpageNodeXgsgItemGzBindingImpl;
import com.evtanix.plat.android.databinding.FunctionEditSearchLayBindingImpl;
import com.evtanix.plat.android.databinding.FunctionEditSearchListItemBindingImpl;
import com.evtanix.plat.android.databinding.FunctionResultSearchLayBindingImpl;
import com.evtanix.plat.android.databinding.GalleryNodeItemBindingImpl;
import com.evtanix.plat.android.databinding.ItemFloatingNodeBindingImpl;
import com.evtanix.plat.android.databinding.ItemListviewForDynamicWtFirstpageGzBindingImpl;
import com.evtanix.plat.android.databinding.ItemListviewGznhgMyOrderBindingImpl;
import com.evtanix.plat.android.databinding.ItemListviewGznhgProductListBindingImpl;
import com.evtanix.plat.android.databinding.ItemLiveroomNodeBindingImpl;
import com.evtanix.plat.android.databinding.ItemSelectiveFinancingNodeBindingImpl;
import com.evtanix.plat.android.databinding.PageFunctionEditBindingImpl;
import com.evtanix.plat.android.databinding.PageFunctionEditWithSearchBindingImpl;
import com.evtanix.plat.android.databinding.PageFunctionEditZyBindingImpl;
import com.evtanix.plat.android.databinding.PageNodeJxlcBindingImpl;
import com.evtanix.plat.android.databinding.PageWeituoFirstpageDynamicThirdTradeBindingImpl;
import com.evtanix.plat.android.databinding.PageWeituoRzrqFirstpageTrade2BindingImpl;
import com.evtanix.plat.android.databinding.ScrollYunyingNodeItemBindingImpl;
import com.evtanix.plat.android.databinding.ViewDailyNewsItemBindingImpl;
import com.evtanix.plat.android.databinding.ViewFunctionBindingImpl;
import com.evtanix.plat.android.databinding.ViewFunctionContentItemBindingImpl;
import com.evtanix.plat.android.databinding.ViewFunctionGroupBindingImpl;
import com.evtanix.plat.android.databinding.ViewHeaderAddFunctionBindingImpl;
import com.evtanix.plat.android.databinding.ViewHeaderMyFunctionBindingImpl;
import com.evtanix.plat.android.databinding.ViewWeituoFirstpageCapitalRzrqBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Class-level state is only the static tables, which are filled once when the class initializes.
 * Every method therefore reads complete, unchanging data and keeps no per-call state.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Codes 27 to 34 are declared ahead of 1 to 26, but only their values matter. Together the
   * groups cover every integer from 1 to 34 exactly once, and each one has its own case in
   * getDataBinder.
   */
  private static final int LAYOUT_CODE_27 = 27;
  private static final int LAYOUT_CODE_28 = 28;
  private static final int LAYOUT_CODE_29 = 29;
  private static final int LAYOUT_CODE_30 = 30;
  private static final int LAYOUT_CODE_31 = 31;
  private static final int LAYOUT_CODE_32 = 32;
  private static final int LAYOUT_CODE_33 = 33;
  private static final int LAYOUT_CODE_34 = 34;

  /**
   * Codes start at 1, not 0, because SparseIntArray.get returns 0 for a missing key. Zero is
   * therefore reserved to mean a layout id that does not belong to this module, and getDataBinder
   * tests for a code greater than 0 before switching.
   */
  private static final int LAYOUT_CODE_1 = 1;
  private static final int LAYOUT_CODE_2 = 2;
  private static final int LAYOUT_CODE_3 = 3;
  private static final int LAYOUT_CODE_4 = 4;
  private static final int LAYOUT_CODE_5 = 5;
  private static final int LAYOUT_CODE_6 = 6;
  private static final int LAYOUT_CODE_7 = 7;
  private static final int LAYOUT_CODE_8 = 8;

  private static final int LAYOUT_CODE_9 = 9;
  private static final int LAYOUT_CODE_10 = 10;
  private static final int LAYOUT_CODE_11 = 11;
  private static final int LAYOUT_CODE_12 = 12;

  private static final int LAYOUT_CODE_13 = 13;
  private static final int LAYOUT_CODE_14 = 14;
  private static final int LAYOUT_CODE_15 = 15;
  private static final int LAYOUT_CODE_16 = 16;

  private static final int LAYOUT_CODE_17 = 17;
  private static final int LAYOUT_CODE_18 = 18;
  private static final int LAYOUT_CODE_19 = 19;
  private static final int LAYOUT_CODE_20 = 20;

  private static final int LAYOUT_CODE_21 = 21;
  private static final int LAYOUT_CODE_22 = 22;
  private static final int LAYOUT_CODE_23 = 23;
  private static final int LAYOUT_CODE_24 = 24;

  private static final int LAYOUT_CODE_25 = 25;
  private static final int LAYOUT_CODE_26 = 26;

  /**
   * The capacity of 34 equals the number of put calls below, so the array holds every entry
   * without growing. Keys are R.layout ids and values are the dense codes that drive the switch.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(34);

  static {
    // Each put pairs a layout id with the code of its switch case. For example,
    // R.layout.dialog_notice_view maps to 3, and case LAYOUT_CODE_3 then expects the tag
    // "layout/dialog_notice_view_0". Reusing a code for two layouts would send the second one to
    // the wrong case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.data_center_node_item_jh, LAYOUT_CODE_1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_bjhg_tip_content, LAYOUT_CODE_2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_notice_view, LAYOUT_CODE_3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dynamic_yyw_item_gz, LAYOUT_CODE_4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.firstpage_floating_node, LAYOUT_CODE_5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.firstpage_node_gallery, LAYOUT_CODE_6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.firstpage_node_live_room, LAYOUT_CODE_7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.firstpage_node_news_flipper_qs, LAYOUT_CODE_8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.firstpage_node_selective_financing, LAYOUT_CODE_9);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.firstpage_node_xgsg_item_gz, LAYOUT_CODE_10);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.function_edit_search_lay, LAYOUT_CODE_11);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.function_edit_search_list_item, LAYOUT_CODE_12);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.function_result_search_lay, LAYOUT_CODE_13);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gallery_node_item, LAYOUT_CODE_14);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_floating_node, LAYOUT_CODE_15);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_listview_for_dynamic_wt_firstpage_gz, LAYOUT_CODE_16);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_listview_gznhg_my_order, LAYOUT_CODE_17);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_listview_gznhg_product_list, LAYOUT_CODE_18);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_liveroom_node, LAYOUT_CODE_19);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_selective_financing_node, LAYOUT_CODE_20);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_function_edit, LAYOUT_CODE_21);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_function_edit_with_search, LAYOUT_CODE_22);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_function_edit_zy, LAYOUT_CODE_23);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_node_jxlc, LAYOUT_CODE_24);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_weituo_firstpage_dynamic_third_trade, LAYOUT_CODE_25);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_weituo_rzrq_firstpage_trade2, LAYOUT_CODE_26);
    // The order of the puts does not affect lookups, because SparseIntArray keeps its keys sorted.
    // Only the pairing of layout and code matters, and it must match the cases in getDataBinder.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.scroll_yunying_node_item, LAYOUT_CODE_27);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_daily_news_item, LAYOUT_CODE_28);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_function, LAYOUT_CODE_29);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_function_content_item, LAYOUT_CODE_30);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_function_group, LAYOUT_CODE_31);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_header_add_function, LAYOUT_CODE_32);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_header_my_function, LAYOUT_CODE_33);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_weituo_firstpage_capital_rzrq, LAYOUT_CODE_34);
  }

  /**
   * Returns the mappers of dependency modules, which the data binding runtime also consults for
   * layouts this class does not list. The single entry is the base-adapters mapper from the
   * androidx data binding library.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single mapper added. A new dependency mapper only needs
    // another add call here.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Turns a binding variable id into its name using BrIdMap. SparseArray.get returns null for an
   * id outside 0 to 44, so callers must accept null.
   */
  @Override
  public String convertBrIdToString(int id) {
    return BrIdMap.BR_NAMES.get(id);
  }

  /**
   * Builds the binding for one inflated root view in two checks. First, the layout id must be one
   * of this module's layouts. Second, the view's tag must be that layout's own tag. If both pass,
   * it constructs the matching BindingImpl with the component and the view. It returns null for
   * foreign layout ids and throws for known layouts whose view has a missing or wrong tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // An unknown layout id yields 0 here, because SparseIntArray.get defaults to 0. For example, a
    // layout from the base-adapters module gets 0 and skips straight to the final return of null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only positive codes reach getTag, so a view from another module's layout is never inspected
    // or rejected here.
    if(localizedLayoutId > 0) {
      // The tag is read once and reused by whichever case matches. It is compared with
      // String.equals, so a non-String tag never matches and ends in the case's
      // IllegalArgumentException.
      final Object tag = view.getTag();
      // A known layout whose root view carries no tag cannot be checked against its expected tag.
      // The method fails loudly here instead of returning null, which would look the same as a
      // foreign layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // There is no default branch. That is sound because codes 1 to 34 each have a case and 0
      // never gets here, so every code that reaches the switch either returns a binding or throws.
      switch(localizedLayoutId) {
        // Each case follows the same two-step pattern. The code picks the layout, and the exact
        // tag "layout/<layout name>_0" confirms the view came from that layout. A view tagged for
        // any other entry in this table still fails, even though its layout is known.
        case  LAYOUT_CODE_1: {
          // The string literal is put first so that equals is called on a constant. The null tag
          // was already rejected above, so this order only keeps the comparison uniform.
          if ("layout/data_center_node_item_jh_0".equals(tag)) {
            return new DataCenterNodeItemJhBindingImpl(bindingComponent, view);
          }
          // Reached when the layout id is known but the tag belongs to something else. The message
          // repeats the received tag, which shows which layout the view actually came from.
          throw new IllegalArgumentException("The tag for data_center_node_item_jh is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_2: {
          if ("layout/dialog_bjhg_tip_content_0".equals(tag)) {
            return new DialogBjhgTipContentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_bjhg_tip_content is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_3: {
          if ("layout/dialog_notice_view_0".equals(tag)) {
            return new DialogNoticeViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_notice_view is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_4: {
          if ("layout/dynamic_yyw_item_gz_0".equals(tag)) {
            return new DynamicYywItemGzBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dynamic_yyw_item_gz is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_5: {
          if ("layout/firstpage_floating_node_0".equals(tag)) {
            return new FirstpageFloatingNodeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for firstpage_floating_node is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_6: {
          if ("layout/firstpage_node_gallery_0".equals(tag)) {
            return new FirstpageNodeGalleryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for firstpage_node_gallery is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_7: {
          if ("layout/firstpage_node_live_room_0".equals(tag)) {
            return new FirstpageNodeLiveRoomBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for firstpage_node_live_room is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_8: {
          if ("layout/firstpage_node_news_flipper_qs_0".equals(tag)) {
            return new FirstpageNodeNewsFlipperQsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for firstpage_node_news_flipper_qs is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_9: {
          if ("layout/firstpage_node_selective_financing_0".equals(tag)) {
            return new FirstpageNodeSelectiveFinancingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for firstpage_node_selective_financing is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_10: {
          if ("layout/firstpage_node_xgsg_item_gz_0".equals(tag)) {
            return new FirstpageNodeXgsgItemGzBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for firstpage_node_xgsg_item_gz is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_11: {
          if ("layout/function_edit_search_lay_0".equals(tag)) {
            return new FunctionEditSearchLayBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for function_edit_search_lay is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_12: {
          if ("layout/function_edit_search_list_item_0".equals(tag)) {
            return new FunctionEditSearchListItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for function_edit_search_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_13: {
          if ("layout/function_result_search_lay_0".equals(tag)) {
            return new FunctionResultSearchLayBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for function_result_search_lay is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_14: {
          if ("layout/gallery_node_item_0".equals(tag)) {
            return new GalleryNodeItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for gallery_node_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_15: {
          if ("layout/item_floating_node_0".equals(tag)) {
            return new ItemFloatingNodeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_floating_node is invalid. Received: " + tag);
        }
        // The tag and the layout name must agree character for character. Renaming
        // item_listview_for_dynamic_wt_firstpage_gz means updating this literal, the error text
        // and the key in InnerLayoutIdLookup together.
        case  LAYOUT_CODE_16: {
          if ("layout/item_listview_for_dynamic_wt_firstpage_gz_0".equals(tag)) {
            return new ItemListviewForDynamicWtFirstpageGzBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_listview_for_dynamic_wt_firstpage_gz is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_17: {
          if ("layout/item_listview_gznhg_my_order_0".equals(tag)) {
            return new ItemListviewGznhgMyOrderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_listview_gznhg_my_order is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_18: {
          if ("layout/item_listview_gznhg_product_list_0".equals(tag)) {
            return new ItemListviewGznhgProductListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_listview_gznhg_product_list is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_19: {
          if ("layout/item_liveroom_node_0".equals(tag)) {
            return new ItemLiveroomNodeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_liveroom_node is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_20: {
          if ("layout/item_selective_financing_node_0".equals(tag)) {
            return new ItemSelectiveFinancingNodeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_selective_financing_node is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_21: {
          if ("layout/page_function_edit_0".equals(tag)) {
            return new PageFunctionEditBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for page_function_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_22: {
          if ("layout/page_function_edit_with_search_0".equals(tag)) {
            return new PageFunctionEditWithSearchBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for page_function_edit_with_search is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_23: {
          if ("layout/page_function_edit_zy_0".equals(tag)) {
            return new PageFunctionEditZyBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for page_function_edit_zy is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_24: {
          if ("layout/page_node_jxlc_0".equals(tag)) {
            return new PageNodeJxlcBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for page_node_jxlc is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_25: {
          if ("layout/page_weituo_firstpage_dynamic_third_trade_0".equals(tag)) {
            return new PageWeituoFirstpageDynamicThirdTradeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for page_weituo_firstpage_dynamic_third_trade is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_26: {
          if ("layout/page_weituo_rzrq_firstpage_trade2_0".equals(tag)) {
            return new PageWeituoRzrqFirstpageTrade2BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for page_weituo_rzrq_firstpage_trade2 is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_27: {
          if ("layout/scroll_yunying_node_item_0".equals(tag)) {
            return new ScrollYunyingNodeItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for scroll_yunying_node_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_28: {
          if ("layout/view_daily_news_item_0".equals(tag)) {
            return new ViewDailyNewsItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_daily_news_item is invalid. Received: " + tag);
        }
        // Matching is exact, not by prefix. "layout/view_function_0" does not match
        // "layout/view_function_content_item_0", so codes 29 and 30 cannot be confused even though
        // one name begins the other.
        case  LAYOUT_CODE_29: {
          if ("layout/view_function_0".equals(tag)) {
            return new ViewFunctionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_function is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_30: {
          if ("layout/view_function_content_item_0".equals(tag)) {
            return new ViewFunctionContentItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_function_content_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_31: {
          if ("layout/view_function_group_0".equals(tag)) {
            return new ViewFunctionGroupBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_function_group is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_32: {
          if ("layout/view_header_add_function_0".equals(tag)) {
            return new ViewHeaderAddFunctionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_header_add_function is invalid. Received: " + tag);
        }
        case  LAYOUT_CODE_33: {
          if ("layout/view_header_my_function_0".equals(tag)) {
            return new ViewHeaderMyFunctionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_header_my_function is invalid. Received: " + tag);
        }
        // The last case, 34, matches the highest code in INTERNAL_LAYOUT_ID_LOOKUP. A new layout
        // needs code 35 here, in the lookup table and in sKeys.
        case  LAYOUT_CODE_34: {
          if ("layout/view_weituo_firstpage_capital_rzrq_0".equals(tag)) {
            return new ViewWeituoFirstpageCapitalRzrqBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_weituo_firstpage_capital_rzrq is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the code is 0, meaning the layout id is not one of this module's. Null
    // signals that this mapper has no binding for that id.
    return null;
  }

  /**
   * Does the reverse of the tag check in getDataBinder: it turns a root tag string into its
   * R.layout id. For example, "layout/page_node_jxlc_0" gives R.layout.page_node_jxlc, and passing
   * that id to getDataBinder yields code 24.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching the map, the same result as an unknown tag. Callers
    // therefore have a single "not found" value to test.
    if (tag == null) {
      return 0;
    }
    // Keys must match exactly, including the "layout/" prefix and the "_0" suffix. A bare layout
    // name such as "view_function" finds nothing.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check comes before unboxing, so a missing key returns 0 instead of throwing a
    // NullPointerException. Zero is never a valid resource id, so it cannot be mistaken for a real
    // layout.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Multi-view variant, used when a layout has more than one root view. A null or empty array
   * returns null before any lookup, and only the first view's tag is read.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Guarding the length first keeps views[0] below from throwing an
    // ArrayIndexOutOfBoundsException on an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same code lookup as the single-view variant, so a foreign layout id gives 0 and returns
    // null without reading any tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For this module's layouts, the first view must carry a tag, or a RuntimeException is
      // thrown just as in the single-view case. Views after index 0 are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Holds the tag-to-layout-id table that getLayoutId reads. It is nested so that the map loads
   * only when this class is first used.
   */
  public static class InnerLayoutIdLookup {
    /**
     * HashMap(34) rounds its capacity up to 64, giving a resize threshold of 48 at the default
     * 0.75 load factor. The 34 entries below therefore fit without rehashing. The map is public
     * and mutable, so any writer outside this class would change getLayoutId's results.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(34);

    static {
      // Every key here is a tag that some case in getDataBinder tests, and every value is a key of
      // INTERNAL_LAYOUT_ID_LOOKUP. This keeps the round trip from tag to id to code consistent
      // across all 34 layouts.
      sKeys.put("layout/data_center_node_item_jh_0", R.layout.data_center_node_item_jh);
      sKeys.put("layout/dialog_bjhg_tip_content_0", R.layout.dialog_bjhg_tip_content);
      sKeys.put("layout/dialog_notice_view_0", R.layout.dialog_notice_view);
      sKeys.put("layout/dynamic_yyw_item_gz_0", R.layout.dynamic_yyw_item_gz);
      sKeys.put("layout/firstpage_floating_node_0", R.layout.firstpage_floating_node);
      sKeys.put("layout/firstpage_node_gallery_0", R.layout.firstpage_node_gallery);
      sKeys.put("layout/firstpage_node_live_room_0", R.layout.firstpage_node_live_room);
      sKeys.put("layout/firstpage_node_news_flipper_qs_0", R.layout.firstpage_node_news_flipper_qs);
      sKeys.put("layout/firstpage_node_selective_financing_0", R.layout.firstpage_node_selective_financing);
      sKeys.put("layout/firstpage_node_xgsg_item_gz_0", R.layout.firstpage_node_xgsg_item_gz);
      sKeys.put("layout/function_edit_search_lay_0", R.layout.function_edit_search_lay);
      sKeys.put("layout/function_edit_search_list_item_0", R.layout.function_edit_search_list_item);
      sKeys.put("layout/function_result_search_lay_0", R.layout.function_result_search_lay);
      sKeys.put("layout/gallery_node_item_0", R.layout.gallery_node_item);
      sKeys.put("layout/item_floating_node_0", R.layout.item_floating_node);
      sKeys.put("layout/item_listview_for_dynamic_wt_firstpage_gz_0", R.layout.item_listview_for_dynamic_wt_firstpage_gz);
      sKeys.put("layout/item_listview_gznhg_my_order_0", R.layout.item_listview_gznhg_my_order);
      sKeys.put("layout/item_listview_gznhg_product_list_0", R.layout.item_listview_gznhg_product_list);
      sKeys.put("layout/item_liveroom_node_0", R.layout.item_liveroom_node);
      sKeys.put("layout/item_selective_financing_node_0", R.layout.item_selective_financing_node);
      sKeys.put("layout/page_function_edit_0", R.layout.page_function_edit);
      sKeys.put("layout/page_function_edit_with_search_0", R.layout.page_function_edit_with_search);
      sKeys.put("layout/page_function_edit_zy_0", R.layout.page_function_edit_zy);
      sKeys.put("layout/page_node_jxlc_0", R.layout.page_node_jxlc);
      sKeys.put("layout/page_weituo_firstpage_dynamic_third_trade_0", R.layout.page_weituo_firstpage_dynamic_third_trade);
      sKeys.put("layout/page_weituo_rzrq_firstpage_trade2_0", R.layout.page_weituo_rzrq_firstpage_trade2);
      sKeys.put("layout/scroll_yunying_node_item_0", R.layout.scroll_yunying_node_item);
      sKeys.put("layout/view_daily_news_item_0", R.layout.view_daily_news_item);
      sKeys.put("layout/view_function_0", R.layout.view_function);
      sKeys.put("layout/view_function_content_item_0", R.layout.view_function_content_item);
      sKeys.put("layout/view_function_group_0", R.layout.view_function_group);
      sKeys.put("layout/view_header_add_function_0", R.layout.view_header_add_function);
      sKeys.put("layout/view_header_my_function_0", R.layout.view_header_my_function);
      // This last entry matches code 34. The two tables have the same 34 layouts, so neither has
      // an entry the other lacks.
      sKeys.put("layout/view_weituo_firstpage_capital_rzrq_0", R.layout.view_weituo_firstpage_capital_rzrq);
    }

    /**
     * The private constructor blocks instantiation. Only the static map is meant to be used.
     */
    private InnerLayoutIdLookup() {}
  }

  // Binding variable ids mapped to their names
  public static class BrIdMap {
    /**
     * Maps binding variable ids to their names for convertBrIdToString. The capacity of 45 equals
     * the entries for ids 0 to 44, so the array never grows. Ids are contiguous and the names are
     * in alphabetical order after id 0.
     */
    public static final SparseArray<String> BR_NAMES = new SparseArray<String>(45);

    static {
      // Id 0 is the library's "_all" id, which stands for every binding variable at once. It stays
      // at 0 while the named variables take ids 1 and up.
      BR_NAMES.put(0, "_all");
      BR_NAMES.put(1, "background");
      BR_NAMES.put(2, "buyLimit");
      BR_NAMES.put(3, "capitalData");
      BR_NAMES.put(4, "comment");
      BR_NAMES.put(5, "contentData");
      // Lookups are by exact id only. Inserting a new variable name into the alphabetical order
      // shifts every later id, so the names here must be kept in step with the ids the bindings
      // use.
      BR_NAMES.put(6, "data");
      BR_NAMES.put(7, "dataBean");
      BR_NAMES.put(8, "dataCenterItem");
      BR_NAMES.put(9, "defaultImage");
      BR_NAMES.put(10, "firstpageNodeEnity");
      BR_NAMES.put(11, "functionGroup");
      BR_NAMES.put(12, "functionItem");
      BR_NAMES.put(13, "groupName");
      BR_NAMES.put(14, "growthRate");
      BR_NAMES.put(15, "iconUrl");
      BR_NAMES.put(16, "introduction");
      BR_NAMES.put(17, "jzc");
      BR_NAMES.put(18, "kybzj");
      BR_NAMES.put(19, "kyzj");
      BR_NAMES.put(20, "liveRoomModel");
      BR_NAMES.put(21, "message");
      BR_NAMES.put(22, "name");
      BR_NAMES.put(23, "needShowInRzrq");
      BR_NAMES.put(24, "notice");
      BR_NAMES.put(25, "onStockItemClickListener");
      BR_NAMES.put(26, "onViewClickListener");
      BR_NAMES.put(27, "operationViewResId");
      BR_NAMES.put(28, "productBean");
      BR_NAMES.put(29, "ptypeName");
      BR_NAMES.put(30, "revenueDisplayFieldName");
      BR_NAMES.put(31, "revenueDisplayValue");
      BR_NAMES.put(32, "rightClickListener");
      BR_NAMES.put(33, "riskLevel");
      BR_NAMES.put(34, "riskLevelName");
      BR_NAMES.put(35, "scrollYunyingItem");
      BR_NAMES.put(36, "selectiveFinancingModel");
      BR_NAMES.put(37, "spannableComment");
      BR_NAMES.put(38, "teamHeadImg");
      BR_NAMES.put(39, "title");
      BR_NAMES.put(40, "type");
      BR_NAMES.put(41, "wcdbbl");
      BR_NAMES.put(42, "xData");
      BR_NAMES.put(43, "zfz");
      // The highest id is 44. convertBrIdToString returns null for 45 and beyond, and for negative
      // ids.
      BR_NAMES.put(44, "zzc");
    }

    /**
     * The private constructor prevents instances. Only the static BR_NAMES table is used.
     */
    private BrIdMap() {}
  }
}
