/*
 * Maps each identifier name to a fixed int, as public static final int fields of one class. There
 * are no methods, no state that changes, and no order in which anything must be called. The values
 * start at 0x7f0a0000 and go up by one from each field to the next. The fields are laid out in the
 * order their names sort by character code: names that start with uppercase letters come first,
 * then names that start with an underscore, then names that start with a lowercase letter. Each
 * field is a compile-time constant, so code in other classes that reads one has the number itself
 * compiled in.
 */
package com.zenmerex.moxie;

/**
 * The class only holds constants. Because each field is static, final and set from a literal, Java
 * treats it as a constant variable. That means it can be used as a case label in a switch or in
 * other constant expressions. It also means a class that reads one keeps the literal it was
 * compiled with: if a value here changes, every class that reads that field must be recompiled to
 * see the new number.
 */
public final class R$id {
  /**
   * This is the first and lowest value. 0x7f0a0000 is 2131361792 in decimal, and every value in
   * the class lies between this and the last one, so all of them fit in a positive int.
   */
  public static final int ALT = 0x7f0a0000;

  /**
   * BOTTOM_END sorts before BOTTOM_START because at the first position where they differ, 'E' has
   * a lower character code than 'S'. So BOTTOM_END gets 0x7f0a0001 and BOTTOM_START gets
   * 0x7f0a0002.
   */
  public static final int BOTTOM_END = 0x7f0a0001;

  public static final int BOTTOM_START = 0x7f0a0002;

  public static final int CTRL = 0x7f0a0003;

  public static final int FUNCTION = 0x7f0a0004;

  public static final int META = 0x7f0a0005;

  public static final int NO_DEBUG = 0x7f0a0006;

  public static final int SHIFT = 0x7f0a0007;

  /**
   * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS share the prefix SHOW_ and are ordered by the next
   * letters. 'A' comes before 'P'. Between PATH and PROGRESS, 'A' comes before 'R'. That gives the
   * values 0x7f0a0008, 0x7f0a0009 and 0x7f0a000a.
   */
  public static final int SHOW_ALL = 0x7f0a0008;

  public static final int SHOW_PATH = 0x7f0a0009;

  public static final int SHOW_PROGRESS = 0x7f0a000a;

  public static final int SYM = 0x7f0a000b;

  public static final int TOP_END = 0x7f0a000c;

  public static final int TOP_START = 0x7f0a000d;

  /**
   * TableLayout1 comes after TOP_START even though both start with 'T'. The second characters
   * decide the order: 'O' is 0x4F and 'a' is 0x61, so the all-uppercase name sorts first and
   * TableLayout1 gets 0x7f0a000e.
   */
  public static final int TableLayout1 = 0x7f0a000e;

  /**
   * The names that start with two underscores sit between the uppercase names and the lowercase
   * names, because '_' is 0x5F: above 'T' (0x54) and below 'a' (0x61). Within the group, the part
   * after the shared __arcore_ prefix decides the order (cancel, continue, message), which gives
   * 0x7f0a000f, 0x7f0a0010 and 0x7f0a0011.
   */
  public static final int __arcore_cancelButton = 0x7f0a000f;

  public static final int __arcore_continueButton = 0x7f0a0010;

  public static final int __arcore_messageText = 0x7f0a0011;

  /**
   * This is the first name that starts with a lowercase letter. Every field from here to the end
   * of the class starts with a lowercase letter, and the values keep counting up from 0x7f0a0012.
   */
  public static final int accelerate = 0x7f0a0012;

  public static final int accessibility_action_clickable_span = 0x7f0a0013;

  /**
   * The numbered accessibility_custom_action_ names are sorted as text, not as numbers. Here _0
   * gets 0x7f0a0014 and _1 gets 0x7f0a0015.
   */
  public static final int accessibility_custom_action_0 = 0x7f0a0014;

  public static final int accessibility_custom_action_1 = 0x7f0a0015;

  /**
   * _10 comes right after _1, not after _9. Compared character by character, "1" is a prefix of
   * "10", so the shorter name _1 sorts first. That puts _10 through _19 at 0x7f0a0016 to
   * 0x7f0a001f, before _2.
   */
  public static final int accessibility_custom_action_10 = 0x7f0a0016;

  public static final int accessibility_custom_action_11 = 0x7f0a0017;

  public static final int accessibility_custom_action_12 = 0x7f0a0018;

  public static final int accessibility_custom_action_13 = 0x7f0a0019;

  public static final int accessibility_custom_action_14 = 0x7f0a001a;

  public static final int accessibility_custom_action_15 = 0x7f0a001b;

  public static final int accessibility_custom_action_16 = 0x7f0a001c;

  public static final int accessibility_custom_action_17 = 0x7f0a001d;

  public static final int accessibility_custom_action_18 = 0x7f0a001e;

  public static final int accessibility_custom_action_19 = 0x7f0a001f;

  /**
   * _2 gets 0x7f0a0020 only after all ten names from _10 to _19. The third character of the suffix
   * decides it: '2' (0x32) is compared with the '1' that starts each of those names.
   */
  public static final int accessibility_custom_action_2 = 0x7f0a0020;

  public static final int accessibility_custom_action_20 = 0x7f0a0021;

  public static final int accessibility_custom_action_21 = 0x7f0a0022;

  public static final int accessibility_custom_action_22 = 0x7f0a0023;

  public static final int accessibility_custom_action_23 = 0x7f0a0024;

  public static final int accessibility_custom_action_24 = 0x7f0a0025;

  public static final int accessibility_custom_action_25 = 0x7f0a0026;

  public static final int accessibility_custom_action_26 = 0x7f0a0027;

  public static final int accessibility_custom_action_27 = 0x7f0a0028;

  public static final int accessibility_custom_action_28 = 0x7f0a0029;

  public static final int accessibility_custom_action_29 = 0x7f0a002a;

  /**
   * _3 follows _29 with 0x7f0a002b, and the same text ordering puts _30 and _31 right after it, at
   * 0x7f0a002c and 0x7f0a002d.
   */
  public static final int accessibility_custom_action_3 = 0x7f0a002b;

  public static final int accessibility_custom_action_30 = 0x7f0a002c;

  public static final int accessibility_custom_action_31 = 0x7f0a002d;

  /**
   * _4 through _9 have single-digit suffixes that no other name extends, so they run in plain
   * numeric order from 0x7f0a002e up to 0x7f0a0033.
   */
  public static final int accessibility_custom_action_4 = 0x7f0a002e;

  public static final int accessibility_custom_action_5 = 0x7f0a002f;

  public static final int accessibility_custom_action_6 = 0x7f0a0030;

  public static final int accessibility_custom_action_7 = 0x7f0a0031;

  public static final int accessibility_custom_action_8 = 0x7f0a0032;

  public static final int accessibility_custom_action_9 = 0x7f0a0033;

  /**
   * action comes before actionPanel because it is a prefix of it. actionPanel (0x7f0a0035) comes
   * before the action_bar names because 'P' (0x50) is below '_' (0x5F).
   */
  public static final int action = 0x7f0a0034;

  public static final int actionPanel = 0x7f0a0035;

  /**
   * The action_bar names are ordered by what follows the shared prefix. action_bar itself is
   * shortest, so it comes first at 0x7f0a0036. After it come _activity_content, _container, _root,
   * _spinner, _subtitle and _title, in letter order.
   */
  public static final int action_bar = 0x7f0a0036;

  public static final int action_bar_activity_content = 0x7f0a0037;

  public static final int action_bar_container = 0x7f0a0038;

  public static final int action_bar_root = 0x7f0a0039;

  public static final int action_bar_spinner = 0x7f0a003a;

  public static final int action_bar_subtitle = 0x7f0a003b;

  public static final int action_bar_title = 0x7f0a003c;

  public static final int action_container = 0x7f0a003d;

  public static final int action_context_bar = 0x7f0a003e;

  public static final int action_divider = 0x7f0a003f;

  public static final int action_image = 0x7f0a0040;

  public static final int action_menu_divider = 0x7f0a0041;

  public static final int action_menu_presenter = 0x7f0a0042;

  public static final int action_mode_bar = 0x7f0a0043;

  public static final int action_mode_bar_stub = 0x7f0a0044;

  public static final int action_mode_close_button = 0x7f0a0045;

  public static final int action_text = 0x7f0a0046;

  /**
   * actions comes after every action_ name because at the seventh character 's' (0x73) is higher
   * than '_' (0x5F). So it takes 0x7f0a0047, right after action_text at 0x7f0a0046.
   */
  public static final int actions = 0x7f0a0047;

  public static final int activity_chooser_view_content = 0x7f0a0048;

  public static final int activity_coordinatorLayout = 0x7f0a0049;

  public static final int activity_view_appbar = 0x7f0a004a;

  public static final int activity_view_toolbar = 0x7f0a004b;

  public static final int adContainer = 0x7f0a004c;

  public static final int add = 0x7f0a004d;

  public static final int addMakeupLayout = 0x7f0a004e;

  public static final int additionDivider = 0x7f0a004f;

  public static final int agreeTv = 0x7f0a0050;

  public static final int agreementLayout = 0x7f0a0051;

  public static final int alertTitle = 0x7f0a0052;

  public static final int aligned = 0x7f0a0053;

  public static final int all = 0x7f0a0054;

  public static final int allClothPanel = 0x7f0a0055;

  public static final int allTv = 0x7f0a0056;

  public static final int allsize_textview = 0x7f0a0057;

  public static final int always = 0x7f0a0058;

  public static final int android = 0x7f0a0059;

  public static final int animateToEnd = 0x7f0a005a;

  public static final int animateToStart = 0x7f0a005b;

  public static final int appBarLayout = 0x7f0a005c;

  public static final int appsize_textview = 0x7f0a005d;

  public static final int arc = 0x7f0a005e;

  public static final int asConfigured = 0x7f0a005f;

  public static final int async = 0x7f0a0060;

  public static final int authImg = 0x7f0a0061;

  public static final int authorView = 0x7f0a0062;

  public static final int auto = 0x7f0a0063;

  public static final int autoComplete = 0x7f0a0064;

  public static final int autoCompleteToEnd = 0x7f0a0065;

  public static final int autoCompleteToStart = 0x7f0a0066;

  public static final int backImg = 0x7f0a0067;

  public static final int bannerViewPager = 0x7f0a0068;

  public static final int barrier = 0x7f0a0069;

  public static final int baseline = 0x7f0a006a;

  public static final int beautyCategoryRv = 0x7f0a006b;

  public static final int beautyFacePanel = 0x7f0a006c;

  public static final int beautyImg = 0x7f0a006d;

  public static final int beautyLayout = 0x7f0a006e;

  public static final int beautyRvContainer = 0x7f0a006f;

  public static final int beautyTv = 0x7f0a0070;

  public static final int beginOnFirstDraw = 0x7f0a0071;

  public static final int beginning = 0x7f0a0072;

  public static final int behaviorLayout = 0x7f0a0073;

  public static final int bgView = 0x7f0a0074;

  public static final int blocking = 0x7f0a0075;

  public static final int blurModePanel = 0x7f0a0076;

  public static final int blurSlidePanel = 0x7f0a0077;

  public static final int bodyImg = 0x7f0a0078;

  public static final int border = 0x7f0a0079;

  public static final int bottom = 0x7f0a007a;

  public static final int bottomLayout = 0x7f0a007b;

  public static final int bottomSheet = 0x7f0a007c;

  public static final int bottom_tip = 0x7f0a007d;

  public static final int bounce = 0x7f0a007e;

  public static final int btmActionLayout = 0x7f0a007f;

  public static final int btnAllRight = 0x7f0a0080;

  public static final int btnClear = 0x7f0a0081;

  public static final int btnConfirm = 0x7f0a0082;

  public static final int btnPublishNow = 0x7f0a0083;

  public static final int btnStart = 0x7f0a0084;

  public static final int btnUseNow = 0x7f0a0085;

  public static final int btnVerificationAction = 0x7f0a0086;

  public static final int buttonPanel = 0x7f0a0087;

  public static final int buyerCountTv = 0x7f0a0088;

  public static final int cancelTv = 0x7f0a0089;

