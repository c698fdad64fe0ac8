package com.google.android.gms.vision;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int buttonSize = 2130968653;
        public static final int circleCrop = 2130968666;
        public static final int colorScheme = 2130968689;
        public static final int imageAspectRatio = 2130968787;
        public static final int imageAspectRatioAdjust = 2130968788;
        public static final int scopeUris = 2130968872;

        private attr() {
        }
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131099728;
        public static final int common_google_signin_btn_text_dark = 2131099729;
        public static final int common_google_signin_btn_text_dark_default = 2131099730;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099731;
        public static final int common_google_signin_btn_text_dark_focused = 2131099732;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099733;
        public static final int common_google_signin_btn_text_light = 2131099734;
        public static final int common_google_signin_btn_text_light_default = 2131099735;
        public static final int common_google_signin_btn_text_light_disabled = 2131099736;
        public static final int common_google_signin_btn_text_light_focused = 2131099737;
        public static final int common_google_signin_btn_text_light_pressed = 2131099738;
        public static final int common_plus_signin_btn_text_dark = 2131099739;
        public static final int common_plus_signin_btn_text_dark_default = 2131099740;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131099741;
        public static final int common_plus_signin_btn_text_dark_focused = 2131099742;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131099743;
        public static final int common_plus_signin_btn_text_light = 2131099744;
        public static final int common_plus_signin_btn_text_light_default = 2131099745;
        public static final int common_plus_signin_btn_text_light_disabled = 2131099746;
        public static final int common_plus_signin_btn_text_light_focused = 2131099747;
        public static final int common_plus_signin_btn_text_light_pressed = 2131099748;

        private color() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131230851;
        public static final int common_google_signin_btn_icon_dark = 2131230852;
        public static final int common_google_signin_btn_icon_dark_disabled = 2131230853;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230854;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230855;
        public static final int common_google_signin_btn_icon_dark_pressed = 2131230856;
        public static final int common_google_signin_btn_icon_light = 2131230857;
        public static final int common_google_signin_btn_icon_light_disabled = 2131230858;
        public static final int common_google_signin_btn_icon_light_focused = 2131230859;
        public static final int common_google_signin_btn_icon_light_normal = 2131230860;
        public static final int common_google_signin_btn_icon_light_pressed = 2131230861;
        public static final int common_google_signin_btn_text_dark = 2131230862;
        public static final int common_google_signin_btn_text_dark_disabled = 2131230863;
        public static final int common_google_signin_btn_text_dark_focused = 2131230864;
        public static final int common_google_signin_btn_text_dark_normal = 2131230865;
        public static final int common_google_signin_btn_text_dark_pressed = 2131230866;
        public static final int common_google_signin_btn_text_light = 2131230867;
        public static final int common_google_signin_btn_text_light_disabled = 2131230868;
        public static final int common_google_signin_btn_text_light_focused = 2131230869;
        public static final int common_google_signin_btn_text_light_normal = 2131230870;
        public static final int common_google_signin_btn_text_light_pressed = 2131230871;
        public static final int common_ic_googleplayservices = 2131230872;
        public static final int common_plus_signin_btn_icon_dark = 2131230873;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2131230874;
        public static final int common_plus_signin_btn_icon_dark_focused = 2131230875;
        public static final int common_plus_signin_btn_icon_dark_normal = 2131230876;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2131230877;
        public static final int common_plus_signin_btn_icon_light = 2131230878;
        public static final int common_plus_signin_btn_icon_light_disabled = 2131230879;
        public static final int common_plus_signin_btn_icon_light_focused = 2131230880;
        public static final int common_plus_signin_btn_icon_light_normal = 2131230881;
        public static final int common_plus_signin_btn_icon_light_pressed = 2131230882;
        public static final int common_plus_signin_btn_text_dark = 2131230883;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131230884;
        public static final int common_plus_signin_btn_text_dark_focused = 2131230885;
        public static final int common_plus_signin_btn_text_dark_normal = 2131230886;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131230887;
        public static final int common_plus_signin_btn_text_light = 2131230888;
        public static final int common_plus_signin_btn_text_light_disabled = 2131230889;
        public static final int common_plus_signin_btn_text_light_focused = 2131230890;
        public static final int common_plus_signin_btn_text_light_normal = 2131230891;
        public static final int common_plus_signin_btn_text_light_pressed = 2131230892;

        private drawable() {
        }
    }

    public static final class id {
        public static final int adjust_height = 2131361827;
        public static final int adjust_width = 2131361828;
        public static final int auto = 2131361834;
        public static final int dark = 2131361902;
        public static final int icon_only = 2131361941;
        public static final int light = 2131361970;
        public static final int none = 2131362005;
        public static final int normal = 2131362006;
        public static final int standard = 2131362088;
        public static final int wide = 2131362172;
        public static final int wrap_content = 2131362174;

        private id() {
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 2131427336;

        private integer() {
        }
    }

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131755042;
        public static final int auth_google_play_services_client_google_display_name = 2131755043;
        public static final int common_google_play_services_api_unavailable_text = 2131755071;
        public static final int common_google_play_services_enable_button = 2131755072;
        public static final int common_google_play_services_enable_text = 2131755073;
        public static final int common_google_play_services_enable_title = 2131755074;
        public static final int common_google_play_services_install_button = 2131755075;
        public static final int common_google_play_services_install_text_phone = 2131755076;
        public static final int common_google_play_services_install_text_tablet = 2131755077;
        public static final int common_google_play_services_install_title = 2131755078;
        public static final int common_google_play_services_invalid_account_text = 2131755079;
        public static final int common_google_play_services_invalid_account_title = 2131755080;
        public static final int common_google_play_services_network_error_text = 2131755081;
        public static final int common_google_play_services_network_error_title = 2131755082;
        public static final int common_google_play_services_notification_ticker = 2131755083;
        public static final int common_google_play_services_restricted_profile_text = 2131755084;
        public static final int common_google_play_services_restricted_profile_title = 2131755085;
        public static final int common_google_play_services_sign_in_failed_text = 2131755086;
        public static final int common_google_play_services_sign_in_failed_title = 2131755087;
        public static final int common_google_play_services_unknown_issue = 2131755088;
        public static final int common_google_play_services_unsupported_text = 2131755089;
        public static final int common_google_play_services_unsupported_title = 2131755090;
        public static final int common_google_play_services_update_button = 2131755091;
        public static final int common_google_play_services_update_text = 2131755092;
        public static final int common_google_play_services_update_title = 2131755093;
        public static final int common_google_play_services_updating_text = 2131755094;
        public static final int common_google_play_services_updating_title = 2131755095;
        public static final int common_google_play_services_wear_update_text = 2131755096;
        public static final int common_open_on_phone = 2131755097;
        public static final int common_signin_button_text = 2131755098;
        public static final int common_signin_button_text_long = 2131755099;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] LoadingImageView = new int[]{2130968666, 2130968787, 2130968788};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = new int[]{2130968653, 2130968689, 2130968872};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;

        private styleable() {
        }
    }
}
