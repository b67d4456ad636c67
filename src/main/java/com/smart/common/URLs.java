/*
 * Defines the server and web addresses the app calls as compile-time string constants, used only
 * through static fields. API endpoints are HTTPS + HOST + "/do/myapi/" + a script name, while
 * share pages, wap pages and the update check are plain HTTP on the same HOST; a few external
 * sites are full fixed strings. Several constants end in a query key such as "?uid=" or "?id=",
 * and callers complete the address by appending the value.
 */
package com.smart.common;

import java.io.Serializable;

public class URLs implements Serializable {

	private static final long serialVersionUID = -8891034963664578641L;
	/**
	 * Scheme prefixes are kept apart from HOST so each address picks its own; changing HOST moves
	 * API, share and wap addresses together, but not the literal external links.
	 */
	public final static String HTTPS = "https://";
	public final static String HTTP = "http://";
	public final static String HOST = "www.sitehost.example";
	/**
	 * Every API constant below concatenates onto this base, so one change here switches all
	 * endpoints at once.
	 */
	private final static String URL_API_HOST = HTTPS + HOST
			+ "/do/myapi/";
	private final static String URL_API_PATH = "/do/myapi/";
	// 版本更新
	public final static String URL_GET_APP = HTTP + HOST + "/apk_url.htm";
	// 首页数据
	public final static String URL_HOMEPAGE_DATA = URL_API_HOST
			+ "index.php";
	// 首页数据（滚动）
	public final static String URL_HOMEPAGE_DATA_GUNDONG = URL_API_HOST
			+ "index_contingency.php";
	// 启动页轮播图
	public final static String URL_START_IMG = URL_API_HOST
			+ "startimg.php";
	// 首页顶部数据
	public final static String URL_HOMEPAGE_TOP = URL_API_HOST
			+ "index_top.php";
	// 首页子分类数据
	public final static String URL_HOMEPAGE_ZSQ = URL_API_HOST
			+ "index_zsq.php";
	// 新闻列表
	public final static String URL_NEWS_LIST = URL_API_HOST + "xwlist.php";
	// 新闻顶部数据
	public final static String URL_NEWS_TOP = URL_API_HOST + "xwimg.php";
	// 高清触屏新闻列表
	public final static String URL_XW_LIST = URL_API_HOST + "xw_list.php";
	// 高清触屏新闻顶部数据
	public final static String URL_HD_TOP = URL_API_HOST + "xwimg_hd.php";
	// 新闻栏目
	public final static String URL_NEWS_COL = URL_API_HOST + "xwlm.php";
	// 新闻评论列表
	public final static String URL_COMMENT_LIST = URL_API_HOST
			+ "conmmentlist.php";
	// 新闻直播评论发送
	public final static String URL_COMMENT_SEND_LIVE = URL_API_HOST
			+ "live_conmment.php";
	// 新闻直播评论获取
	public final static String URL_COMMENT_LIST_LIVE = URL_API_HOST
			+ "live_conmmentlist.php";
	// 新闻评论发送
	public final static String URL_COMMENT_SEND = URL_API_HOST
			+ "conmment.php";
	/**
	 * Comment-sending endpoint for reports on the same API base; its list counterpart is
	 * URL_BAOLIAO_RE_LIST, which reads blconmmentlist.php.
	 */
	public final static String URL_BLCONTENT = URL_API_HOST
			+ "blconmment.php";
	// 获取单个新闻的分享链接
	public final static String URL_CONTENT_SHOW = HTTP + HOST
			+ "/wap/showcontent.php";
	// 分享听直播的分享链接
	public final static String URL_SHARE_CONTENT_SHOW = HTTP + HOST
			+ "/wap/showplay.php";
	// 新闻点赞数发送
	public final static String URL_SNED_CLICK = URL_API_HOST
			+ "digg.php";
	// 参与爆料点赞
	public final static String URL_SNED_BAOLIAO_CLICK = URL_API_HOST
			+ "baoliao_ding.php";
	// 爆料点击数
	public final static String BAOLIAO_SETHIT = URL_API_HOST
			+ "baoliao_hits.php";
	// 获得点赞数及评论数
	public final static String URL_CLICK_AND_COMMENT_COUNT = URL_API_HOST
			+ "commentnumber.php";
	// 视频列表
	public final static String URL_VOD_LIST = URL_API_HOST + "vodlist.php";
	// 点播顶部数据
	public final static String URL_VOD_TOP = URL_API_HOST + "vodimg.php";
	// 视频栏目
	public final static String URL_VOD_COL = URL_API_HOST
			+ "getsublmbyid.php";
	// 视频专题
	public final static String URL_VOD_PLAY = URL_API_HOST
			+ "vodhow.php";
	// 便民列表
	public final static String URL_BIANMING_LIST = URL_API_HOST
			+ "xwlist_bm.php";
	// 首页图片轮播
	public final static String URL_BIANMING_PIC = URL_API_HOST
			+ "index_top.php?id=11";
	// 图片专题
	public final static String URL_PIC_DATA = URL_API_HOST
			+ "imgcent.php";
	/**
	 * A complete external address with its query already fixed; it uses neither HOST nor the API
	 * base, so changing HOST leaves it as is, and its parameters are passed through unchanged.
	 */
	public final static String URL_DIYISHITING_URL = "http://s.allook.cn/doVidPar.servlet?from=000908&type=10&value=ZnJvbT1saXN0TmF2aQ==";
	// 投票列表
	public final static String URL_VOTE_LIST = URL_API_HOST
			+ "waptplist.php";
	// 投票首页轮播图
	public final static String URL_VOTE_TOP = URL_API_HOST
			+ "waptpimg.php";
	// 投票wap
	public final static String URL_VOTE_WAP = HTTP + HOST
			+ "/wap/showcontentatc.php";
	// 投票分享wap
	public final static String URL_VOTE_SHARE_WAP = HTTP + HOST
			+ "/wap/showplayatc.php";
	// 爆料栏目
	public final static String URL_BAOLIAO_COL = URL_API_HOST
			+ "baoliaolm.php";
	// 爆料列表
	public final static String URL_BAOLIAO_LIST = URL_API_HOST
			+ "baoliao.php";
	// 爆料评论列表
	public final static String URL_BAOLIAO_RE_LIST = URL_API_HOST
			+ "blconmmentlist.php";
	/**
	 * List and top-data pair on the API base, following the same list/top split used for news,
	 * video and voting.
	 */
	public final static String URL_LIST_DASANGQUAN = URL_API_HOST
			+ "xwlist_dsq.php";
	public final static String URL_LIST_DASANGQUAN_TOP = URL_API_HOST
			+ "dsq_top.php";
	// 直播列表
	public final static String URL_LIVE_LIST = URL_API_HOST
			+ "livelist.php";
	// 电台列表
	public final static String URL_RADIO_LIST = URL_API_HOST
			+ "radiolist.php";
	// 电台节目单
	public final static String URL_LIVE_PROGRAM_LIST = URL_API_HOST
			+ "get_playbill.php";
	// 专题列表
	public final static String URL_ACTIVITY_LIST = URL_API_HOST
			+ "ztlist.php";
	// 专题内容列表
	public final static String URL_ACTIVITY_CONTENT_LIST = URL_API_HOST
			+ "ztlistshow.php";
	// 更多查询...
	public final static String URL_SHOW_WAP = URL_API_HOST
			+ "getwapurl.php?url=";
	// 查询的新闻详情地址
	public final static String URL_SHOW_WAP_SHAKE = HTTP + HOST
			+ "/wap/shake.php";
	// 搜索结果列表
	public final static String URL_SEACH_NEWS_LIST = URL_API_HOST
			+ "search_atc.php?title=";
	// 手机快速注册获得验证码
	public final static String URL_GET_IDCODE = URL_API_HOST + "smsapi.php?phone=";
	// 用户信息
	public final static String URL_USER_PERSONAL = URL_API_HOST
			+ "member.php";
	// 用户注册
	public final static String URL_USER_REGISTE = URL_API_HOST
			+ "reg.php";
	// 用户登录
	public final static String URL_USER_LOGIN = URL_API_HOST
			+ "login.php";
	// 手机设备录入
	public final static String URL_OPENDEVICE = URL_API_HOST
			+ "opendevice.php";
	// 手机设备注销
	public final static String URL_EXITDEVICE = URL_API_HOST
			+ "exitdevice.php";
	// 用户信息更改
	public final static String URL_USER_UPDATE = URL_API_HOST
			+ "memberinfo.php";
	// 用户签到|记录|
	public final static String URL_USER_MONEY = URL_API_HOST
			+ "my_money.php?uid=";
	/**
	 * Like URL_USER_MONEY it ends in "uid=", so the user id is appended directly; a uid of 42
	 * gives the API base plus "sign_money.php?uid=42". Appended values go in raw, so anything
	 * beyond plain letters and digits needs percent-encoding first.
	 */
	public final static String URL_USER_MONEY_SING = URL_API_HOST
			+ "sign_money.php?uid=";// 签到
	// 用户头像更改
	public final static String URL_USER_UPDATE_HEADIMAGE = URL_API_HOST
			+ "icon.php";
	// 上传用户投稿新闻
	public final static String URL_UPLOAD_CONTENT = URL_API_HOST
			+ "upload.php";
	// 听直播记录上传
	public final static String URL_PLAY_RECORD = URL_API_HOST
			+ "liveplay.php";
	// 用户电话绑定
	public final static String URL_USER_BIND = URL_API_HOST
			+ "member_phone.php";
	// 电话注册号码验证
	public final static String URL_PHONE_REGISTE = URL_API_HOST + "reg_phone.php";
	// 爆料文件上传
	public final static String URL_UPLOAD_FILES = URL_API_HOST + "Revelation.php";

	// 站外连接
	public final static String URL_WEIZHANG_WAP = "http://m.weizhang8.cn";
	/**
	 * External sites are literal addresses, unaffected by HOST or the scheme constants.
	 */
	public final static String URL_GUAHAO_WAP = "http://wy.guahao.com";
	/**
	 * Ends in "&" after its action parameter, so further parameters are appended with no
	 * separator; it names port 81 explicitly.
	 */
	public final static String URL_CHOULAOQI_WAP = "http://bbs.forumhost.example:81/discuz_login_api.php?action=login&";
	/**
	 * Plain-HTTP share page that takes the report id appended after "?id=".
	 */
	public final static String BAOLIAO_SHARE = HTTP + HOST
			+ "/wap/showplay_revelations.php?id=";

}