  public static final int cancel_bg = 0x7f0a008a;

  public static final int cancel_button = 0x7f0a008b;

  public static final int cancel_imageview = 0x7f0a008c;

  public static final int cardDetailDescTv = 0x7f0a008d;

  public static final int cardDetailTimeTv = 0x7f0a008e;

  public static final int cardDetailTitleTv = 0x7f0a008f;

  public static final int cardImg = 0x7f0a0090;

  public static final int cardImgLayout = 0x7f0a0091;

  public static final int cardPreImg = 0x7f0a0092;

  public static final int cardShowCountLayout = 0x7f0a0093;

  public static final int cardShowCountTv = 0x7f0a0094;

  public static final int cardShowImg = 0x7f0a0095;

  public static final int cardShowTitleLayout = 0x7f0a0096;

  public static final int card_item_pos_tag = 0x7f0a0097;

  public static final int cellContainLayout = 0x7f0a0098;

  public static final int center = 0x7f0a0099;

  public static final int centerBottom = 0x7f0a009a;

  public static final int centerBottomCrop = 0x7f0a009b;

  public static final int centerCrop = 0x7f0a009c;

  public static final int centerInside = 0x7f0a009d;

  public static final int centerTop = 0x7f0a009e;

  public static final int centerTopCrop = 0x7f0a009f;

  public static final int center_horizontal = 0x7f0a00a0;

  public static final int center_vertical = 0x7f0a00a1;

  public static final int chain = 0x7f0a00a2;

  public static final int chains = 0x7f0a00a3;

  public static final int channel_list_layout = 0x7f0a00a4;

  /**
   * checkBox and checkbox differ only in the case of one letter, but they are separate fields with
   * separate values. 'B' (0x42) sorts below 'b' (0x62), so checkBox gets 0x7f0a00a5.
   * checkBoxLayout (0x7f0a00a6) also comes before checkbox.
   */
  public static final int checkBox = 0x7f0a00a5;

  public static final int checkBoxLayout = 0x7f0a00a6;

  /**
   * checkbox takes 0x7f0a00a7. Reading checkBox (0x7f0a00a5) in place of this field gives a
   * different number.
   */
  public static final int checkbox = 0x7f0a00a7;

  public static final int checked = 0x7f0a00a8;

  public static final int chip = 0x7f0a00a9;

  /**
   * chip is a prefix of chip1, chip2 and chip3, so it comes first at 0x7f0a00a9. The numbered
   * names follow at 0x7f0a00aa to 0x7f0a00ac, and chip_group comes after them because '_' is
   * higher than any digit.
   */
  public static final int chip1 = 0x7f0a00aa;

  public static final int chip2 = 0x7f0a00ab;

  public static final int chip3 = 0x7f0a00ac;

  public static final int chip_group = 0x7f0a00ad;

  public static final int chronometer = 0x7f0a00ae;

  public static final int circle_center = 0x7f0a00af;

  public static final int clear = 0x7f0a00b0;

  public static final int clear_text = 0x7f0a00b1;

  public static final int click = 0x7f0a00b2;

  public static final int clip_horizontal = 0x7f0a00b3;

  public static final int clip_vertical = 0x7f0a00b4;

  public static final int clockwise = 0x7f0a00b5;

  public static final int closeImg = 0x7f0a00b6;

  public static final int clothesImageViewPager = 0x7f0a00b7;

  public static final int clothesImgProgess = 0x7f0a00b8;

  public static final int clothesPanel = 0x7f0a00b9;

  public static final int clothesShowCount = 0x7f0a00ba;

  public static final int clothesTabLayout = 0x7f0a00bb;

  public static final int clothesTv = 0x7f0a00bc;

  public static final int collapseActionView = 0x7f0a00bd;

  /**
   * collapsingToolbarLayout and collapsing_toolbar_layout are two separate fields. At the eleventh
   * character, 'T' (0x54) is below '_' (0x5F), so this one gets 0x7f0a00be and the underscore form
   * gets 0x7f0a00bf.
   */
  public static final int collapsingToolbarLayout = 0x7f0a00be;

  public static final int collapsing_toolbar_layout = 0x7f0a00bf;

  public static final int collectImg = 0x7f0a00c0;

  public static final int collectLayout = 0x7f0a00c1;

  public static final int collectTv = 0x7f0a00c2;

  public static final int collectionLayout = 0x7f0a00c3;

  public static final int commentAvatarImg = 0x7f0a00c4;

  public static final int commentContent = 0x7f0a00c5;

  public static final int commentContentLayout = 0x7f0a00c6;

  public static final int commentCountTv = 0x7f0a00c7;

  public static final int commentDescTv = 0x7f0a00c8;

  public static final int commentDetailTitleTv = 0x7f0a00c9;

  public static final int commentImg = 0x7f0a00ca;

  public static final int commentLayout = 0x7f0a00cb;

  public static final int commentLikeCountTv = 0x7f0a00cc;

  public static final int commentLikeImg = 0x7f0a00cd;

  public static final int commentLikeLayout = 0x7f0a00ce;

  public static final int commentNameTv = 0x7f0a00cf;

  public static final int commentTimeTv = 0x7f0a00d0;

  public static final int commentTitleTv = 0x7f0a00d1;

  public static final int commentTv = 0x7f0a00d2;

  public static final int commentUserNameTv = 0x7f0a00d3;

  public static final int confirmTv = 0x7f0a00d4;

  public static final int confirm_button = 0x7f0a00d5;

  public static final int container = 0x7f0a00d6;

  public static final int content = 0x7f0a00d7;

  public static final int contentPanel = 0x7f0a00d8;

  public static final int content_layout = 0x7f0a00d9;

  public static final int content_textview = 0x7f0a00da;

  public static final int contiguous = 0x7f0a00db;

  public static final int coordinator = 0x7f0a00dc;

  public static final int cos = 0x7f0a00dd;

  public static final int counterclockwise = 0x7f0a00de;

  public static final int cover = 0x7f0a00df;

  public static final int coverContainer = 0x7f0a00e0;

  public static final int createRoleTv = 0x7f0a00e1;

  public static final int cropContainer = 0x7f0a00e2;

  public static final int cropImageView = 0x7f0a00e3;

  public static final int cropOption = 0x7f0a00e4;

  public static final int crop_image = 0x7f0a00e5;

  public static final int crop_image_menu_crop = 0x7f0a00e6;

  public static final int crop_overlay = 0x7f0a00e7;

  public static final int crop_progress = 0x7f0a00e8;

  public static final int curEncodeWayTv = 0x7f0a00e9;

  public static final int custom = 0x7f0a00ea;

  public static final int customPanel = 0x7f0a00eb;

  public static final int custom_toast_container = 0x7f0a00ec;

  public static final int cut = 0x7f0a00ed;

  public static final int cvLiquefactionPreview = 0x7f0a00ee;

  public static final int cvTarget = 0x7f0a00ef;

  public static final int date_picker_actions = 0x7f0a00f0;

  public static final int decelerate = 0x7f0a00f1;

  public static final int decelerateAndComplete = 0x7f0a00f2;

  public static final int decor_content_parent = 0x7f0a00f3;

  public static final int default_activity_button = 0x7f0a00f4;

  public static final int default_empty_holder_title = 0x7f0a00f5;

  public static final int deltaRelative = 0x7f0a00f6;

  public static final int desLayout = 0x7f0a00f7;

  public static final int descLayout = 0x7f0a00f8;

  public static final int descTv = 0x7f0a00f9;

  public static final int design_bottom_sheet = 0x7f0a00fa;

  public static final int design_menu_item_action_area = 0x7f0a00fb;

  public static final int design_menu_item_action_area_stub = 0x7f0a00fc;

  public static final int design_menu_item_text = 0x7f0a00fd;

  public static final int design_navigation_view = 0x7f0a00fe;

  public static final int design_top_sheet = 0x7f0a00ff;

  /**
   * deviceShareImg follows design_top_sheet (0x7f0a00ff). Adding one carries into the next byte,
   * which gives 0x7f0a0100: the sequence simply continues past a round hex boundary.
   */
  public static final int deviceShareImg = 0x7f0a0100;

  public static final int dialog_button = 0x7f0a0101;

  public static final int dialog_sheet_close = 0x7f0a0102;

  public static final int dialog_sheet_recyclerview = 0x7f0a0103;

  public static final int dimensions = 0x7f0a0104;

  public static final int dirAnchor = 0x7f0a0105;

  public static final int direct = 0x7f0a0106;

  public static final int directionImg = 0x7f0a0107;

  public static final int directory_cover = 0x7f0a0108;

  public static final int diretory_name = 0x7f0a0109;

  public static final int disAgreeTv = 0x7f0a010a;

  public static final int disableHome = 0x7f0a010b;

  public static final int disablePostScroll = 0x7f0a010c;

  public static final int disableScroll = 0x7f0a010d;

  public static final int disjoint = 0x7f0a010e;

  public static final int divider = 0x7f0a010f;

  public static final int dotBgView = 0x7f0a0110;

  public static final int dotView = 0x7f0a0111;

  public static final int download_info_progress = 0x7f0a0112;

  public static final int dragDown = 0x7f0a0113;

  public static final int dragEnd = 0x7f0a0114;

  public static final int dragLeft = 0x7f0a0115;

  public static final int dragRight = 0x7f0a0116;

  public static final int dragStart = 0x7f0a0117;

  public static final int dragUp = 0x7f0a0118;

  public static final int dressHomeImg = 0x7f0a0119;

  public static final int dressingLayout = 0x7f0a011a;

  public static final int dropdown_menu = 0x7f0a011b;

  public static final int easeIn = 0x7f0a011c;

  public static final int easeInOut = 0x7f0a011d;

  public static final int easeOut = 0x7f0a011e;

  public static final int editPlayVideoTv = 0x7f0a011f;

  public static final int editTextSearch = 0x7f0a0120;

  public static final int edit_query = 0x7f0a0121;

  public static final int editorContentStub = 0x7f0a0122;

  public static final int editorContrastDivider = 0x7f0a0123;

  public static final int effectListPanel = 0x7f0a0124;

  public static final int effectPanelBg = 0x7f0a0125;

  public static final int elastic = 0x7f0a0126;

  public static final int emptyImg = 0x7f0a0127;

  public static final int emptyTv = 0x7f0a0128;

  public static final int emptyViewStub = 0x7f0a0129;

  public static final int empty_tip = 0x7f0a012a;

  /**
   * empty_view is a prefix of empty_view2, so it gets 0x7f0a012b and empty_view2 gets 0x7f0a012c.
   * The same rule then places empty_view_stub and empty_view_stub2 at 0x7f0a012d and 0x7f0a012e.
   */
  public static final int empty_view = 0x7f0a012b;

  public static final int empty_view2 = 0x7f0a012c;

  public static final int empty_view_stub = 0x7f0a012d;

  public static final int empty_view_stub2 = 0x7f0a012e;

  public static final int enable_service_text = 0x7f0a012f;

  public static final int encodeLogTv = 0x7f0a0130;

  public static final int end = 0x7f0a0131;

  public static final int endInside = 0x7f0a0132;

  public static final int endToStart = 0x7f0a0133;

  public static final int enterAlways = 0x7f0a0134;

  public static final int enterAlwaysCollapsed = 0x7f0a0135;

  /**
   * etCode through etUserName, whose third character is an uppercase letter, all come before
   * et_code and et_phone, because every uppercase letter sorts below '_'. So etCode is 0x7f0a0136,
   * while et_code is 0x7f0a013c.
   */
  public static final int etCode = 0x7f0a0136;

  public static final int etContent = 0x7f0a0137;

  public static final int etPersonDesc = 0x7f0a0138;

  public static final int etPhone = 0x7f0a0139;

  public static final int etTitle = 0x7f0a013a;

  public static final int etUserName = 0x7f0a013b;

  /**
   * et_code (0x7f0a013c) is a different field from etCode (0x7f0a0136). The same goes for et_phone
   * (0x7f0a013d) and etPhone (0x7f0a0139). Each pair has two values.
   */
  public static final int et_code = 0x7f0a013c;

