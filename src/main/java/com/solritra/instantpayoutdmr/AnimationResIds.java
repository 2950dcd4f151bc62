/*
 * Holds a fixed table of public int constants, one per name, each followed by its hexadecimal form
 * in a trailing comment. The class only declares values and has no state or methods, so callers
 * pass these numbers wherever an integer id for the named item is expected. The values rise in
 * declaration order but are not contiguous, so no id can be derived from another by adding an
 * offset.
 */
package com.solritra.instantpayoutdmr;

/**
 * Final with no instance members, so it is only read through its static fields. Each field is a
 * static final int set to a literal, which Java treats as a compile-time constant and copies into
 * every class that reads it. Changing a value here therefore does not reach those classes until
 * they are recompiled too.
 */
public final class AnimationResIds {
    /**
     * First value in the table. The decimal literal and the hex comment must stay in step, since
     * only the decimal one is compiled.
     */
    public static final int abc_fade_in = 2130771968; // 0x7f010000
    public static final int abc_fade_out = 2130771969; // 0x7f010001
    public static final int abc_grow_fade_in_from_bottom = 2130771970; // 0x7f010002
    public static final int abc_popup_enter = 2130771971; // 0x7f010003
    public static final int abc_popup_exit = 2130771972; // 0x7f010004
    public static final int abc_shrink_fade_out_from_bottom = 2130771973; // 0x7f010005
    public static final int abc_slide_in_bottom = 2130771974; // 0x7f010006
    public static final int abc_slide_in_top = 2130771975; // 0x7f010007
    public static final int abc_slide_out_bottom = 2130771976; // 0x7f010008
    public static final int abc_slide_out_top = 2130771977; // 0x7f010009
    public static final int abc_tooltip_enter = 2130771978; // 0x7f01000a
    public static final int abc_tooltip_exit = 2130771979; // 0x7f01000b
    public static final int alpha = 2130771980; // 0x7f01000c
    public static final int anim_about_card_show = 2130771981; // 0x7f01000d
    public static final int anim_recycler_item_show = 2130771982; // 0x7f01000e
    /**
     * The sequence jumps after this entry, from 0x7f01000f straight to 0x7f010012 on the next
     * line, so code must look ids up by name rather than by position.
     */
    public static final int blink = 2130771983; // 0x7f01000f
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771986; // 0x7f010012
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771987; // 0x7f010013
    public static final int btn_checkbox_to_checked_icon_null_animation = 2130771988; // 0x7f010014
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771989; // 0x7f010015
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771990; // 0x7f010016
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771991; // 0x7f010017
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771992; // 0x7f010018
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771993; // 0x7f010019
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771994; // 0x7f01001a
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771995; // 0x7f01001b
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771996; // 0x7f01001c
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771997; // 0x7f01001d
    /**
     * Another jump in the sequence: the previous entry is 0x7f01001d and this one is 0x7f010020.
     */
    public static final int design_bottom_sheet_slide_in = 2130772000; // 0x7f010020
    public static final int design_bottom_sheet_slide_out = 2130772001; // 0x7f010021
    public static final int design_snackbar_in = 2130772002; // 0x7f010022
    public static final int design_snackbar_out = 2130772003; // 0x7f010023
    public static final int grow_from_bottom = 2130772005; // 0x7f010025
    public static final int grow_from_top = 2130772006; // 0x7f010026
    public static final int mtrl_bottom_sheet_slide_in = 2130772007; // 0x7f010027
    public static final int mtrl_bottom_sheet_slide_out = 2130772008; // 0x7f010028
    public static final int mtrl_card_lowers_interpolator = 2130772009; // 0x7f010029
    public static final int pop_win_content_fade_in = 2130772014; // 0x7f01002e
    public static final int pop_win_content_fade_out = 2130772015; // 0x7f01002f
    public static final int pull_in_left = 2130772020; // 0x7f010034
    public static final int pull_in_right = 2130772021; // 0x7f010035
    public static final int push_out_left = 2130772022; // 0x7f010036
    public static final int push_out_right = 2130772023; // 0x7f010037
    public static final int rubber_band = 2130772024; // 0x7f010038
    public static final int sheet_hide = 2130772027; // 0x7f01003b
    public static final int sheet_show = 2130772028; // 0x7f01003c
    public static final int slide_out_down = 2130772029; // 0x7f01003d
    public static final int slide_up_dialog = 2130772030; // 0x7f01003e
    public static final int textanimation = 2130772033; // 0x7f010041
    public static final int translate = 2130772034; // 0x7f010042
    public static final int ucrop_loader_circle_path = 2130772035; // 0x7f010043
    public static final int ucrop_loader_circle_scale = 2130772036; // 0x7f010044
}
