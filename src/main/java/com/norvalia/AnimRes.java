/*
 * Gives animation resources readable names as static final int IDs that other code can pass
 * wherever an animation resource ID is expected. Most values are fixed hexadecimal literals, and
 * four are copied from R.anim. Nothing here is computed at run time, so the class is a plain
 * lookup table of constants.
 */
package com.norvalia;

/**
 * Declared final so no subclass can add to or shadow the table. Callers read its fields statically
 * by name.
 */
public final class AnimRes
{

    /**
     * Every fixed constant shares the 0x7f01 high bits and differs only in the low 16 bits. The
     * app's own transitions (pull_in_*, push_out_*) take their IDs from R.
     */
    public static final int abc_fade_in = 0x7f010000;
    public static final int abc_fade_out = 0x7f010001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static final int abc_popup_enter = 0x7f010003;
    public static final int abc_popup_exit = 0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static final int abc_slide_in_bottom = 0x7f010006;
    public static final int abc_slide_in_top = 0x7f010007;
    public static final int abc_slide_out_bottom = 0x7f010008;
    public static final int abc_slide_out_top = 0x7f010009;
    public static final int abc_tooltip_enter = 0x7f01000a;
    public static final int abc_tooltip_exit = 0x7f01000b;
    public static final int alpha = 0x7f01000c;
    /**
     * The literal IDs are not a contiguous run. Here alpha is 0x7f01000c and blink is 0x7f01000f,
     * so 0x7f01000d and 0x7f01000e appear under no name in this class. Code must never step
     * through animations by adding 1 to an ID.
     */
    public static final int blink = 0x7f01000f;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010012;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010013;
    public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010014;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010015;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010016;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010017;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010018;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010019;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f01001a;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f01001b;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01001c;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01001d;
    /**
     * Another gap: the radio entries end at 0x7f01001d and the next entry is 0x7f010020. Each
     * literal must still match the ID the resource actually has, because nothing here checks it.
     */
    public static final int design_bottom_sheet_slide_in = 0x7f010020;
    public static final int design_bottom_sheet_slide_out = 0x7f010021;
    public static final int design_snackbar_in = 0x7f010022;
    public static final int design_snackbar_out = 0x7f010023;
    public static final int grow_from_bottom = 0x7f010025;
    public static final int grow_from_top = 0x7f010026;
    public static final int mtrl_bottom_sheet_slide_in = 0x7f010027;
    public static final int mtrl_bottom_sheet_slide_out = 0x7f010028;
    public static final int mtrl_card_lowers_interpolator = 0x7f010029;
    public static final int pop_win_content_fade_in = 0x7f01002e;
    public static final int pop_win_content_fade_out = 0x7f01002f;
    /**
     * These four values are read from R.anim rather than written out, so they equal R's IDs for
     * the same names whatever R assigns.
     */
    public static final int pull_in_left = R.anim.pull_in_left;
    public static final int pull_in_right = R.anim.pull_in_right;
    public static final int push_out_left = R.anim.push_out_left;
    public static final int push_out_right = R.anim.push_out_right;
    public static final int rubber_band = 0x7f010038;
    public static final int slide_out_down = 0x7f01003d;
    public static final int slide_up_dialog = 0x7f01003e;
    public static final int textanimation = 0x7f010041;
    public static final int translate = 0x7f010042;
    public static final int ucrop_loader_circle_path = 0x7f010043;
    public static final int ucrop_loader_circle_scale = 0x7f010044;
}