  public static final int et_phone = 0x7f0a013d;

  public static final int exitUntilCollapsed = 0x7f0a013e;

  public static final int expand_activities_button = 0x7f0a013f;

  public static final int expanded_menu = 0x7f0a0140;

  public static final int faceImg = 0x7f0a0141;

  public static final int fade = 0x7f0a0142;

  public static final int fanCountTv = 0x7f0a0143;

  public static final int fanLayout = 0x7f0a0144;

  public static final int fgContainer = 0x7f0a0145;

  public static final int fill = 0x7f0a0146;

  public static final int fill_horizontal = 0x7f0a0147;

  public static final int fill_vertical = 0x7f0a0148;

  public static final int filled = 0x7f0a0149;

  public static final int filterNameTv = 0x7f0a014a;

  public static final int filterPanel = 0x7f0a014b;

  public static final int filterScrollView = 0x7f0a014c;

  public static final int filterSlidePanel = 0x7f0a014d;

  public static final int fitCenter = 0x7f0a014e;

  public static final int fitEnd = 0x7f0a014f;

  public static final int fitStart = 0x7f0a0150;

  public static final int fitToContents = 0x7f0a0151;

  public static final int fitXY = 0x7f0a0152;

  public static final int fitting_room_container = 0x7f0a0153;

  public static final int fix_ratio = 0x7f0a0154;

  public static final int fixed = 0x7f0a0155;

  /**
   * The fl names follow the same split. flBack through flOperation come first, at 0x7f0a0156 to
   * 0x7f0a015a. Then come the fl_ names from fl_avatar_layout (0x7f0a015b) to fl_root
   * (0x7f0a015f).
   */
  public static final int flBack = 0x7f0a0156;

  public static final int flContain = 0x7f0a0157;

  public static final int flDes = 0x7f0a0158;

  public static final int flDot = 0x7f0a0159;

  public static final int flOperation = 0x7f0a015a;

  public static final int fl_avatar_layout = 0x7f0a015b;

  public static final int fl_check = 0x7f0a015c;

  public static final int fl_close_layout = 0x7f0a015d;

  public static final int fl_collect = 0x7f0a015e;

  public static final int fl_root = 0x7f0a015f;

  public static final int flashImg = 0x7f0a0160;

  public static final int flip = 0x7f0a0161;

  public static final int floating = 0x7f0a0162;

  public static final int focusView = 0x7f0a0163;

  public static final int followLayout = 0x7f0a0164;

  public static final int followTextView = 0x7f0a0165;

  public static final int followTv = 0x7f0a0166;

  public static final int forever = 0x7f0a0167;

  public static final int fragmentContainer = 0x7f0a0168;

  public static final int fragmentHost = 0x7f0a0169;

  /**
   * fragment_container sorts after fragmentContainer and fragmentHost because '_' is above the
   * uppercase 'C' and 'H'. The result is 0x7f0a0168 for fragmentContainer, then 0x7f0a0169 for
   * fragmentHost, then 0x7f0a016a for fragment_container.
   */
  public static final int fragment_container = 0x7f0a016a;

  public static final int fragment_container_view_tag = 0x7f0a016b;

  public static final int fragment_test = 0x7f0a016c;

  public static final int frontFlashView = 0x7f0a016d;

  public static final int funcSeek = 0x7f0a016e;

  public static final int fusionLoadingView = 0x7f0a016f;

  public static final int galleryImg = 0x7f0a0170;

  public static final int galleryLayout = 0x7f0a0171;

  public static final int galleryTv = 0x7f0a0172;

  public static final int gestureView = 0x7f0a0173;

  public static final int ghost_view = 0x7f0a0174;

  public static final int ghost_view_holder = 0x7f0a0175;

  public static final int gl360Texture = 0x7f0a0176;

  public static final int glImageViewContainer = 0x7f0a0177;

  public static final int glide_custom_view_target_tag = 0x7f0a0178;

  public static final int gone = 0x7f0a0179;

  public static final int gotoCardTv = 0x7f0a017a;

  public static final int graph = 0x7f0a017b;

  public static final int graph_wrap = 0x7f0a017c;

  public static final int group_divider = 0x7f0a017d;

  public static final int groups = 0x7f0a017e;

  public static final int guideline = 0x7f0a017f;

  public static final int hairImg = 0x7f0a0180;

  public static final int hairPanel = 0x7f0a0181;

  public static final int hairTabLayout = 0x7f0a0182;

  public static final int hairTv = 0x7f0a0183;

  public static final int hair_salon_container = 0x7f0a0184;

  public static final int headerBgLayout = 0x7f0a0185;

  public static final int headerItemLayout = 0x7f0a0186;

  public static final int headerLayout = 0x7f0a0187;

  public static final int header_title = 0x7f0a0188;

  public static final int hideable = 0x7f0a0189;

  public static final int high1Progress = 0x7f0a018a;

  public static final int high2Progress = 0x7f0a018b;

  public static final int historyFlowTag = 0x7f0a018c;

  public static final int historyLayout = 0x7f0a018d;

  public static final int historyTitleLayout = 0x7f0a018e;

  public static final int hms_message_text = 0x7f0a018f;

  public static final int hms_progress_bar = 0x7f0a0190;

  public static final int hms_progress_text = 0x7f0a0191;

  public static final int home = 0x7f0a0192;

  public static final int homeAsUp = 0x7f0a0193;

  public static final int homeClothes2DEntryLayout = 0x7f0a0194;

  public static final int homeClothes3DEntryLayout = 0x7f0a0195;

  public static final int homeClothesContentLayout = 0x7f0a0196;

  public static final int homeClothesImageLayout = 0x7f0a0197;

  public static final int homeClothesImageRegionDivedLine = 0x7f0a0198;

  public static final int honorRequest = 0x7f0a0199;

  public static final int horizontal_left = 0x7f0a019a;

  public static final int horizontal_right = 0x7f0a019b;

  public static final int hotCommentLayout = 0x7f0a019c;

  public static final int hotOrderTv = 0x7f0a019d;

  public static final int hotSearchFlowTag = 0x7f0a019e;

  public static final int ic_arrow = 0x7f0a019f;

  public static final int ic_channel_list_back = 0x7f0a01a0;

  public static final int ic_check_status = 0x7f0a01a1;

  public static final int ic_current_pay_channel = 0x7f0a01a2;

  public static final int icon = 0x7f0a01a3;

  public static final int icon_group = 0x7f0a01a4;

  public static final int ifRoom = 0x7f0a01a5;

  public static final int ignore = 0x7f0a01a6;

  public static final int ignoreRequest = 0x7f0a01a7;

  public static final int image = 0x7f0a01a8;

  public static final int imageContainer = 0x7f0a01a9;

  public static final int imageLayout = 0x7f0a01aa;

  public static final int imageViewBg = 0x7f0a01ab;

  public static final int image_container = 0x7f0a01ac;

  public static final int image_count = 0x7f0a01ad;

  public static final int image_movable = 0x7f0a01ae;

  public static final int image_view = 0x7f0a01af;

  /**
   * imageview comes after image_view because at the sixth character 'v' (0x76) is higher than '_'
   * (0x5F). The two names get 0x7f0a01b0 and 0x7f0a01af, and neither can be used in place of the
   * other.
   */
  public static final int imageview = 0x7f0a01b0;

  public static final int imgViewPager = 0x7f0a01b1;

  public static final int indicator = 0x7f0a01b2;

  public static final int info = 0x7f0a01b3;

  public static final int infoLayout = 0x7f0a01b4;

  public static final int inputCountTv = 0x7f0a01b5;

  public static final int inputEditTxt = 0x7f0a01b6;

  public static final int inputLayout = 0x7f0a01b7;

  public static final int invisible = 0x7f0a01b8;

  public static final int inward = 0x7f0a01b9;

  public static final int ios = 0x7f0a01ba;

  public static final int italic = 0x7f0a01bb;

  /**
   * item1 comes before item1Layout, which comes before item2: the shorter prefix sorts first, and
   * the digit '1' is below '2'. That gives 0x7f0a01bc, 0x7f0a01bd and 0x7f0a01be.
   */
  public static final int item1 = 0x7f0a01bc;

  public static final int item1Layout = 0x7f0a01bd;

  public static final int item2 = 0x7f0a01be;

  public static final int item2Layout = 0x7f0a01bf;

  public static final int item3 = 0x7f0a01c0;

  public static final int item4 = 0x7f0a01c1;

  public static final int item5 = 0x7f0a01c2;

  public static final int item6 = 0x7f0a01c3;

  public static final int itemImg = 0x7f0a01c4;

  public static final int itemNameTv = 0x7f0a01c5;

  public static final int itemRoot = 0x7f0a01c6;

  public static final int itemSwitch = 0x7f0a01c7;

  public static final int itemUnUseHint = 0x7f0a01c8;

  public static final int item_root_view = 0x7f0a01c9;

  public static final int item_touch_helper_previous_elevation = 0x7f0a01ca;

  public static final int ivActionIcon = 0x7f0a01cb;

  public static final int ivAdd = 0x7f0a01cc;

  public static final int ivArrow = 0x7f0a01cd;

  public static final int ivAuthentication = 0x7f0a01ce;

  public static final int ivAvatar = 0x7f0a01cf;

  public static final int ivBack = 0x7f0a01d0;

  public static final int ivBanner = 0x7f0a01d1;

  public static final int ivCancel = 0x7f0a01d2;

  public static final int ivCapture = 0x7f0a01d3;

  public static final int ivClear = 0x7f0a01d4;

  public static final int ivClose = 0x7f0a01d5;

  public static final int ivCloseNotice = 0x7f0a01d6;

  public static final int ivClosePage = 0x7f0a01d7;

  public static final int ivClothesActive = 0x7f0a01d8;

  public static final int ivClothesLoading = 0x7f0a01d9;

  public static final int ivConfirm = 0x7f0a01da;

  public static final int ivContrastToSrc = 0x7f0a01db;

  public static final int ivContrastToTarget = 0x7f0a01dc;

  public static final int ivCover = 0x7f0a01dd;

  public static final int ivCoverContainer = 0x7f0a01de;

  public static final int ivCurFace = 0x7f0a01df;

  public static final int ivDelete = 0x7f0a01e0;

  public static final int ivDeleteInput = 0x7f0a01e1;

  public static final int ivDivider = 0x7f0a01e2;

  public static final int ivEyebrowIndicator = 0x7f0a01e3;

  public static final int ivEyelidIndicator = 0x7f0a01e4;

  public static final int ivFirstSample = 0x7f0a01e5;

  public static final int ivGalleryActive = 0x7f0a01e6;

  public static final int ivGalleryDirIndicator = 0x7f0a01e7;

  public static final int ivHeaddressIndicator = 0x7f0a01e8;

  public static final int ivHeader = 0x7f0a01e9;

  public static final int ivHeaderGradient = 0x7f0a01ea;

  public static final int ivIcon = 0x7f0a01eb;

  public static final int ivImg = 0x7f0a01ec;

  public static final int ivItem = 0x7f0a01ed;

  public static final int ivLiquefactionPreview = 0x7f0a01ee;

  public static final int ivLoading = 0x7f0a01ef;

  public static final int ivLoadingBg = 0x7f0a01f0;

  public static final int ivLocal = 0x7f0a01f1;

  public static final int ivMakeup = 0x7f0a01f2;

  public static final int ivMakeupLoading = 0x7f0a01f3;

  public static final int ivMore = 0x7f0a01f4;

  public static final int ivMyAvatar = 0x7f0a01f5;

  public static final int ivNetSearch = 0x7f0a01f6;

  public static final int ivNone = 0x7f0a01f7;

  public static final int ivOtherAvatar = 0x7f0a01f8;

  public static final int ivPanelLoading = 0x7f0a01f9;

  public static final int ivPhoneIcon = 0x7f0a01fa;

  public static final int ivPhoto = 0x7f0a01fb;

  public static final int ivPlaceholder = 0x7f0a01fc;

  public static final int ivPlayControl = 0x7f0a01fd;

  public static final int ivPre1 = 0x7f0a01fe;

  public static final int ivPre2 = 0x7f0a01ff;

