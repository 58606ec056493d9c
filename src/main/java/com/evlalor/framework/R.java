package com.evlalor.framework;

public final class R {
	public static final class attr {
		public static final int CountFrom=0x7f010007;
		public static final int CountTextColor=0x7f010006;
		public static final int CountTextSize=0x7f010005;
		public static final int CountTo=0x7f010008;
		public static final int normalBg=0x7f01000e;
		public static final int normalIcon=0x7f010010;
		public static final int pressBg=0x7f01000f;
		public static final int pressIcon=0x7f010011;
	}
	public static final class dimen {
		/** 
 Default screen margins.
         */
		public static final int activity_horizontal_margin=0x7f070000;
		public static final int activity_vertical_margin=0x7f070001;
		public static final int bottombar_height=0x7f070002;
		//浏览器进度条高度
		public static final int browser_progress_height=0x7f070003;
		public static final int footer_height=0x7f070008;
		public static final int footer_padding=0x7f070009;
		
		public static final int g_item_height_large=0x7f07000a;
		public static final int g_item_height_medium=0x7f07000b;
		public static final int g_item_height_small=0x7f07000c;
		public static final int g_item_height_x_large=0x7f07000d;
		public static final int g_title_bar_margin=0x7f07000e;
		public static final int g_widget_margin=0x7f07000f;
		public static final int g_widget_margin_2x=0x7f070010;
		public static final int header_height=0x7f070012;
		//　listview的padding大小
		public static final int list_padding=0x7f070013;
		public static final int shadow_width=0x7f07001b;
		public static final int simple_dialog_line_height=0x7f07001c;
		public static final int simple_dialog_line_width=0x7f07001d;
		public static final int slidingmenu_offset=0x7f07001e;
		public static final int text_size_10sp=0x7f070020;
		public static final int text_size_12sp=0x7f070021;
		public static final int text_size_14sp=0x7f070022;
		public static final int text_size_16sp=0x7f070023;
		public static final int text_size_18sp=0x7f070024;
		public static final int text_size_48sp=0x7f070025;
		public static final int text_size_big=0x7f070026;
		public static final int text_size_middle=0x7f070027;
		public static final int text_size_middle2=0x7f070028;
		public static final int text_size_small=0x7f070029;
		public static final int titilebar_height=0x7f07002c;
		public static final int titilebar_padding=0x7f07002d;
		public static final int title_bar_line_height=0x7f07002e;
		
		public static final int wheel_bar_text_size=0x7f07002f;

	}

	public static final class id {
		public static final int baseWebView=0x7f0c0044;
		public static final int capture_container=0x7f0c0046;
		public static final int capture_crop_view=0x7f0c0048;
		public static final int capture_mask_bottom=0x7f0c004a;
		public static final int capture_mask_left=0x7f0c004b;
		public static final int capture_mask_right=0x7f0c004c;
		public static final int capture_mask_top=0x7f0c0047;
		public static final int capture_preview=0x7f0c0045;
		public static final int capture_scan_line=0x7f0c0049;
		public static final int decode=0x7f0c0000;
		public static final int decode_failed=0x7f0c0001;
		public static final int decode_succeeded=0x7f0c0002;
		public static final int quit=0x7f0c0003;
		public static final int restart_preview=0x7f0c0037;
		public static final int return_scan_result=0x7f0c0038;
		public static final int mContentContainer =0x7f0c00e8;
		public static final int mLoadViewContainer =0x7f0c00e9;
		public static final int mLoadView =0x7f0c00ea;
		public static final int mContentLoadingProgressBar =0x7f0c00ee;
		public static final int mOtherContainer =0x7f0c00eb;
		public static final int mRefreshLayout =0x7f0c00ec;
		public static final int mWebView =0x7f0c00ed;
		public static final int mTitleBarContainer =0x7f0c00e6;
		public static final int mTitleBar =0x7f0c00e7;
		public static final int mLoadingContainer= 0x7f0c01c9;
		public static final int mDialogTopImg= 0x7f0c0108;
		public static final int mCheckBtn= 0x7f0c0122;
		public static final int mBackImage= 0x7f0c014d;
		public static final int mBackImageContainer= 0x7f0c01bc;
		public static final int mRightClickArea= 0x7f0c01bd;
		public static final int mRightImage= 0x7f0c01be;
		public static final int mLineView= 0x7f0c0156;
		public static final int mProgressBar= 0x7f0c0154;
		public static final int mRightTextButton= 0x7f0c0153;
		public static final int mContainerRoot= 0x7f0c015d;
		public static final int mSelectorBar= 0x7f0c015e;
		public static final int mSelectorContainer= 0x7f0c015f;

