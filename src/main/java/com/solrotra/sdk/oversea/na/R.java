package com.solrotra.sdk.oversea.na;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int rastar_sdk_anim_drop_list_close = 2130968608;
        public static int rastar_sdk_anim_drop_list_open = 2130968609;
        public static int rastar_sdk_anim_in_from_left = 2130968610;
        public static int rastar_sdk_anim_in_from_right = 2130968611;
        public static int rastar_sdk_anim_login_success_in = 2130968612;
        public static int rastar_sdk_anim_login_success_out = 2130968613;
        public static int rastar_sdk_anim_out_to_left = 2130968614;
        public static int rastar_sdk_anim_out_to_right = 2130968615;

        private anim() {
        }
    }

    public static final class attr {
        public static int leftButtonIconRes = 2130772569;
        public static int leftButtonOnClick = 2130772570;
        public static int leftButtonVisible = 2130772571;
        public static int mrl_rippleAlpha = 2130772677;
        public static int mrl_rippleBackground = 2130772678;
        public static int mrl_rippleColor = 2130772679;
        public static int mrl_rippleDelayClick = 2130772680;
        public static int mrl_rippleDimension = 2130772681;
        public static int mrl_rippleDuration = 2130772682;
        public static int mrl_rippleFadeDuration = 2130772683;
        public static int mrl_rippleHover = 2130772684;
        public static int mrl_rippleInAdapter = 2130772685;
        public static int mrl_rippleOverlay = 2130772686;
        public static int mrl_ripplePersistent = 2130772687;
        public static int mrl_rippleRoundedCorners = 2130772688;
        public static int rightButtonIconRes = 2130772762;
        public static int rightButtonOnClick = 2130772763;
        public static int rightButtonVisible = 2130772764;
        public static int titleText = 2130772961;
        public static int titleTextSize = 2130772964;

        private attr() {
        }
    }

    public static final class color {
        public static int rastar_sdk_color_666666 = 2131100261;
        public static int rastar_sdk_color_999999 = 2131100262;
        public static int rastar_sdk_color_black = 2131100263;
        public static int rastar_sdk_color_radio_black_gray = 2131100264;
        public static int rastar_sdk_color_radio_white_black = 2131100265;
        public static int rastar_sdk_color_white = 2131100266;
        public static int rastar_sdk_float_color_red_dark = 2131100267;
        public static int rastar_sdk_float_color_red_light = 2131100268;
        public static int rastar_sdk_light_gray = 2131100269;
        public static int rastar_sdk_login_send_verification_code_text_color = 2131100270;
        public static int rastar_sdk_pink = 2131100271;
        public static int rastar_sdk_red = 2131100272;
        public static int rastar_sdk_text_gray = 2131100273;

        private color() {
        }
    }

    public static final class dimen {
        public static int rastar_sdk_area_code_item_height = 2131165777;
        public static int rastar_sdk_area_select_content_margin_horizontal_single_column = 2131165778;
        public static int rastar_sdk_area_select_content_margin_horizontal_two_column = 2131165779;
        public static int rastar_sdk_area_select_content_top_margin_max = 2131165780;
        public static int rastar_sdk_area_select_item_horizontal_spacing = 2131165781;
        public static int rastar_sdk_area_select_item_vertical_spacing_max = 2131165782;
        public static int rastar_sdk_area_select_item_vertical_spacing_min = 2131165783;
        public static int rastar_sdk_captcha_image_content_height = 2131165784;
        public static int rastar_sdk_captcha_image_content_width = 2131165785;
        public static int rastar_sdk_captcha_slide_bar_height = 2131165786;
        public static int rastar_sdk_captcha_slider_width = 2131165787;
        public static int rastar_sdk_dialog_height_common = 2131165788;
        public static int rastar_sdk_dialog_horizontal_margin = 2131165789;
        public static int rastar_sdk_dialog_margin = 2131165790;
        public static int rastar_sdk_dialog_width_common = 2131165791;
        public static int rastar_sdk_float_bind_button_textSize = 2131165792;
        public static int rastar_sdk_float_bind_label_textSize = 2131165793;
        public static int rastar_sdk_float_bind_tips_textSize = 2131165794;
        public static int rastar_sdk_float_bind_title_textSize = 2131165795;
        public static int rastar_sdk_float_bind_uname_textSize = 2131165796;
        public static int rastar_sdk_float_under_view_margin_button = 2131165797;
        public static int rastar_sdk_float_window_bind_item_height = 2131165798;
        public static int rastar_sdk_float_window_bind_item_iconSize = 2131165799;
        public static int rastar_sdk_float_window_bind_item_spaceSize = 2131165800;
        public static int rastar_sdk_float_window_vertical_margin = 2131165801;
        public static int rastar_sdk_login_item_icon_padding = 2131165802;
        public static int rastar_sdk_permission_dialog_height = 2131165803;
        public static int rastar_sdk_top_tips_horizontal_padding = 2131165804;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int rastar_sdk_agreements_webview_bg = 2131230935;
        public static int rastar_sdk_bg_captcha_dialog_slider_bar = 2131230936;
        public static int rastar_sdk_bg_dialog = 2131230937;
        public static int rastar_sdk_bg_hide_float_ball_tips = 2131230938;
        public static int rastar_sdk_bg_home_login_facebook = 2131230939;
        public static int rastar_sdk_bg_home_login_google = 2131230940;
        public static int rastar_sdk_bg_home_login_guest = 2131230941;
        public static int rastar_sdk_bg_home_login_huawei = 2131230942;
        public static int rastar_sdk_bg_input_white = 2131230943;
        public static int rastar_sdk_bg_input_white_round_corner = 2131230944;
        public static int rastar_sdk_bg_popup_window_white = 2131230945;
        public static int rastar_sdk_bg_rbtn_red_white_selector = 2131230946;
        public static int rastar_sdk_bg_white_with_conor_no_border = 2131230947;
        public static int rastar_sdk_btn_blue_round_corner_selector = 2131230948;
        public static int rastar_sdk_btn_blue_selector = 2131230949;
        public static int rastar_sdk_btn_device_manager_blue_selector = 2131230950;
        public static int rastar_sdk_btn_huawei_red_selector = 2131230951;
        public static int rastar_sdk_btn_red_round_corner_selector = 2131230952;
        public static int rastar_sdk_btn_transparent_selector = 2131230953;
        public static int rastar_sdk_btn_white_round_corner_selector = 2131230954;
        public static int rastar_sdk_btn_white_selector = 2131230955;
        public static int rastar_sdk_btn_white_whit_red_border_selector = 2131230956;
        public static int rastar_sdk_captcha_slider_block_bg = 2131230957;
        public static int rastar_sdk_captcha_slider_block_error_bg = 2131230958;
        public static int rastar_sdk_captcha_slider_block_success_bg = 2131230959;
        public static int rastar_sdk_captcha_slider_state_error = 2131230960;
        public static int rastar_sdk_captcha_slider_state_moving = 2131230961;
        public static int rastar_sdk_captcha_slider_state_success = 2131230962;
        public static int rastar_sdk_checkbox_red_white_selector = 2131230963;
        public static int rastar_sdk_dialog_buttom_gray = 2131230964;
        public static int rastar_sdk_dialog_button_red = 2131230965;
        public static int rastar_sdk_exit_dialog_bg = 2131230971;
        public static int rastar_sdk_float_ball_hide_icon_active = 2131230972;
        public static int rastar_sdk_float_ball_hide_icon_normal = 2131230973;
        public static int rastar_sdk_float_ball_logo_gamota = 2131230974;
        public static int rastar_sdk_float_ball_logo_gamota_left = 2131230975;
        public static int rastar_sdk_float_ball_logo_gamota_right = 2131230976;
        public static int rastar_sdk_float_ball_logo_gravity = 2131230977;
        public static int rastar_sdk_float_ball_logo_gravity_left = 2131230978;
        public static int rastar_sdk_float_ball_logo_gravity_right = 2131230979;
        public static int rastar_sdk_float_ball_logo_mis = 2131230980;
        public static int rastar_sdk_float_ball_logo_mis_left = 2131230981;
        public static int rastar_sdk_float_ball_logo_mis_right = 2131230982;
        public static int rastar_sdk_float_ball_logo_out = 2131230983;
        public static int rastar_sdk_float_ball_logo_rastar = 2131230984;
        public static int rastar_sdk_float_ball_logo_rastar_left = 2131230985;
        public static int rastar_sdk_float_ball_logo_rastar_right = 2131230986;
        public static int rastar_sdk_float_ball_logo_wetap = 2131230987;
        public static int rastar_sdk_float_ball_logo_wetap_left = 2131230988;
        public static int rastar_sdk_float_ball_logo_wetap_right = 2131230989;
        public static int rastar_sdk_float_ball_red_point = 2131230990;
        public static int rastar_sdk_ic_back = 2131230991;
        public static int rastar_sdk_ic_close = 2131230992;
        public static int rastar_sdk_ic_copy_blue = 2131230993;
        public static int rastar_sdk_ic_copy_red = 2131230994;
        public static int rastar_sdk_ic_loading_blue = 2131230995;
        public static int rastar_sdk_loading_dialog_bg = 2131230996;
        public static int rastar_sdk_permission_tips_item_circle = 2131230997;
        public static int rastar_sdk_progress_blue = 2131230998;
        public static int rastar_sdk_progressbar_horizontal = 2131230999;
        public static int rastar_sdk_snackbar_bg = 2131231000;
        public static int rastar_sdk_text_cursor_drawable = 2131231001;
        public static int rastar_sdk_user_welcome_bg = 2131231002;
        public static int rastar_sdk_user_welcome_email_icon_rastar = 2131231003;
        public static int rastar_sdk_user_welcome_facebook_icon = 2131231004;
        public static int rastar_sdk_user_welcome_guest_icon_etolies = 2131231005;
        public static int rastar_sdk_user_welcome_guest_icon_gamota = 2131231006;
        public static int rastar_sdk_user_welcome_guest_icon_gravity = 2131231007;
        public static int rastar_sdk_user_welcome_guest_icon_mis = 2131231008;
        public static int rastar_sdk_user_welcome_guest_icon_rastar = 2131231009;
        public static int rastar_sdk_user_welcome_guest_icon_wetap = 2131231010;
        public static int rastar_sdk_user_welcome_huaweiil_icon = 2131231011;
        public static int rastar_sdk_user_welcome_phone_icon_rastar = 2131231012;

        private drawable() {
        }
    }

    public static final class id {
        public static int main = 2131362051;
        public static int rastar_sdk_delete_account_webview = 2131362155;
        public static int rastar_sdk_ibtn_delete_account_close = 2131362157;
        public static int rastar_sdk_ibtn_service_center_close = 2131362158;
        public static int rastar_sdk_service_center_webview = 2131362159;
        public static int rastar_sdk_tv_delete_account_error = 2131362160;
        public static int rs_age_signals_test_age_lower = 2131362171;
        public static int rs_age_signals_test_age_upper = 2131362172;
        public static int rs_age_signals_test_back = 2131362173;
        public static int rs_age_signals_test_testing = 2131362174;
        public static int rs_age_signals_test_title = 2131362175;
        public static int rs_btn_alert_dialog_negative = 2131362183;
        public static int rs_btn_alert_dialog_positive = 2131362184;
        public static int rs_btn_area_select_confirm = 2131362185;
        public static int rs_btn_permission_rationale_back = 2131362209;
        public static int rs_btn_permission_rationale_refuse = 2131362210;
        public static int rs_btn_permission_setting_refuse = 2131362211;
        public static int rs_btn_permission_setting_setting = 2131362212;
        public static int rs_btn_permission_statement_confirm = 2131362213;
        public static int rs_btn_single_permission_dialog_negative = 2131362223;
        public static int rs_btn_single_permission_dialog_positive = 2131362224;
        public static int rs_cl_reset_pwd_container = 2131362233;
        public static int rs_dd_confirm_btn = 2131362234;
        public static int rs_dd_msg_tv = 2131362235;
        public static int rs_dd_title_tv = 2131362236;
        public static int rs_fl_captcha_dialog_image_content = 2131362264;
        public static int rs_gv_area_select_areas = 2131362279;
        public static int rs_ibtn_captcha_dialog_refresh = 2131362285;
        public static int rs_ibtn_title_bar_back = 2131362301;
        public static int rs_ibtn_title_bar_right = 2131362302;
        public static int rs_iv_captcha_dialog_image = 2131362310;
        public static int rs_iv_captcha_dialog_image_block = 2131362311;
        public static int rs_iv_captcha_dialog_slide_block = 2131362312;
        public static int rs_iv_float_ball_border = 2131362314;
        public static int rs_iv_float_ball_icon = 2131362316;
        public static int rs_iv_float_ball_icon_left_half = 2131362317;
        public static int rs_iv_float_ball_icon_right_half = 2131362318;
        public static int rs_iv_float_ball_red_point = 2131362319;
        public static int rs_iv_float_ball_red_point_hide_left = 2131362320;
        public static int rs_iv_float_ball_red_point_hide_right = 2131362321;
        public static int rs_ll_age_signals_test_fake = 2131362347;
        public static int rs_lv_permission_rationale_list = 2131362360;
        public static int rs_lv_permission_setting_list = 2131362361;
        public static int rs_lv_permission_statement_list = 2131362362;
        public static int rs_pb_captcha_dialog_loading = 2131362363;
        public static int rs_pb_captcha_dialog_loading_content = 2131362364;
        public static int rs_pis_bottom_ly = 2131362367;
        public static int rs_ppid_webview = 2131362369;
        public static int rs_rb_age_signals_test_exception = 2131362370;
        public static int rs_rb_age_signals_test_fake = 2131362371;
        public static int rs_rb_age_signals_test_fake_ip = 2131362372;
        public static int rs_rbtn_area_select_title = 2131362375;
        public static int rs_rg_age_signals_test_type = 2131362376;
        public static int rs_rl_float_ball = 2131362378;
        public static int rs_rl_paying_dialog_root = 2131362379;
        public static int rs_rl_service_center_root = 2131362380;
        public static int rs_sp_age_signals_test_error_type = 2131362381;
        public static int rs_sp_age_signals_test_verify_status = 2131362382;
        public static int rs_tb_captcha_dialog = 2131362385;
        public static int rs_tv_alert_dialog_msg = 2131362402;
        public static int rs_tv_alert_dialog_title = 2131362403;
        public static int rs_tv_captcha_dialog_state = 2131362404;
        public static int rs_tv_captcha_dialog_tips = 2131362405;
        public static int rs_tv_permission_desc = 2131362431;
        public static int rs_tv_permission_name = 2131362432;
        public static int rs_tv_permission_rationale_title = 2131362433;
        public static int rs_tv_permission_setting_header_desc = 2131362434;
        public static int rs_tv_permission_setting_header_opt_path = 2131362435;
        public static int rs_tv_permission_setting_title = 2131362436;
        public static int rs_tv_permission_statement_title = 2131362437;
        public static int rs_tv_single_permission_dialog_msg = 2131362440;
        public static int rs_tv_single_permission_dialog_title = 2131362441;
        public static int rs_tv_title_bar_title = 2131362444;
        public static int rs_view_alert_dialog_btn_divider = 2131362448;
        public static int rs_view_captcha_dialog_slider_state = 2131362449;
        public static int rs_view_single_permission_dialog_btn_divider = 2131362457;
        public static int rsdk_rl_captcha_slider_content = 2131362461;

        private id() {
        }
    }

    public static final class integer {
        public static int rsdk_alert_dialog_horizontal_weight = 2131427373;

        private integer() {
        }
    }

    public static final class layout {
        public static int activity_age_signal_test = 2131558428;
        public static int rastar_sdk_activity_delete_account = 2131558522;
        public static int rastar_sdk_area_select_item = 2131558523;
        public static int rastar_sdk_base_alert_dialog = 2131558524;
        public static int rastar_sdk_captcha_dialog = 2131558525;
        public static int rastar_sdk_debug_dialog = 2131558526;
        public static int rastar_sdk_dialog_area_select = 2131558527;
        public static int rastar_sdk_dialog_permission_rationale = 2131558528;
        public static int rastar_sdk_dialog_permission_setting = 2131558529;
        public static int rastar_sdk_dialog_permission_statement = 2131558530;
        public static int rastar_sdk_dialog_service_center = 2131558531;
        public static int rastar_sdk_dialog_single_permission = 2131558532;
        public static int rastar_sdk_float_ball_layout = 2131558564;
        public static int rastar_sdk_item_permission_view = 2131558565;
        public static int rastar_sdk_pay_pay_ing_dialog = 2131558566;
        public static int rastar_sdk_permission_settings_header = 2131558567;
        public static int rastar_sdk_permission_tips_header = 2131558568;
        public static int rastar_sdk_title_bar = 2131558569;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int rastar_sdk_cb_red_checked = 2131689475;
        public static int rastar_sdk_cb_red_normal = 2131689476;
        public static int rastar_sdk_checkbox_red_checked = 2131689477;
        public static int rastar_sdk_checkbox_red_normal = 2131689478;
        public static int rastar_sdk_fw_hide_tips = 2131689512;
        public static int rastar_sdk_ic_arrow_right_white = 2131689513;
        public static int rastar_sdk_ic_back_gray = 2131689514;
        public static int rastar_sdk_ic_captcha_error = 2131689515;
        public static int rastar_sdk_ic_captcha_refresh = 2131689516;
        public static int rastar_sdk_ic_captcha_slide = 2131689517;
        public static int rastar_sdk_ic_captcha_success = 2131689518;
        public static int rastar_sdk_ic_delete_account = 2131689519;
        public static int rastar_sdk_ic_drop_down_gray = 2131689520;
        public static int rastar_sdk_ic_input_clear = 2131689521;
        public static int rastar_sdk_ic_input_eye = 2131689522;
        public static int rastar_sdk_ic_input_eye_2 = 2131689523;
        public static int rastar_sdk_ic_qrcode_scan_gray = 2131689524;
        public static int rastar_sdk_login_logo_etolies = 2131689525;
        public static int rastar_sdk_login_logo_gamota = 2131689526;
        public static int rastar_sdk_login_logo_gravity = 2131689527;
        public static int rastar_sdk_login_logo_mis = 2131689528;
        public static int rastar_sdk_login_logo_rastar = 2131689529;
        public static int rastar_sdk_login_logo_wetap = 2131689530;
        public static int rastar_sdk_pay_google_pay_icon = 2131689531;
        public static int rastar_sdk_pay_other_pay_icon = 2131689532;

        private mipmap() {
        }
    }

    public static final class string {
        public static int rastar_sdk_accept_ad = 2131886314;
        public static int rastar_sdk_accept_all = 2131886315;
        public static int rastar_sdk_accept_all_agreements = 2131886316;
        public static int rastar_sdk_accept_night_ad = 2131886317;
        public static int rastar_sdk_account = 2131886318;
        public static int rastar_sdk_account_had_bound_platform = 2131886319;
        public static int rastar_sdk_account_id_label_format = 2131886320;
        public static int rastar_sdk_account_incorrect_tips = 2131886321;
        public static int rastar_sdk_account_login = 2131886322;
        public static int rastar_sdk_account_manager = 2131886323;
        public static int rastar_sdk_age_api_not_available = 2131886324;
        public static int rastar_sdk_age_can_not_bind_to_service = 2131886325;
        public static int rastar_sdk_age_network_error = 2131886326;
        public static int rastar_sdk_age_normal_error = 2131886327;
        public static int rastar_sdk_age_over_14 = 2131886328;
        public static int rastar_sdk_age_under_18_genaral = 2131886329;
        public static int rastar_sdk_age_unknown_general = 2131886330;
        public static int rastar_sdk_agree = 2131886331;
        public static int rastar_sdk_agree_to_game_agreement = 2131886332;
        public static int rastar_sdk_agree_to_game_user_private = 2131886333;
        public static int rastar_sdk_already_bound_facebook = 2131886334;
        public static int rastar_sdk_already_bound_google = 2131886335;
        public static int rastar_sdk_already_bound_huawei = 2131886336;
        public static int rastar_sdk_app_not_from_google_play_store = 2131886337;
        public static int rastar_sdk_area_select = 2131886338;
        public static int rastar_sdk_area_select_tips = 2131886339;
        public static int rastar_sdk_ask_confirm_sign_out = 2131886340;
        public static int rastar_sdk_ask_exit_game = 2131886341;
        public static int rastar_sdk_back = 2131886342;
        public static int rastar_sdk_bind = 2131886343;
        public static int rastar_sdk_bind_account = 2131886344;
        public static int rastar_sdk_bind_account_success_tip = 2131886345;
        public static int rastar_sdk_bind_email = 2131886346;
        public static int rastar_sdk_bind_email_success = 2131886347;
        public static int rastar_sdk_bind_facebook = 2131886348;
        public static int rastar_sdk_bind_google = 2131886349;
        public static int rastar_sdk_bind_huawei = 2131886350;
        public static int rastar_sdk_bind_phone = 2131886351;
        public static int rastar_sdk_bind_phone_success = 2131886352;
        public static int rastar_sdk_bind_reward = 2131886353;
        public static int rastar_sdk_bound = 2131886354;
        public static int rastar_sdk_bound_email_label_format = 2131886355;
        public static int rastar_sdk_business_agreements = 2131886356;
        public static int rastar_sdk_can_not_work_detail = 2131886357;
        public static int rastar_sdk_cancel = 2131886358;
        public static int rastar_sdk_cancel_login = 2131886359;
        public static int rastar_sdk_captcha_load_error = 2131886360;
        public static int rastar_sdk_captcha_title = 2131886361;
        public static int rastar_sdk_certificate_switch_account_tips = 2131886362;
        public static int rastar_sdk_certificate_under_age_switch_account_tips = 2131886363;
        public static int rastar_sdk_certification = 2131886364;
        public static int rastar_sdk_certification_needed_on_login = 2131886365;
        public static int rastar_sdk_change_bound_email = 2131886366;
        public static int rastar_sdk_change_bound_email_tip = 2131886367;
        public static int rastar_sdk_change_email = 2131886368;
        public static int rastar_sdk_change_phone = 2131886369;
        public static int rastar_sdk_change_phone_success = 2131886370;
        public static int rastar_sdk_change_pwd = 2131886371;
        public static int rastar_sdk_choose_area_code = 2131886372;
        public static int rastar_sdk_choose_bind_type = 2131886373;
        public static int rastar_sdk_close = 2131886374;
        public static int rastar_sdk_confirm = 2131886375;
        public static int rastar_sdk_confirm_account = 2131886376;
        public static int rastar_sdk_confirm_select = 2131886377;
        public static int rastar_sdk_confirm_sign_out = 2131886378;
        public static int rastar_sdk_continue = 2131886379;
        public static int rastar_sdk_continue_game = 2131886380;
        public static int rastar_sdk_continue_reset_password = 2131886381;
        public static int rastar_sdk_copy = 2131886382;
        public static int rastar_sdk_copy_success = 2131886383;
        public static int rastar_sdk_delete_account = 2131886384;
        public static int rastar_sdk_disagree = 2131886385;
        public static int rastar_sdk_dmm_interoperability_code = 2131886386;
        public static int rastar_sdk_dmm_interoperability_complete = 2131886387;
        public static int rastar_sdk_dmm_interoperability_confirm_pwd = 2131886388;
        public static int rastar_sdk_dmm_interoperability_create_code = 2131886389;
        public static int rastar_sdk_dmm_interoperability_protocol = 2131886390;
        public static int rastar_sdk_dmm_interoperability_pwd_rules_desc = 2131886391;
        public static int rastar_sdk_dmm_interoperability_pwd_rules_title = 2131886392;
        public static int rastar_sdk_dmm_interoperability_set_pwd = 2131886393;
        public static int rastar_sdk_dmm_interoperability_show_code_desc = 2131886394;
        public static int rastar_sdk_dmm_interoperability_show_code_title = 2131886395;
        public static int rastar_sdk_dmm_interoperability_use_code = 2131886396;
        public static int rastar_sdk_dmm_interoperability_use_code_title = 2131886397;
        public static int rastar_sdk_email_already_bound_tips = 2131886398;
        public static int rastar_sdk_email_incorrect_tips = 2131886399;
        public static int rastar_sdk_email_name = 2131886400;
        public static int rastar_sdk_email_or_account = 2131886401;
        public static int rastar_sdk_email_or_account_login = 2131886402;
        public static int rastar_sdk_email_text = 2131886403;
        public static int rastar_sdk_enter_new_pwd = 2131886404;
        public static int rastar_sdk_enter_new_pwd_again = 2131886405;
        public static int rastar_sdk_exit_game = 2131886406;
        public static int rastar_sdk_exit_in = 2131886407;
        public static int rastar_sdk_facebook_name = 2131886408;
        public static int rastar_sdk_forget_password = 2131886409;
        public static int rastar_sdk_forget_pwd = 2131886410;
        public static int rastar_sdk_game_operating_agreement = 2131886411;
        public static int rastar_sdk_game_play_agreement = 2131886412;
        public static int rastar_sdk_game_private_agreement = 2131886413;
        public static int rastar_sdk_get_vcode = 2131886414;
        public static int rastar_sdk_go_setting = 2131886415;
        public static int rastar_sdk_google_account = 2131886416;
        public static int rastar_sdk_google_name = 2131886417;
        public static int rastar_sdk_google_pay = 2131886418;
        public static int rastar_sdk_google_sign_in = 2131886419;
        public static int rastar_sdk_guest_login = 2131886420;
        public static int rastar_sdk_guest_login_bind_tips = 2131886421;
        public static int rastar_sdk_guest_mode = 2131886422;
        public static int rastar_sdk_guest_sl_login_tips = 2131886423;
        public static int rastar_sdk_guest_switch_account_tips = 2131886424;
        public static int rastar_sdk_hide = 2131886425;
        public static int rastar_sdk_hide_floatball = 2131886426;
        public static int rastar_sdk_hide_floatball_dialog_tip = 2131886427;
        public static int rastar_sdk_hide_floatball_dialog_title = 2131886428;
        public static int rastar_sdk_huawei = 2131886429;
        public static int rastar_sdk_i_know = 2131886430;
        public static int rastar_sdk_incorrect_email_or_password = 2131886431;
        public static int rastar_sdk_input_email_vcode = 2131886432;
        public static int rastar_sdk_invalid_qrcode = 2131886433;
        public static int rastar_sdk_line = 2131886434;
        public static int rastar_sdk_load_error_tips = 2131886435;
        public static int rastar_sdk_loading = 2131886436;
        public static int rastar_sdk_login_device_manager = 2131886437;
        public static int rastar_sdk_login_now = 2131886438;
        public static int rastar_sdk_login_type = 2131886439;
        public static int rastar_sdk_mobile_area_code_invalid = 2131886440;
        public static int rastar_sdk_money_agreements = 2131886441;
        public static int rastar_sdk_more = 2131886442;
        public static int rastar_sdk_net_work_invalid = 2131886443;
        public static int rastar_sdk_network_exception = 2131886444;
        public static int rastar_sdk_new_pwd_is_the_same_is_old = 2131886445;
        public static int rastar_sdk_next = 2131886446;
        public static int rastar_sdk_no_device_can_revoke = 2131886447;
        public static int rastar_sdk_not_reset_password_yet = 2131886448;
        public static int rastar_sdk_nullable = 2131886449;
        public static int rastar_sdk_open_setting = 2131886450;
        public static int rastar_sdk_other_payment = 2131886451;
        public static int rastar_sdk_password = 2131886452;
        public static int rastar_sdk_password_incorrect_tips = 2131886453;
        public static int rastar_sdk_pay_age_confirm = 2131886454;
        public static int rastar_sdk_pay_age_confirm_level1 = 2131886455;
        public static int rastar_sdk_pay_age_confirm_level1_jp = 2131886456;
        public static int rastar_sdk_pay_age_confirm_level2 = 2131886457;
        public static int rastar_sdk_pay_age_confirm_level2_jp = 2131886458;
        public static int rastar_sdk_pay_age_confirm_level3 = 2131886459;
        public static int rastar_sdk_pay_age_confirm_level3_jp = 2131886460;
        public static int rastar_sdk_pay_age_confirm_tips = 2131886461;
        public static int rastar_sdk_pay_amount_limit = 2131886462;
        public static int rastar_sdk_pay_fail = 2131886463;
        public static int rastar_sdk_permission_settings_path_format = 2131886464;
        public static int rastar_sdk_permissions_nessesary = 2131886465;
        public static int rastar_sdk_permissions_required = 2131886466;
        public static int rastar_sdk_permissions_statement = 2131886467;
        public static int rastar_sdk_permissions_statement_detail = 2131886468;
        public static int rastar_sdk_permit_bind_email = 2131886469;
        public static int rastar_sdk_permit_bind_email_or_phone = 2131886470;
        public static int rastar_sdk_phone_login = 2131886471;
        public static int rastar_sdk_phone_number = 2131886472;
        public static int rastar_sdk_phone_register_or_login = 2131886473;
        public static int rastar_sdk_phone_register_or_login_tips = 2131886474;
        public static int rastar_sdk_play_service_need_upgrade = 2131886475;
        public static int rastar_sdk_play_store_need_upgrade = 2131886476;
        public static int rastar_sdk_play_store_not_found = 2131886477;
        public static int rastar_sdk_please_choose_verify_type = 2131886478;
        public static int rastar_sdk_please_input_account = 2131886479;
        public static int rastar_sdk_please_input_account_or_email = 2131886480;
        public static int rastar_sdk_please_input_email = 2131886481;
        public static int rastar_sdk_please_input_forgot_account = 2131886482;
        public static int rastar_sdk_please_input_interoperability_code = 2131886483;
        public static int rastar_sdk_please_input_interoperability_complete = 2131886484;
        public static int rastar_sdk_please_input_interoperability_information_confirm = 2131886485;
        public static int rastar_sdk_please_input_interoperability_information_confirm_tips = 2131886486;
        public static int rastar_sdk_please_input_password = 2131886487;
        public static int rastar_sdk_please_input_password_again = 2131886488;
        public static int rastar_sdk_please_input_phone = 2131886489;
        public static int rastar_sdk_please_input_vcode = 2131886490;
        public static int rastar_sdk_please_input_xx_bit_phone = 2131886491;
        public static int rastar_sdk_please_set_password = 2131886492;
        public static int rastar_sdk_private_protocol = 2131886493;
        public static int rastar_sdk_prompt = 2131886494;
        public static int rastar_sdk_qrcode_permission_content_tips = 2131886495;
        public static int rastar_sdk_qrcode_permission_setting_content = 2131886496;
        public static int rastar_sdk_qrcode_scan_bottom_txt = 2131886497;
        public static int rastar_sdk_qrcode_scan_tips_confirm = 2131886498;
        public static int rastar_sdk_qrcode_scan_tips_content = 2131886499;
        public static int rastar_sdk_qrcode_scan_top_txt = 2131886500;
        public static int rastar_sdk_refuse = 2131886501;
        public static int rastar_sdk_register = 2131886502;
        public static int rastar_sdk_register_account = 2131886503;
        public static int rastar_sdk_remember_account_and_pwd = 2131886504;
        public static int rastar_sdk_resend = 2131886505;
        public static int rastar_sdk_reset_next_time = 2131886506;
        public static int rastar_sdk_reset_pwd_success = 2131886507;
        public static int rastar_sdk_retry = 2131886508;
        public static int rastar_sdk_revoke_authorization_failed = 2131886509;
        public static int rastar_sdk_revoke_authorization_success = 2131886510;
        public static int rastar_sdk_revoke_device_tips = 2131886511;
        public static int rastar_sdk_security_email = 2131886512;
        public static int rastar_sdk_select_payment_method = 2131886513;
        public static int rastar_sdk_send = 2131886514;
        public static int rastar_sdk_server_invalid = 2131886515;
        public static int rastar_sdk_set_account = 2131886516;
        public static int rastar_sdk_set_account_desc = 2131886517;
        public static int rastar_sdk_set_account_success = 2131886518;
        public static int rastar_sdk_set_pwd = 2131886519;
        public static int rastar_sdk_set_uname = 2131886520;
        public static int rastar_sdk_sign_in = 2131886521;
        public static int rastar_sdk_sign_in_email = 2131886522;
        public static int rastar_sdk_sign_in_password = 2131886523;
        public static int rastar_sdk_sign_in_vcode = 2131886524;
        public static int rastar_sdk_sign_in_with_huawei = 2131886525;
        public static int rastar_sdk_sign_out_confirm = 2131886526;
        public static int rastar_sdk_sign_with_facebook = 2131886527;
        public static int rastar_sdk_slide_right_to_move_block = 2131886528;
        public static int rastar_sdk_submit = 2131886529;
        public static int rastar_sdk_submit_bind = 2131886530;
        public static int rastar_sdk_submit_modify = 2131886531;
        public static int rastar_sdk_submit_register = 2131886532;
        public static int rastar_sdk_success_with_exclamation_mark = 2131886533;
        public static int rastar_sdk_switch_account = 2131886534;
        public static int rastar_sdk_text_account = 2131886535;
        public static int rastar_sdk_thaw_account = 2131886536;
        public static int rastar_sdk_time_tick_format = 2131886537;
        public static int rastar_sdk_tips_age_bellow_14 = 2131886538;
        public static int rastar_sdk_tips_please_read_and_agree_protocol = 2131886539;
        public static int rastar_sdk_tips_pwd_rules = 2131886540;
        public static int rastar_sdk_to_bind = 2131886541;
        public static int rastar_sdk_twitter = 2131886542;
        public static int rastar_sdk_two_times_pwd_no_match = 2131886543;
        public static int rastar_sdk_unbind = 2131886544;
        public static int rastar_sdk_unbind_google = 2131886545;
        public static int rastar_sdk_unbind_google_tips = 2131886546;
        public static int rastar_sdk_unbind_line = 2131886547;
        public static int rastar_sdk_unbind_line_tips = 2131886548;
        public static int rastar_sdk_unbind_twitter = 2131886549;
        public static int rastar_sdk_unbind_twitter_tips = 2131886550;
        public static int rastar_sdk_unbound = 2131886551;
        public static int rastar_sdk_under_age_tips = 2131886552;
        public static int rastar_sdk_unfroze_account_success = 2131886553;
        public static int rastar_sdk_unfroze_account_success_and_relogin = 2131886554;
        public static int rastar_sdk_unfroze_account_success_and_resend_code = 2131886555;
        public static int rastar_sdk_user_agreement_and_privacy_policy_text = 2131886556;
        public static int rastar_sdk_user_agreement_tips = 2131886557;
        public static int rastar_sdk_user_canceled = 2131886558;
        public static int rastar_sdk_user_center = 2131886559;
        public static int rastar_sdk_user_protocol = 2131886560;
        public static int rastar_sdk_vcode_incorrect_tips = 2131886561;
        public static int rastar_sdk_verify_email = 2131886562;
        public static int rastar_sdk_view_detail = 2131886563;
        public static int rastar_sdk_welcome_back = 2131886564;

        private string() {
        }
    }

    public static final class style {
        public static int rastar_sdk_dialog_theme = 2131952653;
        public static int rastar_sdk_dialog_theme_main = 2131952654;
        public static int rastar_sdk_drop_list_windowAnimationStyle = 2131952655;
        public static int rastar_sdk_flow_window_activity_animation_from_left = 2131952656;
        public static int rastar_sdk_flow_window_activity_theme = 2131952657;
        public static int rastar_sdk_indeterminate_progress_blue = 2131952658;
        public static int rastar_sdk_login_activity_theme = 2131952659;
        public static int rastar_sdk_login_activity_windowAnimationStyle = 2131952660;
        public static int rastar_sdk_login_success_windowAnimationStyle = 2131952661;
        public static int rastar_sdk_service_center_activity_theme = 2131952662;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] MaterialRippleLayout = {2130772677, 2130772678, 2130772679, 2130772680, 2130772681, 2130772682, 2130772683, 2130772684, 2130772685, 2130772686, 2130772687, 2130772688};
        public static int MaterialRippleLayout_mrl_rippleAlpha = 0;
        public static int MaterialRippleLayout_mrl_rippleBackground = 1;
        public static int MaterialRippleLayout_mrl_rippleColor = 2;
        public static int MaterialRippleLayout_mrl_rippleDelayClick = 3;
        public static int MaterialRippleLayout_mrl_rippleDimension = 4;
        public static int MaterialRippleLayout_mrl_rippleDuration = 5;
        public static int MaterialRippleLayout_mrl_rippleFadeDuration = 6;
        public static int MaterialRippleLayout_mrl_rippleHover = 7;
        public static int MaterialRippleLayout_mrl_rippleInAdapter = 8;
        public static int MaterialRippleLayout_mrl_rippleOverlay = 9;
        public static int MaterialRippleLayout_mrl_ripplePersistent = 10;
        public static int MaterialRippleLayout_mrl_rippleRoundedCorners = 11;
        public static int[] RSTitleBar = {R.attr.leftButtonIconRes, R.attr.leftButtonOnClick, R.attr.leftButtonVisible, R.attr.rightButtonIconRes, R.attr.rightButtonOnClick, R.attr.rightButtonVisible, R.attr.titleText, R.attr.titleTextSize};
        public static int RSTitleBar_leftButtonIconRes = 0;
        public static int RSTitleBar_leftButtonOnClick = 1;
        public static int RSTitleBar_leftButtonVisible = 2;
        public static int RSTitleBar_rightButtonIconRes = 3;
        public static int RSTitleBar_rightButtonOnClick = 4;
        public static int RSTitleBar_rightButtonVisible = 5;
        public static int RSTitleBar_titleText = 6;
        public static int RSTitleBar_titleTextSize = 7;

        private styleable() {
        }
    }

    public static final class xml {
        public static int rastar_sdk_file_path = 2132082695;

        private xml() {
        }
    }

}