  /**
   * ivPre3 takes 0x7f0a0200, another point where the count carries into the next byte. The
   * sequence goes straight on to ivPublishClothShow at 0x7f0a0201, because 'r' sorts before 'u'.
   */
  public static final int ivPre3 = 0x7f0a0200;

  public static final int ivPublishClothShow = 0x7f0a0201;

  public static final int ivQueueLoading = 0x7f0a0202;

  public static final int ivRatio11 = 0x7f0a0203;

  public static final int ivRatio43 = 0x7f0a0204;

  public static final int ivRatioOrigin = 0x7f0a0205;

  public static final int ivRecorderPlaceholder = 0x7f0a0206;

  public static final int ivRedo = 0x7f0a0207;

  public static final int ivRemoveWatermarkVipLabel = 0x7f0a0208;

  public static final int ivRemoved = 0x7f0a0209;

  public static final int ivResult = 0x7f0a020a;

  public static final int ivRevolve = 0x7f0a020b;

  public static final int ivRole = 0x7f0a020c;

  public static final int ivRotate = 0x7f0a020d;

  public static final int ivSavePic = 0x7f0a020e;

  public static final int ivSceneActive = 0x7f0a020f;

  public static final int ivSearch = 0x7f0a0210;

  public static final int ivSecondSample = 0x7f0a0211;

  public static final int ivSelected = 0x7f0a0212;

  public static final int ivSelectedIcon = 0x7f0a0213;

  public static final int ivSetting = 0x7f0a0214;

  public static final int ivShareIcon = 0x7f0a0215;

  public static final int ivSubPageBack = 0x7f0a0216;

  public static final int ivSuperDefinitionVipLabel = 0x7f0a0217;

  public static final int ivSwitchFace = 0x7f0a0218;

  public static final int ivTarget = 0x7f0a0219;

  public static final int ivTemplate = 0x7f0a021a;

  public static final int ivTitle = 0x7f0a021b;

  public static final int ivToolbarAvatar = 0x7f0a021c;

  public static final int ivTopIcon = 0x7f0a021d;

  public static final int ivUndo = 0x7f0a021e;

  public static final int ivUnverified = 0x7f0a021f;

  public static final int ivUserAvatar = 0x7f0a0220;

  public static final int ivVip = 0x7f0a0221;

  public static final int ivVipLabel = 0x7f0a0222;

  public static final int ivVolumeControl = 0x7f0a0223;

  public static final int ivWatchVideo = 0x7f0a0224;

  /**
   * The iv_ names start only after the last iv name with an uppercase third character,
   * ivWatchVideo at 0x7f0a0224. '_' sorts above every uppercase letter, so iv_avatar comes next at
   * 0x7f0a0225.
   */
  public static final int iv_avatar = 0x7f0a0225;

  public static final int iv_background = 0x7f0a0226;

  public static final int iv_beauty_item_cover = 0x7f0a0227;

  public static final int iv_close = 0x7f0a0228;

  public static final int iv_cover = 0x7f0a0229;

  public static final int iv_delete = 0x7f0a022a;

  public static final int iv_empty = 0x7f0a022b;

  public static final int iv_entry_2d = 0x7f0a022c;

  public static final int iv_entry_3d = 0x7f0a022d;

  public static final int iv_image = 0x7f0a022e;

  public static final int iv_label = 0x7f0a022f;

  public static final int iv_like = 0x7f0a0230;

  public static final int iv_loading_anim = 0x7f0a0231;

  public static final int iv_play = 0x7f0a0232;

  public static final int iv_status = 0x7f0a0233;

  public static final int iv_user_avatar = 0x7f0a0234;

  public static final int iv_volume = 0x7f0a0235;

  public static final int jigsawPanel = 0x7f0a0236;

  public static final int jumpToEnd = 0x7f0a0237;

  public static final int jumpToStart = 0x7f0a0238;

  public static final int jumpTv = 0x7f0a0239;

  public static final int labelTv = 0x7f0a023a;

  public static final int labeled = 0x7f0a023b;

  public static final int lag_detail_instr = 0x7f0a023c;

  public static final int lag_list = 0x7f0a023d;

  public static final int layout = 0x7f0a023e;

  public static final int layout_go_channel_list = 0x7f0a023f;

  public static final int layout_pay_select_alipay = 0x7f0a0240;

  public static final int layout_pay_select_wechat = 0x7f0a0241;

  public static final int leak_list = 0x7f0a0242;

  public static final int left = 0x7f0a0243;

  public static final int leftBgView = 0x7f0a0244;

  public static final int leftBottom = 0x7f0a0245;

  public static final int leftBottomCrop = 0x7f0a0246;

  public static final int leftCenter = 0x7f0a0247;

  public static final int leftCenterCrop = 0x7f0a0248;

  public static final int leftToRight = 0x7f0a0249;

  public static final int leftTop = 0x7f0a024a;

  public static final int leftTopCrop = 0x7f0a024b;

  public static final int likeAnimImg = 0x7f0a024c;

  public static final int likeCountLayout = 0x7f0a024d;

  public static final int likeCountTv = 0x7f0a024e;

  public static final int likeImg = 0x7f0a024f;

  public static final int likeTv = 0x7f0a0250;

  public static final int line = 0x7f0a0251;

  public static final int line1 = 0x7f0a0252;

  public static final int line3 = 0x7f0a0253;

  public static final int lineView = 0x7f0a0254;

  public static final int linear = 0x7f0a0255;

  public static final int list = 0x7f0a0256;

  public static final int listMode = 0x7f0a0257;

  public static final int list_item = 0x7f0a0258;

  public static final int list_view = 0x7f0a0259;

  public static final int llAction = 0x7f0a025a;

  public static final int llNoticePrompt = 0x7f0a025b;

  public static final int llSearchLayout = 0x7f0a025c;

  public static final int llTemplate = 0x7f0a025d;

  public static final int ll_other_phone = 0x7f0a025e;

  public static final int ll_user_info = 0x7f0a025f;

  public static final int load_category_failed_view_stub = 0x7f0a0260;

  public static final int loadingContainer = 0x7f0a0261;

  public static final int loadingView = 0x7f0a0262;

  public static final int loading_layout_progressbar = 0x7f0a0263;

  public static final int loading_layout_textview = 0x7f0a0264;

  public static final int loading_progressbar = 0x7f0a0265;

  public static final int loginDescTv = 0x7f0a0266;

  public static final int loginLayout = 0x7f0a0267;

  public static final int login_privacy_agreement = 0x7f0a0268;

  public static final int login_user_agreement = 0x7f0a0269;

  public static final int lookMoreTv = 0x7f0a026a;

  /**
   * low10Progress and low11Progress come before low1Progress. After the shared "low1", the next
   * characters are compared: '0' (0x30) and '1' (0x31) are below 'P' (0x50). So low10Progress is
   * 0x7f0a026b, low11Progress is 0x7f0a026c and low1Progress is 0x7f0a026d.
   */
  public static final int low10Progress = 0x7f0a026b;

  public static final int low11Progress = 0x7f0a026c;

  public static final int low1Progress = 0x7f0a026d;

  public static final int low2Progress = 0x7f0a026e;

  public static final int low3Progress = 0x7f0a026f;

  public static final int low4Progress = 0x7f0a0270;

  public static final int low5Progress = 0x7f0a0271;

  public static final int low6Progress = 0x7f0a0272;

  public static final int low7Progress = 0x7f0a0273;

  public static final int low8Progress = 0x7f0a0274;

  /**
   * low9Progress closes the numbered low run at 0x7f0a0275. lowSizeLayout follows at 0x7f0a0276,
   * because every digit sorts below the uppercase 'S'.
   */
  public static final int low9Progress = 0x7f0a0275;

  public static final int lowSizeLayout = 0x7f0a0276;

  public static final int lowSizeTv = 0x7f0a0277;

  public static final int majorContent = 0x7f0a0278;

  public static final int makeupColorSeek = 0x7f0a0279;

  public static final int makeupEyeColorSeek = 0x7f0a027a;

  public static final int makeupFormulaLayout = 0x7f0a027b;

  public static final int makeupHeaderLayout = 0x7f0a027c;

  public static final int makeupIntensitySeek = 0x7f0a027d;

  public static final int makeupLayout = 0x7f0a027e;

  public static final int makeupLipstickSeek = 0x7f0a027f;

  public static final int makeupSeekBar = 0x7f0a0280;

  public static final int makeupTabLayout = 0x7f0a0281;

  public static final int makeupTargetPanel = 0x7f0a0282;

  public static final int makeupTv = 0x7f0a0283;

  public static final int markwon_drawables_scheduler = 0x7f0a0284;

  public static final int markwon_drawables_scheduler_last_text_hashcode = 0x7f0a0285;

  public static final int mask = 0x7f0a0286;

  public static final int masked = 0x7f0a0287;

  public static final int material_clock_display = 0x7f0a0288;

  public static final int material_clock_face = 0x7f0a0289;

  public static final int material_clock_hand = 0x7f0a028a;

  public static final int material_clock_period_am_button = 0x7f0a028b;

  public static final int material_clock_period_pm_button = 0x7f0a028c;

  public static final int material_clock_period_toggle = 0x7f0a028d;

  public static final int material_hour_text_input = 0x7f0a028e;

  public static final int material_hour_tv = 0x7f0a028f;

  public static final int material_label = 0x7f0a0290;

  public static final int material_minute_text_input = 0x7f0a0291;

  public static final int material_minute_tv = 0x7f0a0292;

  public static final int material_textinput_timepicker = 0x7f0a0293;

  public static final int material_timepicker_cancel_button = 0x7f0a0294;

  public static final int material_timepicker_container = 0x7f0a0295;

  public static final int material_timepicker_edit_text = 0x7f0a0296;

  public static final int material_timepicker_mode_button = 0x7f0a0297;

  public static final int material_timepicker_ok_button = 0x7f0a0298;

  public static final int material_timepicker_view = 0x7f0a0299;

  public static final int material_value_index = 0x7f0a029a;

  public static final int me = 0x7f0a029b;

  public static final int media_edit_text_layout_stub = 0x7f0a029c;

  public static final int media_grid = 0x7f0a029d;

  public static final int medium1Progress = 0x7f0a029e;

  public static final int medium2Progress = 0x7f0a029f;

  public static final int menuHairColor = 0x7f0a02a0;

  public static final int menuLayout = 0x7f0a02a1;

  public static final int menuRole = 0x7f0a02a2;

  public static final int message = 0x7f0a02a3;

  public static final int middle = 0x7f0a02a4;

  public static final int mini = 0x7f0a02a5;

  public static final int modifyIndicator = 0x7f0a02a6;

  public static final int moment_edit_text_pannel = 0x7f0a02a7;

  public static final int moment_edittext_panel_acgview = 0x7f0a02a8;

  public static final int moment_edittext_panel_ok = 0x7f0a02a9;

  public static final int moment_edittext_text = 0x7f0a02aa;

  public static final int moment_edittext_textview = 0x7f0a02ab;

  public static final int month_grid = 0x7f0a02ac;

  public static final int month_navigation_bar = 0x7f0a02ad;

  public static final int month_navigation_fragment_toggle = 0x7f0a02ae;

  public static final int month_navigation_next = 0x7f0a02af;

  public static final int month_navigation_previous = 0x7f0a02b0;

  public static final int month_title = 0x7f0a02b1;

  public static final int more = 0x7f0a02b2;

  public static final int moreImg = 0x7f0a02b3;

  public static final int moreTv = 0x7f0a02b4;

  public static final int motion_base = 0x7f0a02b5;

  public static final int mtrl_anchor_parent = 0x7f0a02b6;

  public static final int mtrl_calendar_day_selector_frame = 0x7f0a02b7;

  public static final int mtrl_calendar_days_of_week = 0x7f0a02b8;

  public static final int mtrl_calendar_frame = 0x7f0a02b9;

  public static final int mtrl_calendar_main_pane = 0x7f0a02ba;

  public static final int mtrl_calendar_months = 0x7f0a02bb;

  public static final int mtrl_calendar_selection_frame = 0x7f0a02bc;

