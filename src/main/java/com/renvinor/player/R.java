package com.renvinor.player;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int black = 0x7f060021;
        public static int ink = 0x7f060068;
        public static int line = 0x7f060069;
        public static int modern_accent = 0x7f0602c1;
        public static int modern_bg = 0x7f0602c2;
        public static int modern_panel = 0x7f0602c3;
        public static int muted = 0x7f0602fb;
        public static int panel = 0x7f0602ff;
        public static int panel2 = 0x7f060300;
        public static int primary = 0x7f060301;
        public static int text = 0x7f060316;
        public static int vb_accent = 0x7f060319;
        public static int vb_accent2 = 0x7f06031a;
        public static int vb_bg = 0x7f06031b;
        public static int vb_card = 0x7f06031c;
        public static int vb_card2 = 0x7f06031d;
        public static int vb_chip = 0x7f06031e;
        public static int vb_glow = 0x7f06031f;
        public static int vb_line = 0x7f060320;
        public static int vb_muted = 0x7f060321;
        public static int vb_tab = 0x7f060322;
        public static int vb_text = 0x7f060323;
        public static int vb_topbar = 0x7f060324;
        public static int violet = 0x7f060325;
        public static int white = 0x7f060326;
    }

    public static final class id {
        private id() {}
        public static int account = 0x7f0a0030;
        public static int adVideo = 0x7f0a0048;
        public static int appLogo = 0x7f0a0053;
        public static int appName = 0x7f0a0054;
        public static int bimg = 0x7f0a0061;
        public static int bottomNav = 0x7f0a0064;
        public static int btitle = 0x7f0a0069;
        public static int btnBack = 0x7f0a006a;
        public static int btnBrowser = 0x7f0a006b;
        public static int btnClose = 0x7f0a006c;
        public static int btnContact = 0x7f0a006d;
        public static int btnCopyPix = 0x7f0a006e;
        public static int btnDel = 0x7f0a006f;
        public static int btnEdit = 0x7f0a0070;
        public static int btnFut = 0x7f0a0071;
        public static int btnGestorDebug = 0x7f0a0072;
        public static int btnJogos = 0x7f0a0073;
        public static int btnLogin = 0x7f0a0074;
        public static int btnLogout = 0x7f0a0075;
        public static int btnManual = 0x7f0a0076;
        public static int btnPin = 0x7f0a0077;
        public static int btnPrivacy = 0x7f0a0078;
        public static int btnReload = 0x7f0a0079;
        public static int btnSearch = 0x7f0a007a;
        public static int btnServer = 0x7f0a007b;
        public static int btnServers = 0x7f0a007c;
        public static int btnSincronizar = 0x7f0a007d;
        public static int btnSpeed = 0x7f0a007e;
        public static int btnSupport = 0x7f0a007f;
        public static int btnSync = 0x7f0a0080;
        public static int btnTrial = 0x7f0a0081;
        public static int btnUpdate = 0x7f0a0082;
        public static int btnWhats = 0x7f0a0083;
        public static int cardClassic = 0x7f0a0089;
        public static int cardLast = 0x7f0a008a;
        public static int cardModern = 0x7f0a008b;
        public static int catList = 0x7f0a008d;
        public static int cats = 0x7f0a008e;
        public static int chBanner = 0x7f0a0094;
        public static int chBannerCat = 0x7f0a0095;
        public static int chBannerName = 0x7f0a0096;
        public static int chList = 0x7f0a0097;
        public static int chLogo = 0x7f0a0098;
        public static int chName = 0x7f0a0099;
        public static int chNum = 0x7f0a009a;
        public static int chip = 0x7f0a00a0;
        public static int chkShowPass = 0x7f0a00a1;
        public static int empty = 0x7f0a00e0;
        public static int epTitle = 0x7f0a00e6;
        public static int episodes = 0x7f0a00e7;
        public static int errorBox = 0x7f0a00e8;
        public static int fav = 0x7f0a011f;
        public static int formM3u = 0x7f0a0130;
        public static int formXtream = 0x7f0a0131;
        public static int grid = 0x7f0a013b;
        public static int heroBox = 0x7f0a0140;
        public static int heroImg = 0x7f0a0141;
        public static int heroSub = 0x7f0a0142;
        public static int heroTitle = 0x7f0a0143;
        public static int inDns = 0x7f0a0151;
        public static int inEditHost = 0x7f0a0152;
        public static int inEditName = 0x7f0a0153;
        public static int inEditPass = 0x7f0a0154;
        public static int inEditUser = 0x7f0a0155;
        public static int inM3u = 0x7f0a0156;
        public static int inPass = 0x7f0a0157;
        public static int inUser = 0x7f0a0158;
        public static int list = 0x7f0a016b;
        public static int loading = 0x7f0a016e;
        public static int logo = 0x7f0a016f;
        public static int logoBox = 0x7f0a0170;
        public static int msgBody = 0x7f0a0197;
        public static int msgImage = 0x7f0a0198;
        public static int msgTitle = 0x7f0a0199;
        public static int name = 0x7f0a01b2;
        public static int nav_fav = 0x7f0a01b3;
        public static int nav_live = 0x7f0a01b4;
        public static int nav_movies = 0x7f0a01b5;
        public static int nav_series = 0x7f0a01b6;
        public static int nav_settings = 0x7f0a01b7;
        public static int original_bg = 0x7f0a01dc;
        public static int ovTitle = 0x7f0a01df;
        public static int overlay = 0x7f0a01e0;
        public static int pixLabel = 0x7f0a01ee;
        public static int pixName = 0x7f0a01ef;
        public static int playerView = 0x7f0a01f0;
        public static int poster = 0x7f0a01f4;
        public static int progress = 0x7f0a01f6;
        public static int ptitle = 0x7f0a01f9;
        public static int q4k = 0x7f0a01fa;
        public static int qAll = 0x7f0a01fb;
        public static int qFhd = 0x7f0a01fc;
        public static int qHd = 0x7f0a01fd;
        public static int qSd = 0x7f0a01fe;
        public static int qr = 0x7f0a01ff;
        public static int refresh = 0x7f0a0203;
        public static int rowBody = 0x7f0a020b;
        public static int rowRv = 0x7f0a020c;
        public static int rowTitle = 0x7f0a020d;
        public static int rows = 0x7f0a020f;
        public static int search = 0x7f0a021a;
        public static int seasonTabs = 0x7f0a0225;
        public static int seriesTitle = 0x7f0a0229;
        public static int spLoading = 0x7f0a0239;
        public static int src = 0x7f0a0243;
        public static int sub = 0x7f0a0251;
        public static int subtitle = 0x7f0a0254;
        public static int swParental = 0x7f0a0257;
        public static int swTheme = 0x7f0a0258;
        public static int tabFav = 0x7f0a0259;
        public static int tabFut = 0x7f0a025a;
        public static int tabLive = 0x7f0a025b;
        public static int tabMovies = 0x7f0a025d;
        public static int tabSearch = 0x7f0a025e;
        public static int tabSeries = 0x7f0a025f;
        public static int tabSettings = 0x7f0a0260;
        public static int tabSync = 0x7f0a0261;
        public static int tabs = 0x7f0a0262;
        public static int techBar = 0x7f0a0270;
        public static int thumb = 0x7f0a0282;
        public static int title = 0x7f0a0284;
        public static int tvClock = 0x7f0a0296;
        public static int tvExpiry = 0x7f0a0297;
        public static int txtDeviceId = 0x7f0a0298;
        public static int version = 0x7f0a029e;
        public static int video = 0x7f0a02a0;
        public static int web = 0x7f0a02aa;
    }

    public static final class layout {
        private layout() {}
        public static int activity_contact = 0x7f0d001c;
        public static int activity_fut = 0x7f0d001d;
        public static int activity_login = 0x7f0d001e;
        public static int activity_main = 0x7f0d001f;
        public static int activity_player = 0x7f0d0020;
        public static int activity_series_detail = 0x7f0d0021;
        public static int activity_server_select = 0x7f0d0022;
        public static int activity_settings = 0x7f0d0023;
        public static int activity_speedtest = 0x7f0d0024;
        public static int activity_splash = 0x7f0d0025;
        public static int activity_theme_chooser = 0x7f0d0026;
        public static int activity_uni_home = 0x7f0d0027;
        public static int dialog_edit_server = 0x7f0d0038;
        public static int dialog_message = 0x7f0d0039;
        public static int fragment_content = 0x7f0d0044;
        public static int item_banner = 0x7f0d0047;
        public static int item_category = 0x7f0d0048;
        public static int item_episode = 0x7f0d0049;
        public static int item_media = 0x7f0d004a;
        public static int item_mobile_poster = 0x7f0d004b;
        public static int item_mobile_row = 0x7f0d004c;
        public static int item_ov_category = 0x7f0d004d;
        public static int item_ov_channel = 0x7f0d004e;
        public static int item_poster = 0x7f0d004f;
        public static int item_server = 0x7f0d0050;
        public static int item_uni_poster = 0x7f0d0051;
        public static int item_uni_poster_channel = 0x7f0d0052;
        public static int item_uni_poster_movie = 0x7f0d0053;
        public static int item_uni_row = 0x7f0d0054;
    }

    public static final class menu {
        private menu() {}
        public static int bottom_nav = 0x7f0f0000;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f100000;
        public static int ic_launcher_foreground = 0x7f100001;
        public static int ic_launcher_round = 0x7f100002;
        public static int ic_launcher_round_foreground = 0x7f100003;
    }

    public static final class drawable {
        private drawable() {}
        public static int banner_tv = 0x7f080079;
        public static int bg_button2 = 0x7f08007a;
        public static int bg_card = 0x7f08007b;
        public static int bg_channel = 0x7f08007c;
        public static int bg_chip = 0x7f08007d;
        public static int bg_gradient = 0x7f08007e;
        public static int bg_hero_card = 0x7f08007f;
        public static int bg_input = 0x7f080080;
        public static int bg_oval = 0x7f080081;
        public static int bg_poster = 0x7f080082;
        public static int bg_splash = 0x7f080083;
        public static int bg_sync = 0x7f080084;
        public static int bg_vello_card = 0x7f080085;
        public static int bg_vello_chip = 0x7f080086;
        public static int bg_vello_icon = 0x7f080087;
        public static int bg_vello_poster = 0x7f080088;
        public static int bg_vello_splash = 0x7f080089;
        public static int bg_vello_tab = 0x7f08008a;
        public static int bg_vello_topbar = 0x7f08008b;
        public static int bg_whatsapp = 0x7f08008c;
        public static int btn_glow = 0x7f080091;
        public static int hero_scrim = 0x7f0800ea;
        public static int hero_scrim_lr = 0x7f0800eb;
        public static int ic_contact = 0x7f0800f5;
        public static int ic_fav = 0x7f0800f6;
        public static int ic_live = 0x7f0800f8;
        public static int ic_lock = 0x7f0800f9;
        public static int ic_logo = 0x7f0800fa;
        public static int ic_movie = 0x7f0800fe;
        public static int ic_play = 0x7f080103;
        public static int ic_search = 0x7f080104;
        public static int ic_series = 0x7f080106;
        public static int ic_settings = 0x7f080107;
        public static int ic_star = 0x7f080108;
        public static int ic_sync = 0x7f080109;
        public static int ic_vello_logo = 0x7f08010a;
        public static int ic_vello_play = 0x7f08010b;
        public static int ic_vello_search = 0x7f08010c;
        public static int ic_vello_settings = 0x7f08010d;
        public static int ic_vello_star = 0x7f08010e;
        public static int ic_vello_sync = 0x7f08010f;
        public static int ic_whatsapp = 0x7f080110;
        public static int rows_scrim = 0x7f08015a;
        public static int tv_focus = 0x7f08015e;
        public static int tv_tab = 0x7f08015f;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7f12001c;
        public static int continue_btn = 0x7f12002f;
        public static int continue_watching = 0x7f120030;
        public static int dns = 0x7f120031;
        public static int empty = 0x7f120032;
        public static int enter_pin = 0x7f120033;
        public static int favorites = 0x7f12006f;
        public static int free_trial = 0x7f120070;
        public static int later = 0x7f120074;
        public static int loading = 0x7f120075;
        public static int login_m3u = 0x7f120076;
        public static int login_title = 0x7f120077;
        public static int login_xtream = 0x7f120078;
        public static int logout = 0x7f120079;
        public static int m3u_url = 0x7f12008a;
        public static int parental_locked = 0x7f1200df;
        public static int pass = 0x7f1200e0;
        public static int search_hint = 0x7f1200e6;
        public static int server_list = 0x7f1200eb;
        public static int tab_contact = 0x7f1200ef;
        public static int tab_live = 0x7f1200f0;
        public static int tab_movies = 0x7f1200f1;
        public static int tab_series = 0x7f1200f2;
        public static int tab_settings = 0x7f1200f3;
        public static int theme_choose = 0x7f1200f4;
        public static int theme_classic = 0x7f1200f5;
        public static int theme_classic_desc = 0x7f1200f6;
        public static int theme_modern = 0x7f1200f7;
        public static int theme_modern_desc = 0x7f1200f8;
        public static int update_available = 0x7f1200f9;
        public static int update_now = 0x7f1200fa;
        public static int user = 0x7f1200fb;
        public static int wrong_pin = 0x7f1200fc;
    }

    public static final class style {
        private style() {}
        public static int QualityChip = 0x7f130164;
        public static int Theme_ODJ = 0x7f13029a;
        public static int Theme_ODJ_Modern = 0x7f13029b;
        public static int Theme_ODJ_Player = 0x7f13029c;
        public static int Theme_ODJ_Splash = 0x7f13029d;
    }

    public static final class xml {
        private xml() {}
        public static int backup_rules = 0x7f150000;
        public static int file_paths = 0x7f150001;
        public static int network_security_config = 0x7f150002;
    }
}