		public static final int mImageState= 0x7f0c01cc;
		public static final int mLoadFailedText= 0x7f0c01cd;
		public static final int mLoadFailed= 0x7f0c01cb;


		public static final int mProgressBarLayout= 0x7f0c01ca;
		//default multiSelectorListView
		public static final int mMultiListView= 0x7f0c01ce;
		//defult　mKeyTextView
		public static final int mKeyTextView= 0x7f0c01cf;
		public static final int mKeyCheckBox= 0x7f0c01d0;
		public static final int titleBarRoot= 0x7f0c01d1;
		public static final int mDone= 0x7f0c01d4;
		public static final int mCancel= 0x7f0c01d2;
		public static final int mSelectedValue= 0x7f0c01d3;

		public static final int bar_city= 0x7f0c014f;
		public static final int bar_title= 0x7f0c0157;

		public static final int message=0x7f0c010d;
		public static final int left_btn=0x7f0c0110;
		public static final int right_btn=0x7f0c0111;
		public static final int one_btn=0x7f0c0113;
		public static final int one_btn_panel=0x7f0c0112;
		public static final int two_btn_panel=0x7f0c010f;
		public static final int btn_panel=0x7f0c010e;
		public static final int main_panel=0x7f0c0107;
		public static final int title_panel=0x7f0c0109;
		public static final int title=0x7f0c010b;
		public static final int icon=0x7f0c010a;
		public static final int progressbar=0x7f0c010c;

		//默认多列的selector
		public static final int filter_menu_icon=0x7f0c0118;
		public static final int filter_menu_text=0x7f0c0117;
		public static final int lv=0x7f0c011a;
		public static final int tv=0x7f0c0121;


		public static final int children_listview=0x7f0c0124;

		public static final int parent_listview=0x7f0c0123;

		public static final int mFilterItemName=0x7f0c011c;
		public static final int mJobsCount=0x7f0c011d;
		public static final int mFilterMenuContentContainer =0x7f0c0119;
		public static final int mFilterMenuListItem =0x7f0c011b;
		public static final int mFilterMenuMultiChoiceListItem =0x7f0c0120;





		public static final int filter_menu_listview_divider =0x7f0c011e;
		public static final int mFinishBtn =0x7f0c011f;

		public static final int btn1=0x7f0c0088;
		public static final int btn2=0x7f0c0089;
		public static final int btn3=0x7f0c008a;
		public static final int btn4=0x7f0c008b;
		public static final int btn5=0x7f0c008c;
		public static final int btn6=0x7f0c008d;
		public static final int btn7=0x7f0c008e;
		public static final int btn8=0x7f0c008f;
		public static final int decryptfilepath=0x7f0c007d;
		public static final int encryptfilepath=0x7f0c007c;
		public static final int encrypttitle=0x7f0c007f;
		public static final int inputencrypt=0x7f0c0080;
		public static final int inputkey=0x7f0c0082;
		public static final int keyfilepath=0x7f0c007e;
		public static final int keytitle=0x7f0c0081;
		public static final int layout1=0x7f0c0084;
		public static final int layout2=0x7f0c007b;
		public static final int nickchen=0x7f0c0083;
		public static final int select1=0x7f0c0085;
		public static final int select2=0x7f0c0086;
		public static final int select3=0x7f0c0087;

	}

	public static final class integer {
		public static final int num_cols=0x7f0d0000;
	}

	public static final class string {
		public static final int app_name=0x7f060073;
		//默认城市
		public static final int default_city=0x7f0600a5;
		//默认保存提示语言
		public static final int save_str=0x7f0600dc;
		public static final int time=0x7f0600f8;
		//默认标题栏的二维码的的Title
		public static final int titlebar_qr_title=0x7f0600fe;
		public static final int connect_error_msg=0x7f06009e;
		public static final int ker__authority=0x7f0600af;
	}

	