  public static final int mtrl_calendar_text_input_frame = 0x7f0a02bd;

  public static final int mtrl_calendar_year_selector_frame = 0x7f0a02be;

  public static final int mtrl_card_checked_layer_id = 0x7f0a02bf;

  public static final int mtrl_child_content_container = 0x7f0a02c0;

  public static final int mtrl_internal_children_alpha_tag = 0x7f0a02c1;

  public static final int mtrl_motion_snapshot_view = 0x7f0a02c2;

  public static final int mtrl_picker_fullscreen = 0x7f0a02c3;

  public static final int mtrl_picker_header = 0x7f0a02c4;

  public static final int mtrl_picker_header_selection_text = 0x7f0a02c5;

  public static final int mtrl_picker_header_title_and_selection = 0x7f0a02c6;

  public static final int mtrl_picker_header_toggle = 0x7f0a02c7;

  public static final int mtrl_picker_text_input_date = 0x7f0a02c8;

  public static final int mtrl_picker_text_input_range_end = 0x7f0a02c9;

  public static final int mtrl_picker_text_input_range_start = 0x7f0a02ca;

  public static final int mtrl_picker_title_text = 0x7f0a02cb;

  public static final int mtrl_view_tag_bottom_padding = 0x7f0a02cc;

  public static final int multiply = 0x7f0a02cd;

  public static final int name_layout = 0x7f0a02ce;

  public static final int name_textview = 0x7f0a02cf;

  public static final int navLayout = 0x7f0a02d0;

  public static final int navigation = 0x7f0a02d1;

  public static final int navigationBar = 0x7f0a02d2;

  public static final int navigation_bar = 0x7f0a02d3;

  public static final int navigation_bar_item_icon_view = 0x7f0a02d4;

  public static final int navigation_bar_item_labels_group = 0x7f0a02d5;

  public static final int navigation_bar_item_large_label_view = 0x7f0a02d6;

  public static final int navigation_bar_item_small_label_view = 0x7f0a02d7;

  public static final int navigation_header_container = 0x7f0a02d8;

  public static final int negative = 0x7f0a02d9;

  public static final int network_error_retry = 0x7f0a02da;

  public static final int network_error_view_stub = 0x7f0a02db;

  public static final int never = 0x7f0a02dc;

  public static final int newTipTv = 0x7f0a02dd;

  public static final int noImgLayout = 0x7f0a02de;

  public static final int noPermissionLayoutStub = 0x7f0a02df;

  public static final int noScroll = 0x7f0a02e0;

  public static final int none = 0x7f0a02e1;

  public static final int normal = 0x7f0a02e2;

  public static final int normalTryDescTv = 0x7f0a02e3;

  public static final int normalTryImg = 0x7f0a02e4;

  public static final int normalTryLayout = 0x7f0a02e5;

  public static final int normalTryTitleTv = 0x7f0a02e6;

  public static final int notification_background = 0x7f0a02e7;

  public static final int notification_main_column = 0x7f0a02e8;

  public static final int notification_main_column_container = 0x7f0a02e9;

  public static final int off = 0x7f0a02ea;

  public static final int on = 0x7f0a02eb;

  public static final int onTouch = 0x7f0a02ec;

  public static final int originalSwitch = 0x7f0a02ed;

  public static final int otherToolsPanel = 0x7f0a02ee;

  public static final int outline = 0x7f0a02ef;

  public static final int outward = 0x7f0a02f0;

  public static final int oval = 0x7f0a02f1;

  public static final int overlay_movable = 0x7f0a02f2;

  public static final int packed = 0x7f0a02f3;

  public static final int pageContainer = 0x7f0a02f4;

  public static final int pageCountTv = 0x7f0a02f5;

  public static final int pageIndicator = 0x7f0a02f6;

  public static final int page_name = 0x7f0a02f7;

  public static final int parallax = 0x7f0a02f8;

  public static final int parent = 0x7f0a02f9;

  public static final int parentLayout = 0x7f0a02fa;

  public static final int parentPanel = 0x7f0a02fb;

  public static final int parentRelative = 0x7f0a02fc;

  public static final int parent_matrix = 0x7f0a02fd;

  public static final int password_toggle = 0x7f0a02fe;

  public static final int path = 0x7f0a02ff;

  public static final int pathRelative = 0x7f0a0300;

  public static final int pay_select_alipay_method_title = 0x7f0a0301;

  public static final int pay_select_alipay_type_icon = 0x7f0a0302;

  public static final int pay_select_title_divide = 0x7f0a0303;

  public static final int pay_select_wechat_method_title = 0x7f0a0304;

  public static final int pay_select_wechat_type_icon = 0x7f0a0305;

  public static final int payment_select_alipay_tv = 0x7f0a0306;

  public static final int payment_select_wechat_tv = 0x7f0a0307;

  public static final int payment_tv = 0x7f0a0308;

  public static final int pbLoading = 0x7f0a0309;

  public static final int peekHeight = 0x7f0a030a;

  public static final int percent = 0x7f0a030b;

  public static final int personDescLayout = 0x7f0a030c;

  public static final int pickAlbumLayout = 0x7f0a030d;

  public static final int pin = 0x7f0a030e;

  public static final int position = 0x7f0a030f;

  public static final int positive = 0x7f0a0310;

  public static final int postLayout = 0x7f0a0311;

  public static final int powder_room_container = 0x7f0a0312;

  public static final int pre1Layout = 0x7f0a0313;

  public static final int pre2Layout = 0x7f0a0314;

  public static final int preContainerLayout = 0x7f0a0315;

  public static final int prefix_layout = 0x7f0a0316;

  public static final int pressed = 0x7f0a0317;

  public static final int preview = 0x7f0a0318;

  public static final int previewActionLayout = 0x7f0a0319;

  public static final int previewConfirmLayout = 0x7f0a031a;

  public static final int previewImg = 0x7f0a031b;

  public static final int previewTipTv = 0x7f0a031c;

  public static final int priceTv = 0x7f0a031d;

  public static final int privacyLayout = 0x7f0a031e;

  public static final int progressBar = 0x7f0a031f;

  public static final int progressTv = 0x7f0a0320;

  public static final int progress_circular = 0x7f0a0321;

  public static final int progress_horizontal = 0x7f0a0322;

  public static final int progressbar = 0x7f0a0323;

  public static final int publishShowImg = 0x7f0a0324;

  public static final int publishShowTv = 0x7f0a0325;

  public static final int publishTv = 0x7f0a0326;

  public static final int pullScaleLayout = 0x7f0a0327;

  public static final int purchaseIcon = 0x7f0a0328;

  public static final int purchaseImg = 0x7f0a0329;

  public static final int purchaseLayout = 0x7f0a032a;

  public static final int purchasePriceTv = 0x7f0a032b;

  public static final int purchaseRv = 0x7f0a032c;

  public static final int purchaseTitleTv = 0x7f0a032d;

  public static final int qqShareImg = 0x7f0a032e;

  public static final int radio = 0x7f0a032f;

  public static final int ratio = 0x7f0a0330;

  public static final int reRv = 0x7f0a0331;

  public static final int recommendTitleTv = 0x7f0a0332;

  public static final int recorderDebugTv = 0x7f0a0333;

  public static final int recorderLoadingImg = 0x7f0a0334;

  public static final int recorderLoadingStatusBackImg = 0x7f0a0335;

  public static final int recorderLoadingStatusContainer = 0x7f0a0336;

  public static final int recorderLoadingStatusLayout = 0x7f0a0337;

  public static final int recorderLoadingStatusTv = 0x7f0a0338;

  public static final int recorderLoadingVipBtn = 0x7f0a0339;

  public static final int rectangle = 0x7f0a033a;

  public static final int rectangles = 0x7f0a033b;

  /**
   * There are four fields here whose names differ only in case or underscores. recycler is a
   * prefix of the others, so it is first at 0x7f0a033c. recyclerView ('V', 0x56) is 0x7f0a033d.
   * recycler_view ('_', 0x5F) is 0x7f0a033e. recyclerview ('v', 0x76) is 0x7f0a033f.
   */
  public static final int recycler = 0x7f0a033c;

  public static final int recyclerView = 0x7f0a033d;

  public static final int recycler_view = 0x7f0a033e;

  public static final int recyclerview = 0x7f0a033f;

  public static final int renderContainer = 0x7f0a0340;

  public static final int renderGroup = 0x7f0a0341;

  public static final int renderRelatedContainer = 0x7f0a0342;

  public static final int renderView = 0x7f0a0343;

  public static final int replyTv = 0x7f0a0344;

  public static final int replyUserTv = 0x7f0a0345;

  public static final int reportTv = 0x7f0a0346;

  public static final int resultLayout = 0x7f0a0347;

  public static final int reverseSawtooth = 0x7f0a0348;

  public static final int revertTv = 0x7f0a0349;

  public static final int right = 0x7f0a034a;

  public static final int rightBottom = 0x7f0a034b;

  public static final int rightBottomCrop = 0x7f0a034c;

  public static final int rightCenter = 0x7f0a034d;

  public static final int rightCenterCrop = 0x7f0a034e;

  public static final int rightToLeft = 0x7f0a034f;

  public static final int rightTop = 0x7f0a0350;

  public static final int rightTopCrop = 0x7f0a0351;

  public static final int right_icon = 0x7f0a0352;

  public static final int right_side = 0x7f0a0353;

  public static final int ripple = 0x7f0a0354;

  public static final int roleActionLayout = 0x7f0a0355;

  public static final int roleClothesPanel = 0x7f0a0356;

  public static final int roleItemDetailLayout = 0x7f0a0357;

  public static final int roleItemDetailRv = 0x7f0a0358;

  public static final int roleItemDetailTriangle = 0x7f0a0359;

  public static final int roleItemRv = 0x7f0a035a;

  public static final int roleListPanel = 0x7f0a035b;

  public static final int roleLoadingImg = 0x7f0a035c;

  public static final int roleTryDescTv = 0x7f0a035d;

  public static final int roleTryImg = 0x7f0a035e;

  public static final int roleTryLayout = 0x7f0a035f;

  public static final int roleTryTitleTv = 0x7f0a0360;

  public static final int role_fitting_room = 0x7f0a0361;

  public static final int root = 0x7f0a0362;

  public static final int rootView = 0x7f0a0363;

  public static final int round = 0x7f0a0364;

  public static final int roundRatioLayout = 0x7f0a0365;

  public static final int rounded = 0x7f0a0366;

  public static final int row1Layout = 0x7f0a0367;

  public static final int row2Layout = 0x7f0a0368;

  public static final int row_index_key = 0x7f0a0369;

  public static final int rr_beauty_item = 0x7f0a036a;

  public static final int rrlContainer = 0x7f0a036b;

  public static final int rrlTarget = 0x7f0a036c;

  public static final int rvAction = 0x7f0a036d;

  public static final int rvActionList = 0x7f0a036e;

  public static final int rvAdditional = 0x7f0a036f;

  public static final int rvAdjustType = 0x7f0a0370;

  public static final int rvCategories = 0x7f0a0371;

  public static final int rvClothes = 0x7f0a0372;

  public static final int rvDiscrete = 0x7f0a0373;

  public static final int rvDressAdjustTab = 0x7f0a0374;

  public static final int rvEffects = 0x7f0a0375;

  public static final int rvFilters = 0x7f0a0376;

  public static final int rvGuessIdea = 0x7f0a0377;

  public static final int rvHistory = 0x7f0a0378;

  public static final int rvItems = 0x7f0a0379;

  public static final int rvJigsaw = 0x7f0a037a;

  public static final int rvLanguages = 0x7f0a037b;

  public static final int rvMakeupAdjustTab = 0x7f0a037c;

  public static final int rvMakeupFormula = 0x7f0a037d;

  public static final int rvPreview = 0x7f0a037e;

  public static final int rvPublishItems = 0x7f0a037f;

  public static final int rvPublishedResult = 0x7f0a0380;

  public static final int rvRecently = 0x7f0a0381;

  public static final int rvResult = 0x7f0a0382;

  public static final int rvShare = 0x7f0a0383;

  public static final int rvTargets = 0x7f0a0384;

