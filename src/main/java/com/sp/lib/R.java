package com.sp.lib;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int pull_arrow_down=0x7f040000;
        public static final int pull_arrow_up=0x7f040001;
        public static final int scale_big_in=0x7f040002;
        public static final int scale_big_out=0x7f040003;
        public static final int slide_down_out=0x7f040004;
        public static final int slide_in_left=0x7f040005;
        public static final int slide_in_right=0x7f040006;
        public static final int slide_out_left=0x7f040007;
        public static final int slide_out_right=0x7f040008;
        public static final int slide_up_in=0x7f040009;
        public static final int stand_still=0x7f04000a;
        public static final int update_loading_progressbar_anim=0x7f04000b;
        public static final int window_enter=0x7f04000c;
        public static final int window_exit=0x7f04000d;
    }
    public static final class attr {
        public static final int a_in=0x7f01000f;
        public static final int a_out=0x7f010010;
        public static final int curTabtextColor=0x7f010004;
        public static final int curTabtextSize=0x7f010006;
        public static final int dividerColor=0x7f010002;
        public static final int indicatorColor=0x7f010000;
        public static final int indicatorHeight=0x7f010007;
        public static final int scrollOffset=0x7f01000b;
        public static final int shouldExpand=0x7f01000d;
        public static final int tabBackground=0x7f01000c;
        public static final int tabPaddingLeftRight=0x7f01000a;
        public static final int tabdividerPadding=0x7f010009;
        public static final int tabtextAllCaps=0x7f01000e;
        public static final int tabtextColor=0x7f010003;
        public static final int tabtextSize=0x7f010005;
        public static final int underlineColor=0x7f010001;
        public static final int underlineHeight=0x7f010008;
        public static final int x_in=0x7f010011;
        public static final int x_out=0x7f010012;
        public static final int y_in=0x7f010013;
        public static final int y_out=0x7f010014;
    }
    public static final class color {
        public static final int album_btn_normal_color=0x7f060000;
        public static final int album_btn_pressed_color=0x7f060001;
        public static final int background_tab_pressed=0x7f060002;
        public static final int black=0x7f060003;
        public static final int divider_color=0x7f060007;
        public static final int gold=0x7f060008;
        public static final int pull_refresh_textview=0x7f06000b;
        public static final int red=0x7f06000c;
        public static final int tab_gray=0x7f06000e;
        public static final int tab_gray_tab=0x7f06000f;
        public static final int text_color=0x7f060015;
        public static final int transparent=0x7f06001c;
    }
    public static final class dimen {
        public static final int button_margin=0x7f07000a;
        public static final int pciture_view_pager_margin=0x7f07001d;
        public static final int photo_album_item_size=0x7f07001e;
        public static final int picture_action_bar_button_margin=0x7f07001f;
        public static final int picture_action_bar_height=0x7f070020;
        public static final int picture_action_bar_page_index_text_size=0x7f070021;
        public static final int picture_album_column_margin=0x7f070022;
        public static final int picture_album_item_title_height=0x7f070023;
        public static final int picture_album_text_margin=0x7f070024;
        public static final int picture_album_title_text_size=0x7f070025;
        public static final int picture_album_top_margin=0x7f070026;
        public static final int picture_album_view_margin=0x7f070027;
        public static final int picture_album_view_margin_bottom=0x7f070028;
        public static final int picture_count_text_size=0x7f070029;
        public static final int picture_loading_text_top_margin=0x7f07002a;
        public static final int picture_pull_to_refresh_footer_height=0x7f07002b;
        public static final int picture_pull_to_refresh_last_update_time_text_size=0x7f07002c;
        public static final int picture_pull_to_refresh_last_update_time_top_margin=0x7f07002d;
        public static final int picture_pull_to_refresh_loading_text_size=0x7f07002e;
        public static final int picture_reload_text_size=0x7f07002f;
        public static final int picture_user_guide_margin=0x7f070030;
        public static final int tab_corners=0x7f070037;
    }
    public static final class drawable {
        public static final int album=0x7f020000;
        public static final int album_btn_normal=0x7f02013c;
        public static final int album_btn_pressed=0x7f02013d;
        public static final int album_ic=0x7f020001;
        public static final int album_ic_normal=0x7f020002;
        public static final int album_ic_pre=0x7f020003;
        public static final int album_select=0x7f020004;
        public static final int arrow=0x7f020005;
        public static final int background_tab=0x7f020009;
        public static final int btn_album=0x7f020011;
        public static final int btn_album_text=0x7f020012;
        public static final int clicked_white=0x7f02001c;
        public static final int default_ptr_rotate=0x7f02001f;
        public static final int default_upload=0x7f020020;
        public static final int ic_camera=0x7f020038;
        public static final int ic_launcher=0x7f020041;
        public static final int ic_menu_back=0x7f020042;
        public static final int ic_menu_close_cancel=0x7f020044;
        public static final int ic_menu_forward=0x7f020045;
        public static final int ic_menu_orientation=0x7f020046;
        public static final int intro_item_manrun_1=0x7f020057;
        public static final int intro_item_manrun_2=0x7f020058;
        public static final int iv_add_image=0x7f020059;
        public static final int left_image=0x7f02005a;
        public static final int man_run=0x7f020071;
        public static final int progressbar_bg=0x7f020077;
        public static final int s_progress=0x7f02007f;
        public static final int slib_tab_bg=0x7f020082;
        public static final int tab_selector=0x7f02012f;
        public static final int tran=0x7f020140;
        public static final int xsearch_loading=0x7f02013a;
        public static final int xsearch_msg_pull_arrow_down=0x7f02013b;
    }
    public static final class id {
        public static final int anim_info=0x7f080000;
        public static final int app_name=0x7f080158;
        public static final int bottom_ll=0x7f080080;
        public static final int brand_add_id=0x7f080001;
        public static final int button_contain=0x7f0800d4;
        public static final int check=0x7f080130;
        public static final int clear=0x7f080002;
        public static final int dir_name=0x7f080135;
        public static final int download=0x7f080177;
        public static final int grid=0x7f08007f;
        public static final int gridview=0x7f080003;
        public static final int head_arrowImageView=0x7f08014c;
        public static final int head_contentLayout=0x7f080148;
        public static final int head_lastUpdatedTextView=0x7f08014b;
        public static final int head_progressBar=0x7f08014d;
        public static final int head_tipsTextView=0x7f08014a;
        public static final int icon=0x7f080134;
        public static final int image=0x7f080026;
        public static final int listChildTag=0x7f080004;
        public static final int listView=0x7f080133;
        public static final int load_more=0x7f080156;
        public static final int num_pics=0x7f080136;
        public static final int parallax_pager=0x7f080005;
        public static final int parallax_view_tag=0x7f080006;
        public static final int pick_b=0x7f08013b;
        public static final int pick_g=0x7f08013a;
        public static final int pick_r=0x7f080139;
        public static final int progressBar=0x7f08013d;
        public static final int progressBar2=0x7f080140;
        public static final int pull_to_load_footer_content=0x7f080145;
        public static final int pull_to_load_footer_hint_textview=0x7f080147;
        public static final int pull_to_load_footer_progressbar=0x7f080146;
        public static final int pull_to_refresh_header_arrow=0x7f080153;
        public static final int pull_to_refresh_header_content=0x7f08014e;
        public static final int pull_to_refresh_header_hint_textview=0x7f080150;
        public static final int pull_to_refresh_header_progressbar=0x7f080154;
        public static final int pull_to_refresh_header_text=0x7f08014f;
        public static final int pull_to_refresh_header_time=0x7f080152;
        public static final int pull_to_refresh_last_update_time_text=0x7f080151;
        public static final int pull_to_refresh_progress=0x7f080155;
        public static final int scrollview=0x7f080007;
        public static final int selected=0x7f080137;
        public static final int slib_application=0x7f080176;
        public static final int slib_clear=0x7f080008;
        public static final int slib_color=0x7f080009;
        public static final int slib_delete=0x7f08000a;
        public static final int slib_next=0x7f08000b;
        public static final int slib_orientation=0x7f08000c;
        public static final int slib_previous=0x7f08000d;
        public static final int slib_share=0x7f08000e;
        public static final int slib_toast_text_1=0x7f08000f;
        public static final int spinner=0x7f080081;
        public static final int text=0x7f0800a7;
        public static final int textView=0x7f08013e;
        public static final int title=0x7f080010;
        public static final int tv_id=0x7f08013f;
        public static final int tv_logs=0x7f0800d5;
        public static final int tv_time=0x7f0800d3;
        public static final int tv_progress=0x7f080157;
        public static final int tv_test=0x7f080138;
        public static final int update_refresh_ll=0x7f080149;
        public static final int webview=0x7f080018;
        public static final int yes=0x7f08013c;
    }
    public static final class integer {
        public static final int slib_anim_duration=0x7f090000;
    }
    public static final class layout {
        public static final int activity_photo_albumn=0x7f03001a;
        public static final int add_image_layout=0x7f030025;
        public static final int camera_header=0x7f030027;
        public static final int erro_log=0x7f030037;
        public static final int failed_layout=0x7f030038;
        public static final int grid_photo=0x7f030040;
        public static final int image_layout=0x7f030044;
        public static final int photo_ablum_layout=0x7f030069;
        public static final int photo_album_window_list_item=0x7f03006a;
        public static final int pick_color=0x7f03006b;
        public static final int progress=0x7f03006c;
        public static final int progress_window=0x7f03006d;
        public static final int pull_to_load_footer=0x7f03006f;
        public static final int pull_to_refresh_head=0x7f030070;
        public static final int pull_to_refresh_header=0x7f030071;
        public static final int pull_to_refresh_header2=0x7f030072;
        public static final int pull_to_refresh_load_more=0x7f030073;
        public static final int refresh_footer=0x7f030075;
        public static final int refresh_header=0x7f030076;
        public static final int share_item=0x7f030077;
        public static final int share_window=0x7f030078;
    }
    public static final class menu {
        public static final int debug_menu=0x7f0c0001;
        public static final int download=0x7f0c0002;
    }
    public static final class string {
        public static final int dialog_cancel=0x7f0a002a;
        public static final int dialog_sure=0x7f0a002b;
        public static final int dialog_title=0x7f0a002c;
        public static final int dialog_update=0x7f0a002d;
        public static final int hello_world=0x7f0a0039;
        public static final int landscape=0x7f0a0055;
        public static final int loading=0x7f0a0056;
        public static final int p2refresh_doing_end_refresh=0x7f0a006d;
        public static final int p2refresh_doing_head_refresh=0x7f0a006e;
        public static final int p2refresh_end_click_load_more=0x7f0a006f;
        public static final int p2refresh_end_load_more=0x7f0a0070;
        public static final int p2refresh_head_load_more=0x7f0a0071;
        public static final int p2refresh_pull_to_refresh=0x7f0a0072;
        public static final int p2refresh_refresh_lasttime=0x7f0a0073;
        public static final int p2refresh_release_refresh=0x7f0a0074;
        public static final int picture_image_loading=0x7f0a007a;
        public static final int picture_load_image_failed=0x7f0a007b;
        public static final int picture_next_album=0x7f0a007c;
        public static final int picture_previous_album=0x7f0a007d;
        public static final int picture_save_fail=0x7f0a007e;
        public static final int picture_save_succeed=0x7f0a007f;
        public static final int portrait=0x7f0a0080;
        public static final int pull_to_refresh_footer_hint_ready=0x7f0a0085;
        public static final int pull_to_refresh_header_hint_loading=0x7f0a0086;
        public static final int pull_to_refresh_header_hint_normal=0x7f0a0087;
        public static final int pull_to_refresh_header_hint_normal2=0x7f0a0088;
        public static final int pull_to_refresh_header_hint_ready=0x7f0a0089;
        public static final int pull_to_refresh_header_last_time=0x7f0a008a;
        public static final int pull_to_refresh_network_error=0x7f0a008b;
        public static final int pull_to_refresh_no_more_data=0x7f0a008c;
        public static final int pull_to_refresh_refreshing_label=0x7f0a008d;
        public static final int pushmsg_center_load_more_ongoing_text=0x7f0a008e;
        public static final int pushmsg_center_no_more_msg=0x7f0a008f;
        public static final int pushmsg_center_pull_down_text=0x7f0a0090;
        public static final int pushmsg_center_pull_down_update_time=0x7f0a0091;
        public static final int pushmsg_center_pull_release_text=0x7f0a0092;
        public static final int pushmsg_center_pull_up_text=0x7f0a0093;
        public static final int refresh=0x7f0a0095;
        public static final int xsearch_loading=0x7f0a0132;
    }
    public static final class style {
        public static final int debug_button=0x7f0b0014;
        public static final int popup_window_animation=0x7f0b0025;
    }
    public static final class styleable {
        public static final int[] PagerSlidingTabStrip={
        0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
        0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
        0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
        0x7f01000c, 0x7f01000d, 0x7f01000e
        };
        public static final int PagerSlidingTabStrip_curTabtextColor=4;
        public static final int PagerSlidingTabStrip_curTabtextSize=6;
        public static final int PagerSlidingTabStrip_dividerColor=2;
        public static final int PagerSlidingTabStrip_indicatorColor=0;
        public static final int PagerSlidingTabStrip_indicatorHeight=7;
        public static final int PagerSlidingTabStrip_scrollOffset=11;
        public static final int PagerSlidingTabStrip_shouldExpand=13;
        public static final int PagerSlidingTabStrip_tabBackground=12;
        public static final int PagerSlidingTabStrip_tabPaddingLeftRight=10;
        public static final int PagerSlidingTabStrip_tabdividerPadding=9;
        public static final int PagerSlidingTabStrip_tabtextAllCaps=14;
        public static final int PagerSlidingTabStrip_tabtextColor=3;
        public static final int PagerSlidingTabStrip_tabtextSize=5;
        public static final int PagerSlidingTabStrip_underlineColor=1;
        public static final int PagerSlidingTabStrip_underlineHeight=8;
        public static final int[] ParallaxContainer={
        0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
        0x7f010013, 0x7f010014
        };
        public static final int ParallaxContainer_a_in=0;
        public static final int ParallaxContainer_a_out=1;
        public static final int ParallaxContainer_x_in=2;
        public static final int ParallaxContainer_x_out=3;
        public static final int ParallaxContainer_y_in=4;
        public static final int ParallaxContainer_y_out=5;
    }
}
