package com.galrenex.survivor2018;

public final class R {
    private R() {}
    public static final class color {

        public static int barDarkColor = 0x7f050021;
        public static int barLightColor = 0x7f050022;
        public static int barMeduimColor = 0x7f050023;
        public static int borderless_button = 0x7f050024;
        public static int colorAccent = 0x7f050033;
        public static int colorBlack = 0x7f050034;
        public static int colorForestGreen = 0x7f050035;
        public static int colorPrimary = 0x7f050036;
        public static int colorPrimaryDark = 0x7f050037;
        public static int colorRed = 0x7f050038;
        public static int colorWhite = 0x7f050039;
        public static int lightGray = 0x7f050075;
        public static int listViewBg = 0x7f050076;
        public static int opaqueBlack = 0x7f050307;
        public static int sendDarkColor = 0x7f050316;
        public static int sendLightColor = 0x7f050317;
        public static int sendMeduimColor = 0x7f050318;
        public static int textColor = 0x7f05031f;
        public static int textFieldColor = 0x7f050320;
        public static int textShadow = 0x7f050321;
        public static int white = 0x7f050324;
        public static int wwfsappthemecolor = 0x7f050325;

        private color() {}
    }
    public static final class dimen {

        public static int activity_horizontal_margin = 0x7f060051;
        public static int activity_vertical_margin = 0x7f060052;
        public static int cell_height = 0x7f060057;
        public static int cell_width = 0x7f060058;
        public static int fab_margin = 0x7f060094;
        public static int nav_header_height = 0x7f060311;
        public static int nav_header_vertical_spacing = 0x7f060312;
        public static int strengthbar_height = 0x7f060323;
        public static int strengthbar_point = 0x7f060324;
        public static int tableCol_height = 0x7f060325;
        public static int tableCol_width = 0x7f060326;
        public static int teamCol_width = 0x7f060327;

        private dimen() {}
    }
    public static final class drawable {

        public static int ari = 0x7f070077;
        public static int atl = 0x7f070078;
        public static int bal = 0x7f07007b;
        public static int border = 0x7f07007c;
        public static int buf = 0x7f070085;
        public static int button_selector = 0x7f070086;
        public static int button_shape = 0x7f070087;
        public static int car = 0x7f070088;
        public static int chat = 0x7f070089;
        public static int chat2 = 0x7f07008a;
        public static int chat3 = 0x7f07008b;
        public static int chi = 0x7f07008c;
        public static int cin = 0x7f07008d;
        public static int cle = 0x7f07008e;
        public static int dal = 0x7f0700a2;
        public static int den = 0x7f0700a3;
        public static int det = 0x7f0700a9;
        public static int eplhome = 0x7f0700aa;
        public static int football = 0x7f0700ab;
        public static int footballsmall = 0x7f0700ac;
        public static int gb = 0x7f0700ad;
        public static int green = 0x7f0700b0;
        public static int hou = 0x7f0700b1;
        public static int ic_help_black_24dp = 0x7f0700bb;
        public static int ic_launcher_background = 0x7f0700bd;
        public static int ic_menu_camera = 0x7f0700c1;
        public static int ic_menu_gallery = 0x7f0700c2;
        public static int ic_menu_manage = 0x7f0700c3;
        public static int ic_menu_send = 0x7f0700c4;
        public static int ic_menu_share = 0x7f0700c5;
        public static int ic_menu_slideshow = 0x7f0700c6;
        public static int ic_remove_circle_black_24dp = 0x7f0700cb;
        public static int ic_share_48 = 0x7f0700cd;
        public static int ind = 0x7f0700ce;
        public static int jax = 0x7f0700d0;
        public static int kc = 0x7f0700d1;
        public static int la = 0x7f0700d2;
        public static int lac = 0x7f0700d3;
        public static int lar = 0x7f0700d4;
        public static int lv = 0x7f0700d5;
        public static int message_bar = 0x7f0700eb;
        public static int message_field = 0x7f0700ec;
        public static int mia = 0x7f0700ed;
        public static int min = 0x7f0700ee;
        public static int ne = 0x7f070115;
        public static int no = 0x7f070116;
        public static int nyg = 0x7f070124;
        public static int nyj = 0x7f070125;
        public static int orange = 0x7f070126;
        public static int orange_selector = 0x7f070127;
        public static int phi = 0x7f070128;
        public static int pit = 0x7f070129;
        public static int qmark = 0x7f07012a;
        public static int red = 0x7f07012b;
        public static int sd = 0x7f07012c;
        public static int sea = 0x7f07012d;
        public static int send_button = 0x7f07012e;
        public static int sf = 0x7f07012f;
        public static int side_nav_bar = 0x7f070130;
        public static int speech_bubble_green = 0x7f070131;
        public static int speech_bubble_orange = 0x7f070132;
        public static int stl = 0x7f070133;
        public static int tb = 0x7f070134;
        public static int ten = 0x7f070135;
        public static int tick_blue = 0x7f070137;
        public static int tick_white = 0x7f070138;
        public static int was = 0x7f07013b;
        public static int xic_launcher = 0x7f07013c;