  public static final int rvUserResult = 0x7f0a0385;

  public static final int rv_settting_item = 0x7f0a0386;

  public static final int saveButton = 0x7f0a0387;

  public static final int save_non_transition_alpha = 0x7f0a0388;

  public static final int save_overlay_view = 0x7f0a0389;

  public static final int sawtooth = 0x7f0a038a;

  public static final int scale = 0x7f0a038b;

  public static final int scaleImg = 0x7f0a038c;

  public static final int sceneListPanel = 0x7f0a038d;

  public static final int scoreLayout = 0x7f0a038e;

  public static final int screen = 0x7f0a038f;

  public static final int scroll = 0x7f0a0390;

  public static final int scrollIndicatorDown = 0x7f0a0391;

  public static final int scrollIndicatorUp = 0x7f0a0392;

  public static final int scrollView = 0x7f0a0393;

  public static final int scroll_layout = 0x7f0a0394;

  public static final int scrollable = 0x7f0a0395;

  public static final int searchResultLayout = 0x7f0a0396;

  public static final int searchSelectLayout = 0x7f0a0397;

  public static final int search_badge = 0x7f0a0398;

  public static final int search_bar = 0x7f0a0399;

  public static final int search_button = 0x7f0a039a;

  public static final int search_close_btn = 0x7f0a039b;

  public static final int search_edit_frame = 0x7f0a039c;

  public static final int search_go_btn = 0x7f0a039d;

  public static final int search_mag_icon = 0x7f0a039e;

  public static final int search_plate = 0x7f0a039f;

  public static final int search_src_text = 0x7f0a03a0;

  public static final int search_voice_btn = 0x7f0a03a1;

  public static final int section_title = 0x7f0a03a2;

  public static final int seekBar = 0x7f0a03a3;

  public static final int selView = 0x7f0a03a4;

  public static final int selectMask = 0x7f0a03a5;

  public static final int selectPicTabView = 0x7f0a03a6;

  public static final int select_dialog_listview = 0x7f0a03a7;

  public static final int selected = 0x7f0a03a8;

  public static final int selectedView = 0x7f0a03a9;

  public static final int selection_type = 0x7f0a03aa;

  public static final int set_up_notification = 0x7f0a03ab;

  public static final int setting = 0x7f0a03ac;

  public static final int settingImg = 0x7f0a03ad;

  public static final int settingListLayout = 0x7f0a03ae;

  public static final int shadow2DClothesBg = 0x7f0a03af;

  public static final int shadowBg = 0x7f0a03b0;

  public static final int shareBtmLayout = 0x7f0a03b1;

  public static final int shareContainer = 0x7f0a03b2;

  public static final int shareImg = 0x7f0a03b3;

  public static final int shareLayout = 0x7f0a03b4;

  public static final int shortcut = 0x7f0a03b5;

  public static final int showClothesTv = 0x7f0a03b6;

  public static final int showCountTv = 0x7f0a03b7;

  public static final int showCustom = 0x7f0a03b8;

  public static final int showDelImg = 0x7f0a03b9;

  public static final int showEt = 0x7f0a03ba;

  public static final int showEtInputCountTv = 0x7f0a03bb;

  public static final int showHome = 0x7f0a03bc;

  public static final int showImg = 0x7f0a03bd;

  public static final int showImgLayout = 0x7f0a03be;

  public static final int showRv = 0x7f0a03bf;

  public static final int showTitle = 0x7f0a03c0;

  public static final int showTitleTv = 0x7f0a03c1;

  public static final int showTv = 0x7f0a03c2;

  public static final int sin = 0x7f0a03c3;

  public static final int size_layout = 0x7f0a03c4;

  public static final int skinTv = 0x7f0a03c5;

  public static final int skipCollapsed = 0x7f0a03c6;

  public static final int slide = 0x7f0a03c7;

  public static final int slideTitleTv = 0x7f0a03c8;

  public static final int snackbar_action = 0x7f0a03c9;

  public static final int snackbar_text = 0x7f0a03ca;

  public static final int snap = 0x7f0a03cb;

  public static final int snapMargins = 0x7f0a03cc;

  public static final int sourceTv = 0x7f0a03cd;

  public static final int spacer = 0x7f0a03ce;

  public static final int special_effects_controller_view_tag = 0x7f0a03cf;

  public static final int spline = 0x7f0a03d0;

  public static final int splitGuide = 0x7f0a03d1;

  public static final int split_action_bar = 0x7f0a03d2;

  public static final int spread = 0x7f0a03d3;

  public static final int spread_inside = 0x7f0a03d4;

  public static final int square = 0x7f0a03d5;

  public static final int src_atop = 0x7f0a03d6;

  public static final int src_in = 0x7f0a03d7;

  public static final int src_over = 0x7f0a03d8;

  public static final int standard = 0x7f0a03d9;

  public static final int start = 0x7f0a03da;

  public static final int startAppTv = 0x7f0a03db;

  public static final int startButton = 0x7f0a03dc;

  public static final int startHorizontal = 0x7f0a03dd;

  public static final int startInside = 0x7f0a03de;

  public static final int startToEnd = 0x7f0a03df;

  public static final int startVertical = 0x7f0a03e0;

  public static final int staticLayout = 0x7f0a03e1;

  public static final int staticPostLayout = 0x7f0a03e2;

  public static final int statusLayout = 0x7f0a03e3;

  public static final int statusTv = 0x7f0a03e4;

  public static final int status_bar_view_id = 0x7f0a03e5;

  public static final int stickerContainer = 0x7f0a03e6;

  public static final int stop = 0x7f0a03e7;

  public static final int stopButton = 0x7f0a03e8;

  public static final int stretch = 0x7f0a03e9;

  public static final int subCommentCountTv = 0x7f0a03ea;

  public static final int subCommentLayout = 0x7f0a03eb;

  public static final int subContent = 0x7f0a03ec;

  public static final int subDescTv = 0x7f0a03ed;

  public static final int subRvContainer = 0x7f0a03ee;

  public static final int subTitleTv = 0x7f0a03ef;

  public static final int submenuarrow = 0x7f0a03f0;

  public static final int submit_area = 0x7f0a03f1;

  public static final int subscribeLayout = 0x7f0a03f2;

  public static final int subscribeTitleTv = 0x7f0a03f3;

  public static final int subscribeTv = 0x7f0a03f4;

  public static final int subscribe_layout = 0x7f0a03f5;

  public static final int subscription_name = 0x7f0a03f6;

  public static final int surfaceContainer = 0x7f0a03f7;

  public static final int surfaceLayout = 0x7f0a03f8;

  public static final int surfaceView = 0x7f0a03f9;

  public static final int swipeLayout = 0x7f0a03fa;

  public static final int swipe_refresh_layout = 0x7f0a03fb;

  public static final int switchButton = 0x7f0a03fc;

  public static final int switch_status = 0x7f0a03fd;

  public static final int tabClipLayout = 0x7f0a03fe;

  public static final int tabClothesLayout = 0x7f0a03ff;

  public static final int tabContainer = 0x7f0a0400;

  public static final int tabLayout = 0x7f0a0401;

  public static final int tabMode = 0x7f0a0402;

  public static final int tabTitleContainer = 0x7f0a0403;

  public static final int tagLayout = 0x7f0a0404;

  public static final int tag_accessibility_actions = 0x7f0a0405;

  public static final int tag_accessibility_clickable_spans = 0x7f0a0406;

  public static final int tag_accessibility_heading = 0x7f0a0407;

  public static final int tag_accessibility_pane_title = 0x7f0a0408;

  public static final int tag_on_apply_window_listener = 0x7f0a0409;

  public static final int tag_on_receive_content_listener = 0x7f0a040a;

  public static final int tag_on_receive_content_mime_types = 0x7f0a040b;

  public static final int tag_screen_reader_focusable = 0x7f0a040c;

  public static final int tag_state_description = 0x7f0a040d;

  public static final int tag_transition_group = 0x7f0a040e;

  public static final int tag_unhandled_key_event_manager = 0x7f0a040f;

  public static final int tag_unhandled_key_listeners = 0x7f0a0410;

  public static final int tag_view_data = 0x7f0a0411;

  public static final int tag_window_insets_animation_callback = 0x7f0a0412;

  public static final int takePhotoActionLayout = 0x7f0a0413;

  public static final int takePhotoFaceTip = 0x7f0a0414;

  public static final int takePhotoFrag = 0x7f0a0415;

  public static final int takePhotoImg = 0x7f0a0416;

  public static final int takePhotoLayout = 0x7f0a0417;

  public static final int takePhotoTv = 0x7f0a0418;

  public static final int testSeekBar = 0x7f0a0419;

  public static final int test_checkbox_android_button_tint = 0x7f0a041a;

  public static final int test_checkbox_app_button_tint = 0x7f0a041b;

  public static final int test_radiobutton_android_button_tint = 0x7f0a041c;

  public static final int test_radiobutton_app_button_tint = 0x7f0a041d;

  public static final int texVAction = 0x7f0a041e;

  /**
   * text is a prefix of text2 and of every textX name, so it comes first at 0x7f0a041f. text2
   * comes next at 0x7f0a0420, because the digit '2' sorts below the uppercase letters in textEnd
   * and the names after it.
   */
  public static final int text = 0x7f0a041f;

  public static final int text2 = 0x7f0a0420;

  public static final int textEnd = 0x7f0a0421;

  public static final int textSpacerNoButtons = 0x7f0a0422;

  public static final int textSpacerNoTitle = 0x7f0a0423;

  public static final int textStart = 0x7f0a0424;

  public static final int textTop = 0x7f0a0425;

  public static final int text_input_end_icon = 0x7f0a0426;

  public static final int text_input_error_icon = 0x7f0a0427;

  public static final int text_input_start_icon = 0x7f0a0428;

  public static final int textinput_counter = 0x7f0a0429;

  public static final int textinput_error = 0x7f0a042a;

  public static final int textinput_helper_text = 0x7f0a042b;

  public static final int textinput_placeholder = 0x7f0a042c;

  public static final int textinput_prefix_text = 0x7f0a042d;

  public static final int textinput_suffix_text = 0x7f0a042e;

  public static final int thinTv = 0x7f0a042f;

  public static final int third_app_dl_progress_text = 0x7f0a0430;

  public static final int third_app_dl_progressbar = 0x7f0a0431;

  public static final int third_app_warn_text = 0x7f0a0432;

  public static final int time = 0x7f0a0433;

  public static final int timeLayout = 0x7f0a0434;

  public static final int timeOrderTv = 0x7f0a0435;

  public static final int tip = 0x7f0a0436;

  public static final int tipTv = 0x7f0a0437;

  public static final int tipView = 0x7f0a0438;

  public static final int title = 0x7f0a0439;

  public static final int titleBar = 0x7f0a043a;

  public static final int titleDividerNoCustom = 0x7f0a043b;

  public static final int titleLayout = 0x7f0a043c;

  public static final int titleTv = 0x7f0a043d;

  public static final int title_layout = 0x7f0a043e;

  public static final int title_template = 0x7f0a043f;

  public static final int toggle = 0x7f0a0440;

  public static final int toolbar = 0x7f0a0441;

  public static final int top = 0x7f0a0442;

  public static final int topActionLayout = 0x7f0a0443;

  public static final int topLayout = 0x7f0a0444;

  public static final int topPanel = 0x7f0a0445;

  public static final int top_sheet_touch_outside = 0x7f0a0446;

  public static final int totalSwitch = 0x7f0a0447;

  public static final int touchOutsideView = 0x7f0a0448;

  public static final int touch_outside = 0x7f0a0449;

  public static final int transitionToEnd = 0x7f0a044a;

  public static final int transitionToStart = 0x7f0a044b;

  public static final int transition_current_scene = 0x7f0a044c;

  public static final int transition_layout_save = 0x7f0a044d;

  public static final int transition_position = 0x7f0a044e;

  public static final int transition_scene_layoutid_cache = 0x7f0a044f;

  public static final int transition_transform = 0x7f0a0450;

  public static final int triangle = 0x7f0a0451;

  public static final int tryCardTv = 0x7f0a0452;

