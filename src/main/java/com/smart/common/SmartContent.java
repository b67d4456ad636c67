/*
 * Holds the app-wide constants shared across screens: input length limits, keys for values handed
 * between components, broadcast action strings, SharedPreferences keys, handler message codes,
 * POST field names and on-disk paths. Every path under external storage is built once, when the
 * class is first loaded, from APP_CACHE_PATH and the static block, so later reads in the same
 * process see the same value.
 */
package com.smart.common;

import android.os.Environment;

public class SmartContent {
	// 系统设置
	public static final int USERNAME_MIN_LENGTH = 2;
	public static final int USERNAME_MAX_LENGTH = 11;
	public static final int NICKNAME_MIN_LENGTH = 2;
	public static final int NICKNAME_MAX_LENGTH = 10;
	public static final int PASSWORD_MIN_LENGTH = 6;
	public static final int PASSWORD_MAX_LENGTH = 16;
	public static final int COMMENT_MIN_LENGTH = 2;
	public static final String APP_STR = "renshou";
	/**
	 * Evaluates to "com.smart.renshou", because APP_STR is a compile-time constant and the
	 * concatenation is folded at compile time.
	 */
	public static final String APP_PAKAGE_NAME = "com.smart." + APP_STR;
	public static final String NO_CACHE_SIZE = "0.0M";
	// 系统共用参数
	public static final String SEND_ISLOGIN = "send_login";
	public static final String SEND_TITLE = "send_title";
	public static final String SEND_STRING = "send_string";
	public static final String SEND_INT_STRING = "send_int_string";
	public static final String SEND_STRINGS = "send_strings";
	public static final String SEND_OBJECT = "send_object";
	public static final String SEND_INT = "send_int";
	public static final String SEND_BOOLEAN = "send_boolean";
	public static final String SEND_FLOAT = "send_float";
	public static final String SEND_IMGURL = "send_imgurl";
	// BroadCast
	public static final String BC_USER_LOGIN_OK = "com.smatrt." + APP_STR
			+ ".bc.user_login";
	/**
	 * Actions in this group are "com.smatrt." + APP_STR + a suffix, e.g.
	 * "com.smatrt.renshou.bc.user_cancel"; a receiver only matches when it registers the exact
	 * same string, so refer to these fields rather than retyping the text.
	 */
	public static final String BC_USER_LOGIN_CANCEL = "com.smatrt." + APP_STR
			+ ".bc.user_cancel";
	public static final String BC_USER_HEADIMG_CHANGE = "com.smatrt." + APP_STR
			+ ".bc.user_headimg_change";
	public static final String BC_USER_NICKNAME_CHANGE = "com.smatrt."
			+ APP_STR + ".bc.user_nickname_change";
	public static final String BC_HOMEPAGE_TURN_ON = "com.smatrt." + APP_STR
			+ ".bc.homepage_turn_on";
	public static final String BC_HOMEPAGE_TURN_ON_VOD = "com.smatrt."
			+ APP_STR + ".bc.homepage_turn_on_vod";
	public static final String BC_NEWS_TURN_ON = "com.smatrt." + APP_STR
			+ ".bc.news_turn_on";
	public static final String BC_FRAGMENT_CHANGE = "com.smatrt." + APP_STR
			+ ".bc.fragment_change";
	/**
	 * These four use APP_PAKAGE_NAME as their prefix instead of "com.smatrt.", so their full
	 * strings differ from the actions above even though the suffix style is the same.
	 */
	public static final String BC_LIVE_GROGRAM_CHANGE = APP_PAKAGE_NAME
			+ ".bc.live_program_change";
	public static final String BC_BRO_GROGRAM_CHANGE = APP_PAKAGE_NAME
			+ ".bc.bro_program_change";
	public static final String BC_REFRSH_LIVE_DATE = APP_PAKAGE_NAME
			+ ".bc.refresh_live_date";
	public static final String BC_REFRSH_CURPLAY_PROGRAM = APP_PAKAGE_NAME
			+ ".bc.refresh_curplay_program";
	public static final String BC_PLAYER_FULL_SCREEN = "com.smatrt." + APP_STR
			+ ".bc.player_full_screen";
	public static final String BC_PLAYER_EXIT_FULL_SCREEN = "com.smatrt."
			+ APP_STR + ".bc.player_exit_full_screen";
	public static final String BC_ON_BACK_PRESSED = "com.smatrt." + APP_STR
			+ ".bc.on_back_pressed";
	/**
	 * Unlike the others this action has no package prefix at all.
	 */
	public static final String BC_FRAGMENT_WILL_CHANGE = "bc_fragment_will_change";
	// SharedPreferences
	public static final String SAVE_USERNAME = "username";
	public static final String SAVE_PASSWORD = "password";
	/**
	 * The _new keys are separate entries from username and password, so writing one pair leaves
	 * the other untouched.
	 */
	public static final String SAVE_USERNAME_NEW = "username_new";
	public static final String SAVE_PASSWORD_NEW = "password_new";
	public static final String REMEMBER_PASSWORD = "remember_password";
	public static final String SAVE_PLAY_NETWORK = "play_network";
	public static final String SAVE_HARD_DECODING = "hard_decoding";
	public static final String SAVE_AUTO_PLAY = "auto_play";
	public static final String SAVE_NEWS_SIZE = "news_size";
	public static final String SAVE_VERSION_CODE = "version_code";
	// HANDLER判断状态值
	public static final int MSG_INIT = 101;
	/**
	 * Message codes run 101 to 110 and must stay distinct, since a handler tells these messages
	 * apart only by this value.
	 */
	public static final int MSG_REFRESH = 102;
	public static final int MSG_MORE = 103;
	public static final int MSG_ERROR = 104;
	public static final int MSG_PLAYER_UPDATE_IFO = 105;
	public static final int MSG_PLAYER_SHOW_CONTROL_BAR = 106;
	public static final int MSG_PLAYER_HIDE_GESTRUE = 107;
	public static final int MSG_PLAYER_FIRST_LOAD = 108;
	public static final int MSG_TIME = 109;
	public static final int MSG_TIME_OK= 110;
	// 新闻类型参数
	public static final String UID = "uid";
	public static final String ID = "id";
	public static final String LMID = "lmid";
	// 类型
	public static final String TYPE_NEWS = "type_news";
	public static final String TYPE_VIDEO = "type_video";
	public static final String TYPE_PICTRUE = "type_picture";
	public static final String FRAGMENT_TYEPE_SUBJECT_CONTENT = "fragment_subject_content";
	public static final String FRAGMENT_COMMENT = "fragment_comment";
	// 图片加载
	public static final String IMAGELOADER_CACHE_PATH;
	/**
	 * Concatenating the storage File with "/" uses its path string, giving <external
	 * storage>/renshou; the storage location is read once at class load.
	 */
	public static final String APP_CACHE_PATH = Environment
			.getExternalStorageDirectory() + "/" + APP_STR;// 应用缓存目录
	// 收藏记录
	public static final String COLLEC;
	// 新闻收藏记录
	public static final String COLLEC_NEWS_PATH;
	// 视频收藏记录
	public static final String COLLEC_VIDEO_PATH;
	// 图片收藏记录
	public static final String COLLEC_PICTRUE_PATH;
	// apk_path
	public static final String APK_PATH;
	public static final String START_PATH;
	static {
		// Static finals are initialised in textual order, so APP_CACHE_PATH is already set here,
		// and COLLEC must be assigned before the three collection paths that extend it; e.g.
		// COLLEC_VIDEO_PATH becomes <external storage>/renshou/collec/video.
		COLLEC = APP_CACHE_PATH + "/collec";
		IMAGELOADER_CACHE_PATH = APP_CACHE_PATH + "/imagecache";
		COLLEC_VIDEO_PATH = COLLEC + "/video";
		COLLEC_PICTRUE_PATH = COLLEC + "/pictrue";
		COLLEC_NEWS_PATH = COLLEC + "/news";
		// APK_PATH and START_PATH are further sibling folders of collec and imagecache:
		// <cache>/update and <cache>/start.
		APK_PATH = APP_CACHE_PATH + "/update";
		START_PATH = APP_CACHE_PATH + "/start";
	}
	// 延迟时间（毫秒）
	public static final long SEND_DELAY = 500;
	// 数据加载类型
	public static final int LOAD_DATA_TYPE_INIT = 0;
	/**
	 * Load modes 0, 1 and 2 match MSG_INIT, MSG_REFRESH and MSG_MORE in meaning but not in value,
	 * so one set cannot stand in for the other.
	 */
	public static final int LOAD_DATA_TYPE_REFRESH = 1;
	public static final int LOAD_DATA_TYPE_MORE = 2;
	// post参数
	public static final String POST_UID_S = "uid_s";
	/**
	 * Form field names sent to the server; several differ from their constant names, e.g.
	 * POST_REFERCE sends "question", POST_TIP sends "other" and POST_QUOT sends "quoteid".
	 */
	public static final String POST_USERNAME_S = "username_s";
	public static final String POST_PHONE = "phone";
	public static final String POST_REFERCE = "question";
	public static final String POST_EMAIL = "email";
	public static final String POST_PASSWORD = "password";
	public static final String POST_CONTENT = "content";
	public static final String POST_TIP = "other";
	public static final String POST_QUOT = "quoteid";
	public static final String POST_USERNAME = "username";
	public static final String POST_TRUENAME = "truename";
	public static final String POST_SEX = "sex";
}