	public static final class style {
		/** 
 Base application theme.
         */
		public static final int AppBaseTheme=0x7f080000;
		/** 
 Application theme.
         */
		public static final int AppTheme=0x7f080001;
		public static final int filter_menu_pop_background_style =0x7f08000e;
		public static final int filter_menu_pop_style =0x7f08000f;
		public static final int selector_pop_style =0x7f080011;

		
		
		
	}
	public static final class raw {
		public static final int beep=0x7f050000;
	}
	public static final class layout {
		public static final int activity_base_browser=0x7f030000;
		public static final int activity_capture=0x7f030001;
		public static final int activity_main=0x7f03000b;
		public static final int common_base_layout=0x7f03001b;
		public static final int content_h5_base=0x7f03001c;
		public static final int dialog_simple=0x7f030024;
		public static final int fragment_other=0x7f030034;
		public static final int filter_menu_button=0x7f030027;
		public static final int filter_menu_content_bottom=0x7f030028;
		public static final int filter_menu_content_container=0x7f030029;
		public static final int filter_menu_divider_line=0x7f03002a;
		public static final int filter_menu_listview=0x7f03002b;
		public static final int filter_menu_listview_item=0x7f03002c;
		public static final int filter_menu_multi_choice_listview=0x7f03002d;
		public static final int filter_menu_multichoice_listview_item=0x7f03002e;
		public static final int filter_menutwo_listview=0x7f03002f;
		public static final int title_bar=0x7f030088;
		public static final int widget_load_state=0x7f03008b;
		public static final int widget_multi_selector=0x7f03008c;
		public static final int widget_multi_selector_item=0x7f03008d;
		public static final int pop_selector=0x7f030044;

		public static final int widget_selector_bar=0x7f03008e;
		
	}
	public static final class color {
		public static final int alpha_0=0x7f0b0001;
		public static final int web_view_bg_color=0x7f0b006f;

		public static final int browser_progress_bg_color=0x7f0b0004;
		public static final int browser_progress_color=0x7f0b0005;
		public static final int filter_menu_color=0x7f0b000e;
		public static final int filter_menu_divider_color=0x7f0b000f;
		public static final int filter_menu_highlight_color=0x7f0b0010;
		public static final int filter_menu_item_count_color=0x7f0b0011;
		public static final int filter_menu_item_normal_text_color=0x7f0b0012;
		//已选中的列表的颜色
		public static final int filter_menu_item_selected_text_color=0x7f0b0013;
		public static final int filtermenu_multichoice_listcontent_finish_btn_bg_color=0x7f0b0014;
		public static final int filtermenu_multichoice_listcontent_finish_btn_text_color=0x7f0b0015;
		public static final int focus=0x7f0b0016;
		public static final int grey=0x7f0b0019;
		public static final int holo_blue_bright=0x7f0b001b;

		


