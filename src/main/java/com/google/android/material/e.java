/*
 * Declares only public static final int fields, each tying a name to a fixed number, with no
 * methods and no mutable state. Code elsewhere reads a field directly, so nothing here runs or
 * changes at run time. Within this class, the values rise strictly from the first field to the
 * last, and the field order also follows the alphabetical order of the names.
 */
package com.google.android.material;

/**
 * Drawable resource ids.
 */
public final class e {

  /**
   * Each initializer is a constant expression, so javac copies the number into every class that
   * reads the field. If a value here is edited, callers that were already compiled keep the old
   * number until they are rebuilt too.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230763;
  /**
   * This value is one more than the previous one, 2131230763 to 2131230764. Most neighbouring
   * fields step by one like this, and the gaps further down are the exceptions.
   */
  public static final int abc_action_bar_item_background_material = 2131230764;
  public static final int abc_btn_borderless_material = 2131230765;
  public static final int abc_btn_check_material = 2131230766;
  public static final int abc_btn_check_material_anim = 2131230767;
  /**
   * The suffixes 000 and 015 in these two names do not match the distance between their values.
   * The values are 2131230768 and 2131230769, which differ by one.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230768;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230769;
  public static final int abc_btn_colored_material = 2131230770;
  public static final int abc_btn_default_mtrl_shape = 2131230771;
  public static final int abc_btn_radio_material = 2131230772;
  public static final int abc_btn_radio_material_anim = 2131230773;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230774;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230775;
  /**
   * The same holds for the suffixes 00001 and 00012. Their values are consecutive, 2131230776 and
   * 2131230777.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230776;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230777;
  public static final int abc_cab_background_internal_bg = 2131230778;
  public static final int abc_cab_background_top_material = 2131230779;
  public static final int abc_cab_background_top_mtrl_alpha = 2131230780;
  public static final int abc_control_background_material = 2131230781;
  public static final int abc_dialog_material_background = 2131230782;
  public static final int abc_edit_text_material = 2131230783;
  public static final int abc_ic_ab_back_material = 2131230784;
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230785;
  public static final int abc_ic_clear_material = 2131230786;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230787;
  public static final int abc_ic_go_search_api_material = 2131230788;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230789;
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230790;
  public static final int abc_ic_menu_overflow_material = 2131230791;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230792;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230793;
  public static final int abc_ic_menu_share_mtrl_alpha = 2131230794;
  public static final int abc_ic_search_api_material = 2131230795;
  public static final int abc_ic_voice_search_api_material = 2131230796;
  public static final int abc_item_background_holo_dark = 2131230797;
  public static final int abc_item_background_holo_light = 2131230798;
  public static final int abc_list_divider_material = 2131230799;
  public static final int abc_list_divider_mtrl_alpha = 2131230800;
  public static final int abc_list_focused_holo = 2131230801;
  public static final int abc_list_longpressed_holo = 2131230802;
  public static final int abc_list_pressed_holo_dark = 2131230803;
  public static final int abc_list_pressed_holo_light = 2131230804;
  public static final int abc_list_selector_background_transition_holo_dark = 2131230805;
  public static final int abc_list_selector_background_transition_holo_light = 2131230806;
  public static final int abc_list_selector_disabled_holo_dark = 2131230807;
  public static final int abc_list_selector_disabled_holo_light = 2131230808;
  public static final int abc_list_selector_holo_dark = 2131230809;
  public static final int abc_list_selector_holo_light = 2131230810;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230811;
  public static final int abc_popup_background_mtrl_mult = 2131230812;
  public static final int abc_ratingbar_indicator_material = 2131230813;
  public static final int abc_ratingbar_material = 2131230814;
  public static final int abc_ratingbar_small_material = 2131230815;
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230816;
  /**
   * The suffixes 000 and 005 also sit on consecutive values, 2131230817 and 2131230818. The number
   * in a name says nothing about the field's value.
   */
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230817;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230818;
  public static final int abc_scrubber_primary_mtrl_alpha = 2131230819;
  public static final int abc_scrubber_track_mtrl_alpha = 2131230820;
  public static final int abc_seekbar_thumb_material = 2131230821;
  public static final int abc_seekbar_tick_mark_material = 2131230822;
  public static final int abc_seekbar_track_material = 2131230823;
  public static final int abc_spinner_mtrl_am_alpha = 2131230824;
  public static final int abc_spinner_textfield_background_material = 2131230825;
  /**
   * The value jumps by three here, from 2131230825 to 2131230828. That leaves 2131230826 and
   * 2131230827 with no field in this class, so a lookup by value cannot find a name for them.
   */
  public static final int abc_switch_thumb_material = 2131230828;
  public static final int abc_switch_track_mtrl_alpha = 2131230829;
  public static final int abc_tab_indicator_material = 2131230830;
  public static final int abc_tab_indicator_mtrl_alpha = 2131230831;
  public static final int abc_text_cursor_material = 2131230832;
  /**
   * This gap skips three numbers, 2131230833 through 2131230835. The value goes from 2131230832 to
   * 2131230836.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 2131230836;
  public static final int abc_textfield_default_mtrl_alpha = 2131230837;
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230838;
  public static final int abc_textfield_search_default_mtrl_alpha = 2131230839;
  public static final int abc_textfield_search_material = 2131230840;
  public static final int abc_vector_test = 2131230841;
  /**
   * The value jumps from 2131230841 to 2131230854, leaving twelve numbers with no name here. Any
   * new field placed between these two must keep both the alphabetical and the ascending order, or
   * the two orders stop agreeing.
   */
  public static final int avd_hide_password = 2131230854;
  public static final int avd_show_password = 2131230855;
  public static final int btn_checkbox_checked_mtrl = 2131230881;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230882;
  public static final int btn_checkbox_unchecked_mtrl = 2131230883;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230884;
  public static final int btn_radio_off_mtrl = 2131230888;
  public static final int btn_radio_off_to_on_mtrl_animation = 2131230889;
  public static final int btn_radio_on_mtrl = 2131230890;
  public static final int btn_radio_on_to_off_mtrl_animation = 2131230891;
  /**
   * This is a larger gap, from 2131230891 to 2131230996, a step of 105.
   */
  public static final int design_fab_background = 2131230996;
  public static final int design_ic_visibility = 2131230997;
  public static final int design_ic_visibility_off = 2131230998;
  public static final int design_password_eye = 2131230999;
  public static final int design_snackbar_background = 2131231000;
  public static final int ic_clock_black_24dp = 2131231075;
  public static final int ic_keyboard_black_24dp = 2131231107;
  public static final int ic_mtrl_checked_circle = 2131231118;
  public static final int ic_mtrl_chip_checked_black = 2131231119;
  public static final int ic_mtrl_chip_checked_circle = 2131231120;
  public static final int ic_mtrl_chip_close_circle = 2131231121;
  /**
   * This is the widest gap before the last fields. The value moves from 2131231121 to 2131231695,
   * a step of 574.
   */
  public static final int material_cursor_drawable = 2131231695;
  public static final int material_ic_calendar_black_24dp = 2131231696;
  public static final int material_ic_clear_black_24dp = 2131231697;
  public static final int material_ic_edit_black_24dp = 2131231698;
  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231699;
  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231700;
  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231701;
  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231702;
  public static final int material_ic_menu_arrow_down_black_24dp = 2131231703;
  public static final int material_ic_menu_arrow_up_black_24dp = 2131231704;
  /**
   * The value steps from 2131231704 to 2131231712, so 2131231705 through 2131231711 have no field
   * here.
   */
  public static final int mtrl_dialog_background = 2131231712;
  public static final int mtrl_dropdown_arrow = 2131231713;
  public static final int mtrl_ic_arrow_drop_down = 2131231714;
  public static final int mtrl_ic_arrow_drop_up = 2131231715;
  public static final int mtrl_ic_cancel = 2131231716;
  public static final int mtrl_ic_error = 2131231717;
  public static final int mtrl_navigation_bar_item_background = 2131231718;
  public static final int mtrl_popupmenu_background = 2131231719;
  public static final int mtrl_popupmenu_background_dark = 2131231720;
  public static final int mtrl_tabs_default_indicator = 2131231721;
  /**
   * The value steps from 2131231721 to 2131231727, skipping five numbers.
   */
  public static final int navigation_empty_icon = 2131231727;
  public static final int notification_action_background = 2131231733;
  /**
   * The value steps from 2131231733 to 2131231736, skipping two. From here to
   * notify_panel_notification_icon_bg the values run without gaps up to 2131231746.
   */
  public static final int notification_bg = 2131231736;
  public static final int notification_bg_low = 2131231737;
  public static final int notification_bg_low_normal = 2131231738;
  public static final int notification_bg_low_pressed = 2131231739;
  public static final int notification_bg_normal = 2131231740;
  public static final int notification_bg_normal_pressed = 2131231741;
  public static final int notification_icon_background = 2131231742;
  public static final int notification_template_icon_bg = 2131231743;
  public static final int notification_template_icon_low_bg = 2131231744;
  public static final int notification_tile_bg = 2131231745;
  public static final int notify_panel_notification_icon_bg = 2131231746;
  /**
   * The value jumps from 2131231746 to 2131232152, a step of 406.
   */
  public static final int test_custom_background = 2131232152;
  public static final int tooltip_frame_dark = 2131232169;
  /**
   * This is the largest value in the class, 2131232170, which is below Integer.MAX_VALUE
   * (2147483647). Every field is therefore a positive int that needs no widening. Because the
   * values rise strictly from the first field to this one, no two fields share a number, and each
   * value maps back to exactly one name here.
   */
  public static final int tooltip_frame_light = 2131232170;

}
