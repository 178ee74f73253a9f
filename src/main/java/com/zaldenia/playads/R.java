package com.zaldenia.playads;

public final class R {

    public static final class anim {
        public static final int al_alpha_sine = 2130968576;
        public static final int al_arrow_mirror = 2130968577;
        public static final int al_fade_in = 2130968578;
        public static final int al_fade_out = 2130968579;
        public static final int al_slide_next_in = 2130968580;
        public static final int al_slide_next_out = 2130968581;
        public static final int al_slide_prev_in = 2130968582;
        public static final int al_slide_prev_out = 2130968583;
    }

    public static final class color {
        public static final int al_background = 2131099654;
        public static final int al_btn_green_end = 2131099657;
        public static final int al_btn_grey = 2131099658;
        public static final int al_game_list_new_ribbon_bg = 2131099659;
        public static final int al_global_black = 2131099650;
        public static final int al_global_dark_grey = 2131099653;
        public static final int al_global_light_grey = 2131099651;
        public static final int al_global_orange = 2131099648;
        public static final int al_global_white = 2131099649;
        public static final int al_global_white_transparent = 2131099652;
        public static final int al_shadow_dark = 2131099656;
        public static final int al_shadow_normal = 2131099655;
        public static final int al_slots_button_color = 2131099660;
        public static final int al_slots_text_color = 2131099661;
    }

    public static final class dimen {
        public static final int al_game_row_download_margin = 2131165202;
        public static final int al_game_row_height = 2131165196;
        public static final int al_game_row_image_margin_horizontal = 2131165199;
        public static final int al_game_row_image_margin_vertical = 2131165198;
        public static final int al_game_row_image_side = 2131165197;
        public static final int al_game_row_name_margin = 2131165200;
        public static final int al_game_row_price_margin = 2131165201;
        public static final int al_memory_cell_size = 2131165195;
        public static final int al_scratch_screen_hole_radius = 2131165194;
        public static final int al_slot_machine_button_bottom_margin = 2131165193;
        public static final int al_slot_machine_button_height = 2131165192;
        public static final int al_slot_machine_button_width = 2131165191;
        public static final int al_slot_machine_icon_size = 2131165189;
        public static final int al_slot_machine_icon_spacing = 2131165190;
        public static final int al_slot_machine_side_margin = 2131165185;
        public static final int al_slot_machine_title_width = 2131165186;
        public static final int al_slot_machine_top_margin = 2131165184;
        public static final int al_slot_machine_wheel_spacing = 2131165188;
        public static final int al_slot_machine_wheels_top_margin = 2131165187;
    }

    public static final class drawable {
        public static final int al_arrow_right = 2130837516;
        public static final int al_btn_close = 2130837517;
        public static final int al_bulb = 2130837518;
        public static final int al_bulb_off = 2130837519;
        public static final int al_bulb_on = 2130837520;
        public static final int al_daily_footer = 2130837521;
        public static final int al_daily_info_button = 2130837522;
        public static final int al_dark_grey_box = 2130837523;
        public static final int al_free_label_shape = 2130837524;
        public static final int al_game_name_shape = 2130837525;
        public static final int al_large_light_grey_box = 2130837526;
        public static final int al_light_grey_box = 2130837527;
        public static final int al_memory_backgrnd = 2130837528;
        public static final int al_play_store_icon_small = 2130837529;
        public static final int al_shape_tag = 2130837530;
        public static final int al_slot_bckg_tile = 2130837531;
        public static final int al_slot_machine_background = 2130837532;
        public static final int al_slots_banana = 2130837533;
        public static final int al_slots_button_shape = 2130837534;
        public static final int al_slots_cherry = 2130837535;
        public static final int al_slots_frame = 2130837536;
        public static final int al_slots_seven = 2130837537;
        public static final int al_slots_status_shape = 2130837538;
        public static final int al_wheel_bg = 2130837539;
        public static final int al_wheel_val = 2130837540;
        public static final int versioning_indicator = 2130837656;
        public static final int versioning_indicator_stretch = 2130837657;
    }