  public static final int tryClothesTv = 0x7f0a0453;

  public static final int tvActionBtn = 0x7f0a0454;

  public static final int tvActionName = 0x7f0a0455;

  public static final int tvAddMakeUp = 0x7f0a0456;

  public static final int tvAdditionalTitle = 0x7f0a0457;

  public static final int tvAgree = 0x7f0a0458;

  public static final int tvAppName = 0x7f0a0459;

  public static final int tvAuthenticationDes = 0x7f0a045a;

  public static final int tvBuyVip = 0x7f0a045b;

  public static final int tvCancel = 0x7f0a045c;

  public static final int tvCancelMake = 0x7f0a045d;

  public static final int tvCategory = 0x7f0a045e;

  public static final int tvCategoryName = 0x7f0a045f;

  public static final int tvClear = 0x7f0a0460;

  public static final int tvClearCloth = 0x7f0a0461;

  public static final int tvClearHistory = 0x7f0a0462;

  public static final int tvClearMakeup = 0x7f0a0463;

  public static final int tvClipCount = 0x7f0a0464;

  public static final int tvClothName = 0x7f0a0465;

  public static final int tvComplete = 0x7f0a0466;

  public static final int tvConfirm = 0x7f0a0467;

  public static final int tvContent = 0x7f0a0468;

  public static final int tvCooperation = 0x7f0a0469;

  public static final int tvCountDes = 0x7f0a046a;

  public static final int tvDelete = 0x7f0a046b;

  public static final int tvDes = 0x7f0a046c;

  public static final int tvDesc = 0x7f0a046d;

  public static final int tvDetectStatus = 0x7f0a046e;

  public static final int tvDicName = 0x7f0a046f;

  public static final int tvDisagree = 0x7f0a0470;

  public static final int tvDiscard = 0x7f0a0471;

  public static final int tvEdit = 0x7f0a0472;

  public static final int tvEmptyHint = 0x7f0a0473;

  public static final int tvExtract = 0x7f0a0474;

  public static final int tvExtractMakeup = 0x7f0a0475;

  public static final int tvEyebrow = 0x7f0a0476;

  public static final int tvEyelid = 0x7f0a0477;

  public static final int tvFanNum = 0x7f0a0478;

  public static final int tvFeedback = 0x7f0a0479;

  public static final int tvFollowNum = 0x7f0a047a;

  public static final int tvFuncName = 0x7f0a047b;

  public static final int tvFuncSeekContent = 0x7f0a047c;

  public static final int tvGallery = 0x7f0a047d;

  public static final int tvGalleryTitle = 0x7f0a047e;

  public static final int tvGenVip = 0x7f0a047f;

  public static final int tvGetCode = 0x7f0a0480;

  public static final int tvGuide = 0x7f0a0481;

  public static final int tvHairColorLabel = 0x7f0a0482;

  public static final int tvHairStyleLabel = 0x7f0a0483;

  public static final int tvHeaddress = 0x7f0a0484;

  public static final int tvHighlight = 0x7f0a0485;

  public static final int tvHint = 0x7f0a0486;

  public static final int tvHotWordTitle = 0x7f0a0487;

  public static final int tvHowToPic = 0x7f0a0488;

  public static final int tvImgSource = 0x7f0a0489;

  public static final int tvImgTheme = 0x7f0a048a;

  public static final int tvImgTitle = 0x7f0a048b;

  public static final int tvItem1Icon = 0x7f0a048c;

  public static final int tvItem1Title = 0x7f0a048d;

  public static final int tvItem2Icon = 0x7f0a048e;

  public static final int tvItem2Title = 0x7f0a048f;

  public static final int tvKey = 0x7f0a0490;

  public static final int tvLabel = 0x7f0a0491;

  public static final int tvLabelTitle = 0x7f0a0492;

  public static final int tvLabels = 0x7f0a0493;

  public static final int tvLocal = 0x7f0a0494;

  public static final int tvLogin = 0x7f0a0495;

  public static final int tvLoginComplete = 0x7f0a0496;

  public static final int tvMake = 0x7f0a0497;

  public static final int tvMakeupAdjust = 0x7f0a0498;

  public static final int tvMakeupColor = 0x7f0a0499;

  public static final int tvMakeupEyeColor = 0x7f0a049a;

  public static final int tvMakeupIntensity = 0x7f0a049b;

  public static final int tvMakeupLipstick = 0x7f0a049c;

  public static final int tvMyName = 0x7f0a049d;

  public static final int tvName = 0x7f0a049e;

  public static final int tvNegative = 0x7f0a049f;

  public static final int tvNetSearch = 0x7f0a04a0;

  public static final int tvNextStep = 0x7f0a04a1;

  public static final int tvNoPermission = 0x7f0a04a2;

  public static final int tvNotificationEntry = 0x7f0a04a3;

  public static final int tvOK = 0x7f0a04a4;

  public static final int tvOther = 0x7f0a04a5;

  public static final int tvOtherEffectTitle = 0x7f0a04a6;

  public static final int tvOtherName = 0x7f0a04a7;

  public static final int tvPanelTitle = 0x7f0a04a8;

  public static final int tvPersonDesc = 0x7f0a04a9;

  public static final int tvPickTip = 0x7f0a04aa;

  public static final int tvPositive = 0x7f0a04ab;

  public static final int tvPrivacyDes = 0x7f0a04ac;

  public static final int tvProgress = 0x7f0a04ad;

  public static final int tvPrompt = 0x7f0a04ae;

  public static final int tvPublish = 0x7f0a04af;

  public static final int tvPublishClothShow = 0x7f0a04b0;

  public static final int tvQueueInfo = 0x7f0a04b1;

  /**
   * tvRatio11 comes before tvRation43 because after the shared "tvRatio", '1' (0x31) sorts below
   * 'n' (0x6E). That gives 0x7f0a04b2 and 0x7f0a04b3.
   */
  public static final int tvRatio11 = 0x7f0a04b2;

  public static final int tvRation43 = 0x7f0a04b3;

  public static final int tvRationOrigin = 0x7f0a04b4;

  public static final int tvReMake = 0x7f0a04b5;

  public static final int tvRecentUse = 0x7f0a04b6;

  public static final int tvRemoveAd = 0x7f0a04b7;

  public static final int tvRemoveWatermark = 0x7f0a04b8;

  public static final int tvReply = 0x7f0a04b9;

  public static final int tvResultCount = 0x7f0a04ba;

  public static final int tvReturnOrigin = 0x7f0a04bb;

  public static final int tvRightAction = 0x7f0a04bc;

  public static final int tvSampleHint = 0x7f0a04bd;

  public static final int tvSave = 0x7f0a04be;

  public static final int tvSaveFormula = 0x7f0a04bf;

  public static final int tvSavePic = 0x7f0a04c0;

  public static final int tvSaveTitle = 0x7f0a04c1;

  public static final int tvScan = 0x7f0a04c2;

  public static final int tvSceneName = 0x7f0a04c3;

  public static final int tvSearchRank = 0x7f0a04c4;

  public static final int tvSeekName = 0x7f0a04c5;

  public static final int tvSettingGuide = 0x7f0a04c6;

  public static final int tvShare = 0x7f0a04c7;

  public static final int tvShareCode = 0x7f0a04c8;

  public static final int tvShareWayName = 0x7f0a04c9;

  public static final int tvSingleBtn = 0x7f0a04ca;

  public static final int tvSkinSmooth = 0x7f0a04cb;

  public static final int tvStatus = 0x7f0a04cc;

  public static final int tvSuperDefinition = 0x7f0a04cd;

  /**
   * tvTabIndicator is a prefix of tvTabIndicator1 and tvTabIndicator2, so the three take
   * 0x7f0a04ce, 0x7f0a04cf and 0x7f0a04d0 in that order. tvTabName, tvTabName1 and tvTabName2
   * follow the same pattern.
   */
  public static final int tvTabIndicator = 0x7f0a04ce;

  public static final int tvTabIndicator1 = 0x7f0a04cf;

  public static final int tvTabIndicator2 = 0x7f0a04d0;

  public static final int tvTabName = 0x7f0a04d1;

  public static final int tvTabName1 = 0x7f0a04d2;

  public static final int tvTabName2 = 0x7f0a04d3;

  public static final int tvTecSupport = 0x7f0a04d4;

  public static final int tvTemplate = 0x7f0a04d5;

  public static final int tvTime = 0x7f0a04d6;

  public static final int tvTip = 0x7f0a04d7;

  public static final int tvTips = 0x7f0a04d8;

  public static final int tvTitle = 0x7f0a04d9;

  public static final int tvToolbarFollow = 0x7f0a04da;

  public static final int tvToolbarTitle = 0x7f0a04db;

  public static final int tvToolbarUserName = 0x7f0a04dc;

  public static final int tvTryClothNow = 0x7f0a04dd;

  public static final int tvTryWithCamera = 0x7f0a04de;

  public static final int tvTryWithGallery = 0x7f0a04df;

  public static final int tvTypeDes = 0x7f0a04e0;

  public static final int tvUseDraft = 0x7f0a04e1;

  public static final int tvUseSystemGallery = 0x7f0a04e2;

  public static final int tvUserSelect = 0x7f0a04e3;

  public static final int tvVerify = 0x7f0a04e4;

  public static final int tvVersionName = 0x7f0a04e5;

  public static final int tvVipPurchase = 0x7f0a04e6;

  public static final int tvVs = 0x7f0a04e7;

  public static final int tvWatchAd = 0x7f0a04e8;

  public static final int tvWatchVideo = 0x7f0a04e9;

  /**
   * The tv_ names start only after every tv name with an uppercase third character. tvWatchVideo
   * ends that run at 0x7f0a04e9, so tv_add_make_up gets 0x7f0a04ea.
   */
  public static final int tv_add_make_up = 0x7f0a04ea;

  public static final int tv_beauty_item_name = 0x7f0a04eb;

  public static final int tv_cancel = 0x7f0a04ec;

  public static final int tv_category_name = 0x7f0a04ed;

  public static final int tv_checkCounter_title = 0x7f0a04ee;

  public static final int tv_clip_desc = 0x7f0a04ef;

  public static final int tv_clip_title = 0x7f0a04f0;

  public static final int tv_content = 0x7f0a04f1;

  public static final int tv_count_des = 0x7f0a04f2;

  public static final int tv_create_account = 0x7f0a04f3;

  public static final int tv_current_pay_channel = 0x7f0a04f4;

  public static final int tv_des = 0x7f0a04f5;

  public static final int tv_desc = 0x7f0a04f6;

  public static final int tv_device_info = 0x7f0a04f7;

  public static final int tv_entry_2d_title = 0x7f0a04f8;

  public static final int tv_entry_3d_title = 0x7f0a04f9;

  public static final int tv_explanation = 0x7f0a04fa;

  /**
   * The digits are compared as characters here too. tv_fix_16_9 comes before tv_fix_1_1 because
   * '6' (0x36) sorts below '_' (0x5F). tv_fix_4_3 comes last because '4' is above '1'. The values
   * are 0x7f0a04fb, 0x7f0a04fc and 0x7f0a04fd.
   */
  public static final int tv_fix_16_9 = 0x7f0a04fb;

  public static final int tv_fix_1_1 = 0x7f0a04fc;

  public static final int tv_fix_4_3 = 0x7f0a04fd;

  public static final int tv_follow = 0x7f0a04fe;

  public static final int tv_get_code = 0x7f0a04ff;

  public static final int tv_history = 0x7f0a0500;

  public static final int tv_index = 0x7f0a0501;

  public static final int tv_label = 0x7f0a0502;

  public static final int tv_like_count = 0x7f0a0503;

  public static final int tv_makeup_test = 0x7f0a0504;

  public static final int tv_name = 0x7f0a0505;

  public static final int tv_no_pay_close = 0x7f0a0506;

  public static final int tv_number = 0x7f0a0507;

  public static final int tv_open = 0x7f0a0508;

  public static final int tv_premium_tip = 0x7f0a0509;

  public static final int tv_price = 0x7f0a050a;

  public static final int tv_return_to_origin = 0x7f0a050b;

  public static final int tv_search_key = 0x7f0a050c;