        private drawable() {}
    }
    public static final class id {

        public static int FirstFragment = 0x7f080005;
        public static int SecondFragment = 0x7f08000d;
        public static int Teamheader = 0x7f080010;
        public static int action_FirstFragment_to_SecondFragment = 0x7f080036;
        public static int action_SecondFragment_to_FirstFragment = 0x7f080037;
        public static int adView = 0x7f08004b;
        public static int allow_multiple = 0x7f080053;
        public static int allow_rejoin = 0x7f080054;
        public static int bborder = 0x7f080064;
        public static int bottom_write_bar = 0x7f08006a;
        public static int btnCancel = 0x7f08006f;
        public static int btnCreate = 0x7f080070;
        public static int btnForgotPassword = 0x7f080071;
        public static int btnLinkToLoginScreen = 0x7f080072;
        public static int btnLinkToRegisterScreen = 0x7f080073;
        public static int btnLogin = 0x7f080074;
        public static int btnRegister = 0x7f080075;
        public static int btnResendCode = 0x7f080076;
        public static int btnVerify = 0x7f080077;
        public static int button_first = 0x7f080079;
        public static int button_second = 0x7f08007a;
        public static int cancel_delete = 0x7f08007e;
        public static int cell_txt = 0x7f080080;
        public static int change_GDPR = 0x7f080089;
        public static int change_email = 0x7f08008a;
        public static int change_password = 0x7f08008b;
        public static int chatlist = 0x7f08008c;
        public static int chatscreen = 0x7f08008d;
        public static int check_img = 0x7f08008e;
        public static int confirm_delete = 0x7f08009b;
        public static int date = 0x7f0800ab;
        public static int drawer_layout = 0x7f0800c8;
        public static int editEmail = 0x7f0800cf;
        public static int email = 0x7f0800d3;
        public static int empty = 0x7f0800d5;
        public static int extendties = 0x7f0800de;
        public static int fab = 0x7f0800df;
        public static int headerLeft = 0x7f0800f9;
        public static int home = 0x7f0800fd;
        public static int homeimg = 0x7f0800ff;
        public static int hometext = 0x7f080100;
        public static int imageView = 0x7f08010a;
        public static int imgPlaylistItemBg = 0x7f08010b;
        public static int info = 0x7f08010f;
        public static int infoimg = 0x7f080110;
        public static int lEditEmail = 0x7f080117;
        public static int lEditLeagueName = 0x7f080118;
        public static int lEditPassword = 0x7f080119;
        public static int lTextEmail = 0x7f08011a;
        public static int lTextLeagueName = 0x7f08011b;
        public static int lTextPassword = 0x7f08011c;
        public static int league = 0x7f08011f;
        public static int league_list = 0x7f080120;
        public static int listtitle = 0x7f08012a;
        public static int listtitle2 = 0x7f08012b;
        public static int losses_spinner = 0x7f08012d;
        public static int losseslabel = 0x7f08012e;
        public static int mainview = 0x7f080131;
        public static int match_list = 0x7f080135;
        public static int message_hdr = 0x7f08014d;
        public static int message_text = 0x7f08014e;
        public static int myCoordinatorLayout = 0x7f080170;
        public static int name = 0x7f080171;
        public static int nav_chat = 0x7f080172;
        public static int nav_createLeague = 0x7f080174;
        public static int nav_del_acct = 0x7f080175;
        public static int nav_graph = 0x7f080176;
        public static int nav_help = 0x7f080177;
        public static int nav_home = 0x7f080178;
        public static int nav_host_fragment_content_main = 0x7f08017a;
        public static int nav_joinLeague = 0x7f08017b;
        public static int nav_login = 0x7f08017c;
        public static int nav_logout = 0x7f08017d;
        public static int nav_myLeagues = 0x7f08017e;
        public static int nav_predictor = 0x7f08017f;
        public static int nav_privacy = 0x7f080180;
        public static int nav_register = 0x7f080181;
        public static int nav_removeads = 0x7f080182;
        public static int nav_standings = 0x7f080183;
        public static int nav_thisPick = 0x7f080184;
        public static int nav_view = 0x7f080185;
        public static int new_emailEm = 0x7f080190;
        public static int new_password = 0x7f080191;
        public static int ok_button = 0x7f08019b;
        public static int old_emailEm = 0x7f08019c;
        public static int old_password = 0x7f08019d;
        public static int old_passwordEm = 0x7f08019e;
        public static int optTable = 0x7f0801af;
        public static int optTablePred = 0x7f0801b0;
        public static int otpCountDown = 0x7f0801b1;
        public static int pBar = 0x7f0801b5;
        public static int pBarx = 0x7f0801b6;
        public static int pMTBar = 0x7f0801b7;
        public static int pick_button = 0x7f0801c3;
        public static int pickerDate = 0x7f0801c4;
        public static int pickerHome = 0x7f0801c5;
        public static int pickerVis = 0x7f0801c6;
        public static int purchase_pro = 0x7f0801cd;
        public static int rConfirmEditEmail = 0x7f0801ce;
        public static int rConfirmEditPassword = 0x7f0801cf;
        public static int rConfirmTextEmail = 0x7f0801d0;
        public static int rConfirmTextPassword = 0x7f0801d1;
        public static int rEditEmail = 0x7f0801d2;
        public static int rEditPassword = 0x7f0801d3;
        public static int rName = 0x7f0801d4;
        public static int rTextEmail = 0x7f0801d5;
        public static int rTextName = 0x7f0801d6;
        public static int rTextPassword = 0x7f0801d7;
        public static int rankBar = 0x7f0801d9;
        public static int relativeLayout1 = 0x7f0801dc;
        public static int relativeLayout2 = 0x7f0801dd;
        public static int saveCredentials = 0x7f0801e7;
        public static int scvm = 0x7f0801f2;
        public static int share_button = 0x7f080200;
        public static int shareb = 0x7f080201;
        public static int spinnerlabel = 0x7f080216;
        public static int standttl = 0x7f080221;
        public static int strengthBar = 0x7f080229;
        public static int teamCell = 0x7f08023e;
        public static int teamCol = 0x7f08023f;
        public static int teamCol_bar = 0x7f080240;
        public static int teamCol_barr = 0x7f080241;
        public static int teamCol_img = 0x7f080242;
        public static int teamCol_name = 0x7f080243;
        public static int teamUselabel = 0x7f080244;
        public static int text = 0x7f080245;
        public static int textView = 0x7f08024c;
        public static int textview_first = 0x7f080256;
        public static int textview_second = 0x7f080257;
        public static int tie_is_a_win = 0x7f080258;
        public static int title = 0x7f08025a;
        public static int toolbar = 0x7f08025e;
        public static int ttlgame = 0x7f08026d;
        public static int ttlview = 0x7f08026e;
        public static int txttitle = 0x7f08026f;
        public static int useTeam_spinner = 0x7f080275;
        public static int verify_code = 0x7f080276;
        public static int visitor = 0x7f080280;
        public static int visitorimg = 0x7f080281;
        public static int vislbl = 0x7f080282;
        public static int warning = 0x7f080283;
        public static int webviewhelp = 0x7f080284;
        public static int webviewprivacy = 0x7f080285;
        public static int weekHeader = 0x7f080286;
        public static int weekScroll = 0x7f080287;
        public static int week_spinner = 0x7f080288;
        public static int wview = 0x7f080291;