		public static final int holo_blue_dark=0x7f0b001c;
		public static final int holo_blue_light=0x7f0b001d;
		public static final int holo_gray_bright=0x7f0b001e;
		public static final int holo_gray_light=0x7f0b001f;
		public static final int holo_green_dark=0x7f0b0020;
		public static final int holo_green_light=0x7f0b0021;
		public static final int holo_orange_dark=0x7f0b0022;
		public static final int holo_orange_light=0x7f0b0023;
		public static final int holo_purple=0x7f0b0024;
		public static final int holo_red_dark=0x7f0b0025;
		public static final int holo_red_light=0x7f0b0026;
		public static final int line_color=0x7f0b0027;
		public static final int load_view_bg_color=0x7f0b002a;
		public static final int normal=0x7f0b002d;
		public static final int press=0x7f0b002f;
		public static final int pull_refresh_bg_color=0x7f0b0031;
		public static final int selected=0x7f0b0053;
		public static final int selector_bg_color=0x7f0b0054;
		public static final int selector_cancel_color=0x7f0b0055;
		public static final int selector_done_color=0x7f0b0056;
		public static final int selector_pop_bg=0x7f0b0057;
		public static final int selector_title_bg_color=0x7f0b0058;
		public static final int selector_title_color=0x7f0b0059;
		public static final int selector_title_hint_color=0x7f0b005a;
		public static final int simple_dialog_button_color=0x7f0b005d;
		public static final int simple_dialog_line_color=0x7f0b005e;
		public static final int simple_dialog_message_color=0x7f0b005f;
		public static final int simple_dialog_title_color=0x7f0b0060;
		public static final int simple_dialog_title_gb_color=0x7f0b0061;
		public static final int title_bar_bg_color=0x7f0b0069;
		public static final int title_bar_line_color=0x7f0b006a;
		public static final int white=0x7f0b0070;
		public static final int title_color=0x7f0b006b;

		
	}
	public static final class anim {
		public static final int activity_no_anim=0x7f040000;
		public static final int activity_push_down_out=0x7f040001;
		public static final int activity_push_up_in=0x7f040002;
		public static final int activity_scale_in=0x7f040003;
		public static final int activity_scale_out=0x7f040004;
		public static final int activity_slide_in_right=0x7f040005;
		public static final int activity_slide_out_right=0x7f040006;
		public static final int decelerate_cubic=0x7f040008;
		public static final int filter_menu_fade_in=0x7f040009;
		public static final int filter_menu_fade_in2=0x7f04000a;
		public static final int filter_menu_fade_out=0x7f04000b;
		public static final int filter_menu_fade_out2=0x7f04000c;
		public static final int pop_selector_in=0x7f04000e;
		public static final int pop_selector_out=0x7f04000f;

		
	}
	public static final class drawable {
		public static final int ab=0x7f020000;
		public static final int btn_unfold_normal=0x7f020014;
		public static final int btn_unfold_selected=0x7f020015;
		public static final int cancel_button_background_selector=0x7f02001b;
		public static final int confirm_button_background_selector=0x7f02001f;
		public static final int dialog_bg_body=0x7f020029;
		public static final int dialog_bg_left_button=0x7f02002a;
		public static final int dialog_bg_left_button_normal=0x7f02002b;
		public static final int dialog_bg_left_button_pressed=0x7f02002c;
		public static final int dialog_bg_one_button=0x7f02002d;
		public static final int dialog_bg_one_button_normal=0x7f02002e;
		public static final int dialog_bg_one_button_pressed=0x7f02002f;
		public static final int dialog_bg_right_button=0x7f020030;
		public static final int dialog_bg_right_button_normal=0x7f020031;
		public static final int dialog_bg_right_button_pressed=0x7f020032;
		//　dialog标题背景
		public static final int dialog_bg_title=0x7f020033;
		public static final int filter_menu_bottom_icon=0x7f020044;
		public static final int filter_menu_listview_item_color_selector=0x7f020045;
		public static final int filtermenu_bg=0x7f020046;
		public static final int filtermenu_divider_line=0x7f020047;
		public static final int filtermenu_listview_item_checkbox_selector=0x7f020048;
		public static final int filtermenu_normal=0x7f020049;
		public static final int filtermenu_press=0x7f02004a;
		//返回按钮
		public static final int ic_back=0x7f02004e;
		public static final int ic_back_normal=0x7f02004f;
		public static final int ic_back_press=0x7f020050;
		public static final int ic_launcher=0x7f020051;
		public static final int ico_select_check=0x7f02005c;
		public static final int ico_select_check_normal=0x7f02005d;
		public static final int load_failed=0x7f02007c;
		public static final int load_failed_icon=0x7f02007d;
		public static final int loading=0x7f02007e;
		public static final int no_data=0x7f020091;
		//　默认无网络展示页
		public static final int no_signal=0x7f020092;
		public static final int progress_bg_horizontal=0x7f020097;
		//　扫描界面的二维码的背景
		public static final int qr_code_bg=0x7f020098;
		//　二维码扫描的条栏
		public static final int scan_line=0x7f020142;
		//　背景阴影
		public static final int shadow=0x7f020149;
		public static final int simple_dialog_bottomimg_bg=0x7f02014b;
		public static final int simple_dialog_topimg_cancellations=0x7f02014c;
		public static final int simple_dialog_topimg_city_change=0x7f02014d;
		public static final int simple_dialog_topimg_clear_expired_favorites=0x7f02014e;
		public static final int simple_dialog_topimg_codes=0x7f02014f;
		public static final int simple_dialog_topimg_common=0x7f020150;
		public static final int simple_dialog_topimg_contact_business=0x7f020151;
		public static final int simple_dialog_topimg_customer_service=0x7f020152;
		public static final int simple_dialog_topimg_failed=0x7f020153;
		public static final int simple_dialog_topimg_sign_out=0x7f020154;
		public static final int simple_dialog_topimg_success=0x7f020155;
		public static final int simple_dialog_topimg_unsaved_resume=0x7f020156;
		//　picker选择滚轮
		public static final int wheel_bg=0x7f0201de;
		public static final int wheel_val=0x7f0201df;
		
	}
	public static final class styleable
	{
		public static final int[] CountButton={0x7f010005, 0x7f010006,  0x7f010007, 0x7f010008};

		public static final int CountButton_CountTextSize=0;
		public static final int CountButton_CountTextColor=1;
		public static final int CountButton_CountFrom=2;
		public static final int CountButton_CountTo=3;
		public static final int[] popupbtn={0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011};
		public static final int popupbtn_normalBg=0;
		public static final int popupbtn_pressBg=1;
		public static final int popupbtn_normalIcon=2;
		public static final int popupbtn_pressIcon=3;
	}


}