  public static final int tv_select_count = 0x7f0a050d;

  public static final int tv_select_pic = 0x7f0a050e;

  public static final int tv_setting_tip = 0x7f0a050f;

  public static final int tv_start_app = 0x7f0a0510;

  public static final int tv_sub_device_info = 0x7f0a0511;

  public static final int tv_sub_purchase = 0x7f0a0512;

  public static final int tv_text = 0x7f0a0513;

  public static final int tv_title = 0x7f0a0514;

  public static final int tv_user_count = 0x7f0a0515;

  public static final int tv_user_name = 0x7f0a0516;

  public static final int tv_verification = 0x7f0a0517;

  public static final int tv_version_info = 0x7f0a0518;

  public static final int tv_video_duration = 0x7f0a0519;

  /**
   * uAuthImg follows the last tv_ name at 0x7f0a051a. The names that start with 'u' and an
   * uppercase letter all come before unSelectedMask and the other names whose second character is
   * a lowercase letter.
   */
  public static final int uAuthImg = 0x7f0a051a;

  public static final int uBackImg = 0x7f0a051b;

  public static final int uFanCountTv = 0x7f0a051c;

  public static final int uFollowTv = 0x7f0a051d;

  public static final int uMoreImg = 0x7f0a051e;

  public static final int uShareImg = 0x7f0a051f;

  public static final int uUserAvatarImg = 0x7f0a0520;

  public static final int uUserLayout = 0x7f0a0521;

  public static final int uUserNameTv = 0x7f0a0522;

  /**
   * unSelectedMask (0x7f0a0523) comes after uUserNameTv (0x7f0a0522), because the second character
   * 'n' (0x6E) is above 'U' (0x55).
   */
  public static final int unSelectedMask = 0x7f0a0523;

  public static final int unchecked = 0x7f0a0524;

  public static final int uniform = 0x7f0a0525;

  public static final int unlabeled = 0x7f0a0526;

  public static final int up = 0x7f0a0527;

  public static final int urlTv = 0x7f0a0528;

  public static final int usageCountTv = 0x7f0a0529;

  public static final int useLogo = 0x7f0a052a;

  public static final int userAvatarImg = 0x7f0a052b;

  public static final int userAvatarLayout = 0x7f0a052c;

  public static final int userInfoLayout = 0x7f0a052d;

  public static final int userLayout = 0x7f0a052e;

  public static final int userNameTv = 0x7f0a052f;

  /**
   * vGotoSetting, vSelected, vURDivider and vUseSystemGallery have an uppercase second character,
   * so they come before the v_ names. In vURDivider and vUseSystemGallery, 'R' (0x52) sorts below
   * 's' (0x73), so vURDivider is 0x7f0a0532 and vUseSystemGallery is 0x7f0a0533.
   */
  public static final int vGotoSetting = 0x7f0a0530;

  public static final int vSelected = 0x7f0a0531;

  public static final int vURDivider = 0x7f0a0532;

  public static final int vUseSystemGallery = 0x7f0a0533;

  /**
   * v_beauty_item_indicator starts the underscore group at 0x7f0a0534. It comes after
   * vUseSystemGallery because '_' is above 'U', and before version_layout because '_' is below
   * 'e'.
   */
  public static final int v_beauty_item_indicator = 0x7f0a0534;

  public static final int v_beauty_item_mask = 0x7f0a0535;

  public static final int v_img_container = 0x7f0a0536;

  public static final int version_layout = 0x7f0a0537;

  public static final int version_textview = 0x7f0a0538;

  public static final int vertical_down = 0x7f0a0539;

  public static final int vertical_up = 0x7f0a053a;

  /**
   * All the vg names with an uppercase third character come first, from vgAction at 0x7f0a053b to
   * vgVs at 0x7f0a058b. vg_beauty_item_root follows at 0x7f0a058c.
   */
  public static final int vgAction = 0x7f0a053b;

  public static final int vgActionBtnLayout = 0x7f0a053c;

  public static final int vgActionClothes = 0x7f0a053d;

  public static final int vgActionGallery = 0x7f0a053e;

  public static final int vgActionOp = 0x7f0a053f;

  public static final int vgActionRole = 0x7f0a0540;

  public static final int vgActionScene = 0x7f0a0541;

  public static final int vgAnimateContainer = 0x7f0a0542;

  public static final int vgAvatar = 0x7f0a0543;

  public static final int vgCancel = 0x7f0a0544;

  public static final int vgClearBeautyParams = 0x7f0a0545;

  public static final int vgClearMakeup = 0x7f0a0546;

  public static final int vgClose = 0x7f0a0547;

  public static final int vgClothPanelContainer = 0x7f0a0548;

  public static final int vgConfirm = 0x7f0a0549;

  public static final int vgContainer = 0x7f0a054a;

  public static final int vgContentSizeRelated = 0x7f0a054b;

  public static final int vgContrast = 0x7f0a054c;

  public static final int vgCover = 0x7f0a054d;

  public static final int vgDeleteDragView = 0x7f0a054e;

  public static final int vgDescContainer = 0x7f0a054f;

  public static final int vgDicName = 0x7f0a0550;

  public static final int vgDressAction = 0x7f0a0551;

  public static final int vgDressAdjust = 0x7f0a0552;

  public static final int vgDustbin = 0x7f0a0553;

  public static final int vgEditMask = 0x7f0a0554;

  public static final int vgEditor = 0x7f0a0555;

  public static final int vgEditorAction = 0x7f0a0556;

  public static final int vgEditorShareResult = 0x7f0a0557;

  public static final int vgExtractMakeup = 0x7f0a0558;

  public static final int vgEyeColorAdjust = 0x7f0a0559;

  public static final int vgEyebrowSwitch = 0x7f0a055a;

  public static final int vgEyelidSwitch = 0x7f0a055b;

  public static final int vgFlowTag = 0x7f0a055c;

  public static final int vgFuncSeek = 0x7f0a055d;

  public static final int vgGuide = 0x7f0a055e;

  public static final int vgHairColorPanel = 0x7f0a055f;

  public static final int vgHairStylePanel = 0x7f0a0560;

  public static final int vgHeaddress = 0x7f0a0561;

  public static final int vgIcClothes = 0x7f0a0562;

  public static final int vgIcGallery = 0x7f0a0563;

  public static final int vgIcRole = 0x7f0a0564;

  public static final int vgIcScene = 0x7f0a0565;

  public static final int vgInstruction = 0x7f0a0566;

  public static final int vgItem = 0x7f0a0567;

  public static final int vgLabel = 0x7f0a0568;

  public static final int vgLipstickAdjust = 0x7f0a0569;

  public static final int vgLipstickSeek = 0x7f0a056a;

  public static final int vgLoadError = 0x7f0a056b;

  public static final int vgLoading = 0x7f0a056c;

  public static final int vgMakeupAdjust = 0x7f0a056d;

  public static final int vgMakeupSeek = 0x7f0a056e;

  public static final int vgNavigation = 0x7f0a056f;

  public static final int vgNoPermission = 0x7f0a0570;

  public static final int vgOperation = 0x7f0a0571;

  public static final int vgOrigin = 0x7f0a0572;

  public static final int vgOtherEffect = 0x7f0a0573;

  public static final int vgPanelAction = 0x7f0a0574;

  public static final int vgPanelContainer = 0x7f0a0575;

  public static final int vgPanelMenu = 0x7f0a0576;

  public static final int vgPanelMenuContainer = 0x7f0a0577;

  public static final int vgPreviewConfirmLayout = 0x7f0a0578;

  public static final int vgPublishClothShow = 0x7f0a0579;

  public static final int vgRatio43 = 0x7f0a057a;

  public static final int vgRation11 = 0x7f0a057b;

  public static final int vgRemoveWatermark = 0x7f0a057c;

  public static final int vgRenderContentRelated = 0x7f0a057d;

  public static final int vgSaveAction = 0x7f0a057e;

  public static final int vgSaveConfig = 0x7f0a057f;

  public static final int vgSaveFormula = 0x7f0a0580;

  public static final int vgSavePic = 0x7f0a0581;

  public static final int vgScan = 0x7f0a0582;

  public static final int vgShareList = 0x7f0a0583;

  public static final int vgStatus = 0x7f0a0584;

  public static final int vgStatusContainer = 0x7f0a0585;

  public static final int vgSuperDefinition = 0x7f0a0586;

  public static final int vgTip = 0x7f0a0587;

  public static final int vgTitle = 0x7f0a0588;

  public static final int vgUndo = 0x7f0a0589;

  public static final int vgVideoContainer = 0x7f0a058a;

  public static final int vgVs = 0x7f0a058b;

  public static final int vg_beauty_item_root = 0x7f0a058c;

  /**
   * videoBg (0x7f0a058d) comes after vg_beauty_item_root because the second character 'i' (0x69)
   * is above 'g' (0x67).
   */
  public static final int videoBg = 0x7f0a058d;

  public static final int videoContainer = 0x7f0a058e;

  public static final int videoCoverImg = 0x7f0a058f;

  public static final int videoLoadingImg = 0x7f0a0590;

  public static final int videoTexture = 0x7f0a0591;

  public static final int videoView = 0x7f0a0592;

  public static final int viewImgBg = 0x7f0a0593;

  /**
   * viewPager comes before view_bg because 'P' (0x50) sorts below '_' (0x5F). view_bg in turn
   * comes before the view_model_, view_offset_ and view_tree_ names because of the letters after
   * the underscore.
   */
  public static final int viewPager = 0x7f0a0594;

  public static final int view_bg = 0x7f0a0595;

  public static final int view_cover_masking = 0x7f0a0596;

  public static final int view_model_child_stub = 0x7f0a0597;

  public static final int view_model_state_saving_id = 0x7f0a0598;

  public static final int view_offset_helper = 0x7f0a0599;

  public static final int view_tree_lifecycle_owner = 0x7f0a059a;

  public static final int view_tree_saved_state_registry_owner = 0x7f0a059b;

  public static final int view_tree_view_model_store_owner = 0x7f0a059c;

  public static final int view_type_loadmore = 0x7f0a059d;

  public static final int vipLayout = 0x7f0a059e;

  public static final int vipTv = 0x7f0a059f;

  public static final int virtualTabView = 0x7f0a05a0;

  /**
   * visible is a prefix of visible_removing_fragment_view_tag, so it comes first at 0x7f0a05a1 and
   * the longer name gets 0x7f0a05a2.
   */
  public static final int visible = 0x7f0a05a1;

  public static final int visible_removing_fragment_view_tag = 0x7f0a05a2;

  public static final int vpActions = 0x7f0a05a3;

  public static final int vpFragmentContainer = 0x7f0a05a4;

  public static final int vsEmptyView = 0x7f0a05a5;

  public static final int vsMyInfoLayout = 0x7f0a05a6;

  public static final int vsNoLoginLayout = 0x7f0a05a7;

  public static final int vsOverSeaMyInfoLayout = 0x7f0a05a8;

  public static final int watermarkContainer = 0x7f0a05a9;

  public static final int watermarkView = 0x7f0a05aa;

  public static final int web_close_button = 0x7f0a05ab;

  public static final int web_frag_progress = 0x7f0a05ac;

  public static final int web_frag_webview = 0x7f0a05ad;

  public static final int web_title_textview = 0x7f0a05ae;

  public static final int wechatCircleShareImg = 0x7f0a05af;

  public static final int wechatShareImg = 0x7f0a05b0;

  public static final int withText = 0x7f0a05b1;

  public static final int withinBounds = 0x7f0a05b2;

  public static final int wrap = 0x7f0a05b3;

  public static final int wrap_content = 0x7f0a05b4;

  public static final int zaoImageLoaderTargetUrl = 0x7f0a05b5;

  public static final int zero_corner_chip = 0x7f0a05b6;

  public static final int zoomChild = 0x7f0a05b7;

  /**
   * zoomParent is the last and highest value, 0x7f0a05b8. That is 1464 above the first value, so
   * the class declares 1465 constants with no number skipped and none used twice. The highest
   * value is 2131363256 in decimal.
   */
  public static final int zoomParent = 0x7f0a05b8;
}