    public static final class id {
        public static final int ImageView1 = 2131361881;
        public static final int al_memory_cell_cover = 2131361872;
        public static final int al_memory_center_icon = 2131361850;
        public static final int al_memory_center_text = 2131361851;
        public static final int al_memory_flipper = 2131361869;
        public static final int al_memory_game_grid = 2131361849;
        public static final int al_memory_image_back = 2131361871;
        public static final int al_memory_image_front = 2131361870;
        public static final int al_slide_flipper = 2131361853;
        public static final int btn_close = 2131361848;
        public static final int btn_spin = 2131361867;
        public static final int btn_version = 2131361880;
        public static final int cover_gallery = 2131361841;
        public static final int daily_free_label = 2131361888;
        public static final int daily_game_image = 2131361882;
        public static final int daily_info_bot = 2131361886;
        public static final int daily_info_box = 2131361892;
        public static final int daily_info_top = 2131361885;
        public static final int daily_name = 2131361887;
        public static final int daily_price = 2131361890;
        public static final int daily_showinfo_btn = 2131361891;
        public static final int daily_store_btn = 2131361883;
        public static final int daily_tag = 2131361889;
        public static final int download_btn = 2131361842;
        public static final int game_list_header = 2131361843;
        public static final int game_list_header_image = 2131361844;
        public static final int game_title = 2131361840;
        public static final int list = 2131361845;
        public static final int presents_background = 2131361846;
        public static final int row_game_download = 2131361877;
        public static final int row_game_image = 2131361874;
        public static final int row_game_name = 2131361875;
        public static final int row_game_price = 2131361876;
        public static final int row_game_root = 2131361873;
        public static final int scratch_framelayout = 2131361852;
        public static final int scratch_view = 2131361854;
        public static final int shadow = 2131361884;
        public static final int shape_game_name = 2131361927;
        public static final int shape_slots_button = 2131361928;
        public static final int slots_info_bar = 2131361855;
        public static final int view_background = 2131361837;
        public static final int view_bg = 2131361839;
        public static final int view_branding = 2131361878;
        public static final int view_bulb_1 = 2131361859;
        public static final int view_bulb_2 = 2131361860;
        public static final int view_bulb_3 = 2131361861;
        public static final int view_bulb_4 = 2131361862;
        public static final int view_bulb_5 = 2131361863;
        public static final int view_bulb_6 = 2131361864;
        public static final int view_bulb_7 = 2131361865;
        public static final int view_bulb_8 = 2131361866;
        public static final int view_content = 2131361838;
        public static final int view_image = 2131361847;
        public static final int view_img = 2131361893;
        public static final int view_progress = 2131361868;
        public static final int view_version = 2131361879;
        public static final int view_wheel_1 = 2131361856;
        public static final int view_wheel_2 = 2131361857;
        public static final int view_wheel_3 = 2131361858;
    }

    public static final class layout {
        public static final int al_activity_cover_flow = 2130903048;
        public static final int al_activity_game_list = 2130903049;
        public static final int al_activity_gift_screen = 2130903050;
        public static final int al_activity_light_weight = 2130903051;
        public static final int al_activity_memory_game = 2130903052;
        public static final int al_activity_scratch_screen = 2130903053;
        public static final int al_activity_slot_machine = 2130903054;
        public static final int al_dialog_loading = 2130903055;
        public static final int al_memory_game_cell = 2130903056;
        public static final int al_row_game = 2130903057;
        public static final int al_view_activity_overlay = 2130903058;
        public static final int al_view_branding = 2130903059;
        public static final int al_view_cover_flow_item = 2130903060;
        public static final int al_view_scratch_back = 2130903061;
        public static final int al_view_slot_img = 2130903062;
    }

    public static final class string {
        public static final int al_download = 2131230721;
        public static final int al_free = 2131230720;
        public static final int al_slots_spin = 2131230722;
        public static final int al_slots_spin_to_win = 2131230723;
        public static final int al_you_win = 2131230724;
    }

    public static final class style {
        public static final int AL_DailyButtonStyle = 2131296266;
        public static final int AL_DailyCurrentPrice = 2131296263;
        public static final int AL_DailyInfoBox = 2131296267;
        public static final int AL_DailyTileText = 2131296264;
        public static final int AL_GameListCurrentPriceStyle = 2131296260;
        public static final int AL_GameListDownloadButtonStyle = 2131296261;
        public static final int AL_GameListNameStyle = 2131296259;
        public static final int AL_GameListRowIcon = 2131296262;
        public static final int AL_TagTextStyle = 2131296265;
        public static final int Theme_PlayAds = 2131296256;
        public static final int _AL_DarkShadedTextStyle = 2131296257;
        public static final int _AL_ShadedTextStyle = 2131296258;
    }
}