        private id() {}
    }
    public static final class layout {

        public static int activity_adsremove = 0x7f0b001c;
        public static int activity_adsremove_content = 0x7f0b001d;
        public static int activity_chat = 0x7f0b001e;
        public static int activity_chat_content = 0x7f0b001f;
        public static int activity_create = 0x7f0b0020;
        public static int activity_create_content = 0x7f0b0021;
        public static int activity_del_account = 0x7f0b0022;
        public static int activity_del_account_content = 0x7f0b0023;
        public static int activity_email_verify = 0x7f0b0024;
        public static int activity_help = 0x7f0b0025;
        public static int activity_home = 0x7f0b0026;
        public static int activity_home_contentmain = 0x7f0b0027;
        public static int activity_join = 0x7f0b0028;
        public static int activity_join_content = 0x7f0b0029;
        public static int activity_login = 0x7f0b002a;
        public static int activity_login_content = 0x7f0b002b;
        public static int activity_main = 0x7f0b002c;
        public static int activity_myleagues = 0x7f0b002d;
        public static int activity_myleagues_content = 0x7f0b002e;
        public static int activity_pick = 0x7f0b002f;
        public static int activity_pick_content = 0x7f0b0030;
        public static int activity_predictor = 0x7f0b0031;
        public static int activity_predictor_content = 0x7f0b0032;
        public static int activity_privacy = 0x7f0b0033;
        public static int activity_register = 0x7f0b0034;
        public static int activity_register_content = 0x7f0b0035;
        public static int activity_results = 0x7f0b0036;
        public static int activity_standings = 0x7f0b0037;
        public static int activity_standings_content = 0x7f0b0038;
        public static int app_bar_adsremove = 0x7f0b003a;
        public static int app_bar_chat = 0x7f0b003b;
        public static int app_bar_create = 0x7f0b003c;
        public static int app_bar_del = 0x7f0b003d;
        public static int app_bar_help = 0x7f0b003e;
        public static int app_bar_home = 0x7f0b003f;
        public static int app_bar_join = 0x7f0b0040;
        public static int app_bar_login = 0x7f0b0041;
        public static int app_bar_myleagues = 0x7f0b0042;
        public static int app_bar_pick = 0x7f0b0043;
        public static int app_bar_predictor = 0x7f0b0044;
        public static int app_bar_privacy = 0x7f0b0045;
        public static int app_bar_register = 0x7f0b0046;
        public static int app_bar_standings = 0x7f0b0047;
        public static int change_email = 0x7f0b0048;
        public static int change_password = 0x7f0b0049;
        public static int content_help = 0x7f0b004a;
        public static int content_main = 0x7f0b004b;
        public static int content_privacy = 0x7f0b004c;
        public static int content_results = 0x7f0b004d;
        public static int fragment_first = 0x7f0b005e;
        public static int fragment_second = 0x7f0b005f;
        public static int game_dialog = 0x7f0b0060;
        public static int info_bar = 0x7f0b0063;
        public static int layoutpredtbl = 0x7f0b0064;
        public static int layouttbl = 0x7f0b0065;
        public static int main = 0x7f0b006b;
        public static int myleagues_row = 0x7f0b009a;
        public static int nav_header_main = 0x7f0b009b;
        public static int node_dialog = 0x7f0b009c;
        public static int notice_dialog = 0x7f0b009d;
        public static int picker_row = 0x7f0b00a4;
        public static int rank_cell = 0x7f0b00a5;
        public static int reset_password = 0x7f0b00a6;
        public static int share_dialog = 0x7f0b00aa;
        public static int sms_row = 0x7f0b00ab;
        public static int strength_bar = 0x7f0b00ad;
        public static int team_col = 0x7f0b00af;

