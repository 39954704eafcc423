/*
 * Holds int constants that identify string resources by number, so calling code can pass an
 * identifier such as abc_search_hint to a resource lookup instead of the text itself; the class
 * keeps no other state and has no methods.
 */
package com.tellavo.zao.http;

/**
 * Because every field is a static final int set to a constant, Java copies each value into the
 * code that uses it at compile time, so changing a number here only reaches callers once they are
 * recompiled.
 */
public final class R$string {
  /**
   * The values from here through abc_toolbar_collapse_description rise by exactly one per entry,
   * so the order of the names matches the order of their numbers.
   */
  public static final int abc_action_bar_home_description = 0x7f12000a;
  
  public static final int abc_action_bar_up_description = 0x7f12000b;
  
  public static final int abc_action_menu_overflow_description = 0x7f12000c;
  
  public static final int abc_action_mode_done = 0x7f12000d;
  
  public static final int abc_activity_chooser_view_see_all = 0x7f12000e;
  
  public static final int abc_activitychooserview_choose_application = 0x7f12000f;
  
  public static final int abc_capital_off = 0x7f120010;
  
  public static final int abc_capital_on = 0x7f120011;
  
  public static final int abc_menu_alt_shortcut_label = 0x7f120012;
  
  public static final int abc_menu_ctrl_shortcut_label = 0x7f120013;
  
  public static final int abc_menu_delete_shortcut_label = 0x7f120014;
  
  public static final int abc_menu_enter_shortcut_label = 0x7f120015;
  
  public static final int abc_menu_function_shortcut_label = 0x7f120016;
  
  public static final int abc_menu_meta_shortcut_label = 0x7f120017;
  
  public static final int abc_menu_shift_shortcut_label = 0x7f120018;
  
  public static final int abc_menu_space_shortcut_label = 0x7f120019;
  
  public static final int abc_menu_sym_shortcut_label = 0x7f12001a;
  
  public static final int abc_prepend_shortcut_label = 0x7f12001b;
  
  public static final int abc_search_hint = 0x7f12001c;
  
  public static final int abc_searchview_description_clear = 0x7f12001d;
  
  public static final int abc_searchview_description_query = 0x7f12001e;
  
  public static final int abc_searchview_description_search = 0x7f12001f;
  
  public static final int abc_searchview_description_submit = 0x7f120020;
  
  public static final int abc_searchview_description_voice = 0x7f120021;
  
  public static final int abc_shareactionprovider_share_with = 0x7f120022;
  
  public static final int abc_shareactionprovider_share_with_application = 0x7f120023;
  
  public static final int abc_toolbar_collapse_description = 0x7f120024;
  
  /**
   * This constant and the next one fall outside that run, and their values are not next to each
   * other either.
   */
  public static final int search_menu_title = 0x7f12035f;
  
  public static final int status_bar_notification_info_overflow = 0x7f120395;
}
