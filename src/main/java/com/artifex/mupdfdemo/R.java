package com.artifex.mupdfdemo;

public final class R {

	public static final class animator {
		public static final int info=0x7f060000;
	}
	public static final class attr {
		public static final int dividerWidth=0x7f01003c;
	}
	public static final class color {
		public static final int busy_indicator=0x7f0e0014;
		public static final int button_normal=0x7f0e0017;
		public static final int button_pressed=0x7f0e0018;
		public static final int canvas=0x7f0e0019;
		public static final int page_indicator=0x7f0e0044;
		public static final int seek_progress=0x7f0e0059;
		public static final int seek_thumb=0x7f0e005a;
		public static final int text_border_focused=0x7f0e005f;
		public static final int text_border_normal=0x7f0e0060;
		public static final int text_border_pressed=0x7f0e0061;
		public static final int text_normal=0x7f0e0062;
		public static final int text_pressed=0x7f0e0063;
		public static final int toolbar=0x7f0e0064;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f0b0012;
		public static final int activity_vertical_margin=0x7f0b0045;
	}
	public static final class drawable {
		public static final int button=0x7f020053;
		public static final int busy=0x7f020052;
		public static final int darkdenim3=0x7f020089;
		public static final int ic_annot=0x7f020090;
		public static final int ic_annotation=0x7f020091;
		public static final int ic_arrow_left=0x7f020092;
		public static final int ic_arrow_right=0x7f020093;
		public static final int ic_arrow_up=0x7f020094;
		public static final int ic_cancel=0x7f020096;
		public static final int ic_check=0x7f02009f;
		public static final int ic_clipboard=0x7f0200a0;
		public static final int ic_dir=0x7f0200a2;
		public static final int ic_doc=0x7f0200a3;
		public static final int ic_highlight=0x7f0200a5;
		public static final int ic_link=0x7f0200a6;
		public static final int ic_list=0x7f0200a7;
		public static final int ic_magnifying_glass=0x7f0200a8;
		public static final int ic_more=0x7f0200b1;
		public static final int ic_pen=0x7f0200b5;
		public static final int ic_print=0x7f0200bc;
		public static final int ic_proof=0x7f0200bd;
		public static final int ic_reflow=0x7f0200be;
		public static final int ic_select=0x7f0200bf;
		public static final int ic_sep=0x7f0200c0;
		public static final int ic_share=0x7f0200c3;
		public static final int ic_sharebtn=0x7f0200c4;
		public static final int ic_strike=0x7f0200c5;
		public static final int ic_trash=0x7f0200c6;
		public static final int ic_underline=0x7f0200c7;
		public static final int ic_updir=0x7f0200c8;
		public static final int icon=0x7f0200c9;
		public static final int page_num=0x7f0200dc;
		public static final int search=0x7f0200e5;
		public static final int seek_progress=0x7f0200e6;
		public static final int seek_thumb=0x7f0200e7;
		public static final int tiled_background=0x7f0200f8;
	}
	public static final class id {
		public static final int acceptButton=0x7f0f00cf;
		public static final int annotType=0x7f0f00ce;
		public static final int cancelAcceptButton=0x7f0f00cd;
		public static final int cancelAnnotButton=0x7f0f00bd;
		public static final int cancelDeleteButton=0x7f0f00c3;
		public static final int cancelMoreButton=0x7f0f00c7;
		public static final int cancelSearch=0x7f0f00b8;
		public static final int copyTextButton=0x7f0f00ca;
		public static final int deleteButton=0x7f0f00c5;
		public static final int deleteLabel=0x7f0f00c4;
		public static final int docNameText=0x7f0f00b0;
		public static final int editAnnotButton=0x7f0f00cb;
		public static final int highlightButton=0x7f0f00be;
		public static final int icon=0x7f0f0064;
		public static final int info=0x7f0f00d3;
		public static final int inkButton=0x7f0f00c1;
		public static final int linkButton=0x7f0f00b1;
		public static final int lowerButtons=0x7f0f00d0;
		public static final int moreButton=0x7f0f00b6;
		public static final int name=0x7f0f00f7;
		public static final int outlineButton=0x7f0f00b4;
		public static final int page=0x7f0f00f6;
		public static final int pageNumber=0x7f0f00d2;
		public static final int pageSlider=0x7f0f00d1;
		public static final int printButton=0x7f0f00c9;
		public static final int proofButton=0x7f0f00c8;
		public static final int reflowButton=0x7f0f00b3;
		public static final int searchBack=0x7f0f00ba;
		public static final int searchButton=0x7f0f00b5;
		public static final int searchForward=0x7f0f00bb;
		public static final int searchText=0x7f0f00b9;
		public static final int sepsButton=0x7f0f00b2;
		public static final int strikeOutButton=0x7f0f00c0;
		public static final int switcher=0x7f0f00ae;
		public static final int title=0x7f0f0065;
		public static final int topBar0Main=0x7f0f00af;
		public static final int topBar1Search=0x7f0f00b7;
		public static final int topBar2Annot=0x7f0f00bc;
		public static final int topBar3Delete=0x7f0f00c2;
		public static final int topBar4More=0x7f0f00c6;
		public static final int topBar5Accept=0x7f0f00cc;
		public static final int underlineButton=0x7f0f00bf;
		public static final int webview=0x7f0f0100;
	}
	public static final class layout {
		public static final int buttons=0x7f040026;
		public static final int main=0x7f04002d;
		public static final int outline_entry=0x7f040039;
		public static final int picker_entry=0x7f04003a;
		public static final int print_dialog=0x7f04003f;
		public static final int textentry=0x7f04004b;
	}
	public static final class string {
		public static final int accept=0x7f090043;
		public static final int app_name=0x7f090045;
		public static final int cancel=0x7f090049;
		public static final int cannot_open_buffer=0x7f09004a;
		public static final int cannot_open_document=0x7f09004b;
		public static final int cannot_open_document_Reason=0x7f09004c;
		public static final int cannot_open_file_Path=0x7f09004d;
		public static final int choose_value=0x7f090052;
		public static final int copied_to_clipboard=0x7f090062;
		public static final int copy=0x7f090063;
		public static final int copy_text=0x7f090064;
		public static final int copy_text_to_the_clipboard=0x7f090065;
		public static final int delete=0x7f090069;
		public static final int dismiss=0x7f09006b;
		public static final int document_has_changes_save_them_=0x7f09006c;
		public static final int draw_annotation=0x7f09006d;
		public static final int edit_annotations=0x7f09006e;
		public static final int enter_password=0x7f09006f;
		public static final int entering_reflow_mode=0x7f090070;
		public static final int fill_out_text_field=0x7f090071;
		public static final int format_currently_not_supported=0x7f090072;
		public static final int highlight=0x7f090074;
		public static final int ink=0x7f090084;
		public static final int leaving_reflow_mode=0x7f09008d;
		public static final int more=0x7f09008e;
		public static final int no=0x7f09008f;
		public static final int no_further_occurrences_found=0x7f090090;
		public static final int no_media_hint=0x7f090091;
		public static final int no_media_warning=0x7f090092;
		public static final int no_text_selected=0x7f090093;
		public static final int not_supported=0x7f090094;
		public static final int nothing_to_save=0x7f090095;
		public static final int okay=0x7f090096;
		public static final int outline_title=0x7f090097;
		public static final int parent_directory=0x7f090098;
		public static final int picker_title_App_Ver_Dir=0x7f09009a;
		public static final int print=0x7f09009b;
		public static final int print_failed=0x7f09009c;
		public static final int proof=0x7f09009d;
		public static final int save=0x7f09009e;
		public static final int search=0x7f09009f;
		public static final int search_backwards=0x7f0900a1;
		public static final int search_document=0x7f0900a2;
		public static final int search_forwards=0x7f0900a4;
		public static final int searching_=0x7f0900a7;
		public static final int select=0x7f0900a8;
		public static final int select_text=0x7f0900a9;
		public static final int separation=0x7f0900aa;
		public static final int strike_out=0x7f0900ad;
		public static final int text_not_found=0x7f0900b0;
		public static final int toggle_links=0x7f0900b9;
		public static final int toggle_reflow_mode=0x7f0900ba;
		public static final int underline=0x7f0900bb;
		public static final int version=0x7f0900bc;
		public static final int yes=0x7f0900bd;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f0c0089;
		public static final int TextViewBold=0x7f0c00eb;
	}
	public static final class styleable {
		public static final int[] HorizontalListView={0x10100e0, 0x1010129, 0x10103a5, 0x7f01003c};
		public static final int HorizontalListView_android_divider=1;
		public static final int HorizontalListView_android_fadingEdgeLength=0;
		public static final int HorizontalListView_android_requiresFadingEdge=2;
		public static final int HorizontalListView_dividerWidth=3;
	}
}