        private layout() {}
    }
    public static final class menu {

        public static int activity_login_drawer = 0x7f0e0000;
        public static int activity_main_drawer = 0x7f0e0001;
        public static int main = 0x7f0e0002;

        private menu() {}
    }
    public static final class mipmap {

        public static int ic_camera_enhance_white_48dp = 0x7f0f0000;
        public static int ic_launcher = 0x7f0f0004;
        public static int ic_launcher_round = 0x7f0f0005;

        private mipmap() {}
    }
    public static final class navigation {

        public static int nav_graph = 0x7f100000;

        private navigation() {}
    }
    public static final class raw {

        public static int my_ca = 0x7f120003;

        private raw() {}
    }
    public static final class string {

        public static int AD_PUB_KEY = 0x7f130000;
        public static int GAME_REF = 0x7f130001;
        public static int app_name = 0x7f13001e;
        public static int btn_link_to_login = 0x7f130026;
        public static int btn_link_to_register = 0x7f130027;
        public static int cancel_delete = 0x7f13002f;
        public static int change_email = 0x7f130030;
        public static int change_password = 0x7f130031;
        public static int confirm_delete = 0x7f130048;
        public static int confirm_hint_email = 0x7f130049;
        public static int confirm_hint_password = 0x7f13004a;
        public static int create = 0x7f13004b;
        public static int first_fragment_label = 0x7f130055;
        public static int hint_email = 0x7f130057;
        public static int hint_league = 0x7f130058;
        public static int hint_league_name = 0x7f130059;
        public static int hint_league_password = 0x7f13005a;
        public static int hint_name = 0x7f13005b;
        public static int hint_password = 0x7f13005c;
        public static int join = 0x7f13005f;
        public static int login = 0x7f130060;
        public static int logout = 0x7f130061;
        public static int lorem_ipsum = 0x7f130062;
        public static int navigation_drawer_close = 0x7f1300c9;
        public static int navigation_drawer_open = 0x7f1300ca;
        public static int new_email = 0x7f1300cb;
        public static int new_password = 0x7f1300cc;
        public static int next = 0x7f1300cd;
        public static int no_league = 0x7f1300ce;
        public static int old_email = 0x7f1300cf;
        public static int old_password = 0x7f1300d0;
        public static int password = 0x7f1300d1;
        public static int previous = 0x7f1300d7;
        public static int purchase_pro = 0x7f1300d8;
        public static int register = 0x7f1300d9;
        public static int second_fragment_label = 0x7f1300de;
        public static int start_week_prompt = 0x7f1300e2;
        public static int title_activity_main = 0x7f1300e4;
        public static int versionName = 0x7f1300e5;
        public static int welcome = 0x7f1300e6;

        private string() {}
    }
    public static final class style {

        public static int AppCompatAlertDialogStyle = 0x7f14000b;
        public static int AppTheme = 0x7f14000c;
        public static int AppTheme_AppBarOverlay = 0x7f14000d;
        public static int AppTheme_NoActionBar = 0x7f14000e;
        public static int AppTheme_PopupOverlay = 0x7f14000f;
        public static int BAR_AppTheme_NoActionBar = 0x7f140010;
        public static int Base_AppTheme_NoActionBar = 0x7f140016;
        public static int DeleteUserStyle = 0x7f140129;
        public static int MyActionBar = 0x7f14013e;
        public static int NavigationStyle = 0x7f14013f;
        public static int WhiteDrawerIconStyle = 0x7f1402f2;

        private style() {}
    }
}
