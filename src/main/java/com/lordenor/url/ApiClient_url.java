/*
 * Holds the server address and the path pieces that screens join into request URLs. The baseURL
 * comes from the system property calmedor.baseURL when it is set, otherwise from the built-in
 * default. It is the only field that is not final, so URLs built after it changes use the new
 * address. The constants are grouped by what they follow and by how parameters attach: after "-"
 * added by the caller, or directly after a trailing "-" or "`".
 */
package com.lordenor.url;

/**
 * 服务器地址与接口路径
 * GET:  baseURL + baseLink + get + 路径
 * POST: baseURL + baseLink + post, 参数 code 指明操作
 */
public class ApiClient_url {

	// 服务器地址 (测试或本地服务可用系统属性 calmedor.baseURL 指定)
	public static String baseURL = System.getProperty("calmedor.baseURL", "http://www.service.example");

	/**
	 * baseLink ends in "/", so get and post join directly to form /api/get and /api/post.
	 */
	public static final String baseLink = "/api/";
	public static final String get = "get";
	public static final String post = "post";

	// app版本
	public static final String edition = "1.0";

	// baseLink 之后的路径
	public static final String login = "login";
	/**
	 * These paths have no leading slash and go straight after baseLink, for example /api/user.
	 */
	public static final String user = "user";
	public static final String editComplaint = "editcomplaint";
	public static final String masterregister = "masterregister";
	public static final String shopregistration = "shopregistration";
	public static final String orderInfo = "orderinfo";
	public static final String orderProInfo = "orderproinfo";
	public static final String getartilceinfoNotice = "getarticleinfo-notice";
	public static final String getarticleinfoHelp = "getarticleinfo-help";
	public static final String about = "getarticleinfo-about";

	// get 之后的路径, 不带参数
	public static final String check = "/check";
	/**
	 * These start with "/" and follow get, giving for example /api/get/resx with no parameters.
	 */
	public static final String resx = "/resx";
	public static final String shopInfo = "/shopinfo";
	public static final String citymasterbusinessinfo = "/citymasterbusinessinfo";
	public static final String citymasterbusinessdetails = "/citymasterbusinessdetails";
	public static final String teambusinessinfo = "/teambusinessinfo";
	public static final String teambusinessdetails = "/teambusinessdetails";
	public static final String operationindex = "/operationindex";
	public static final String bonuslist = "/bonuslist";
	public static final String masterinfomation = "/masterinfomation";
	public static final String getMster_OderList = "/getmasterorderlist";

	// get 之后的路径, 调用处再加 "-" 和参数
	public static final String Issales_Action = "/issalesaction";
	/**
	 * The caller adds the separator itself, as ShopMonthlyPerforList_Act does with totalbydealer +
	 * "-" + page + "-" + 20.
	 */
	public static final String alipaysignstringfromsendinstallorder = "/alipaysignstringfromsendinstallorder";
	public static final String payviewinfo = "/payviewinfo";
	public static final String GetEntrustOrderdis = "/getentrustorderdis";
	public static final String yanshou_list = "/yanshoulist";
	public static final String getSize = "/getsize";
	public static final String getSize_Info = "/getsizeinfo";
	public static final String totalbycitymaster = "/totalbycitymaster";
	public static final String totalbyinstallteam = "/totalbyinstallteam";
	public static final String totalbydealer = "/totalbydealer";

	// get 之后的路径, 以 "-" 结尾, 参数直接接在后面
	public static final String complintlist = "/complintlist-";
	/**
	 * These end in "-", so the first parameter follows directly. SearchAct, for example, appends
	 * the user code and then "-1-20-" to entrustList.
	 */
	public static final String citymasterbusinesslist = "/citymasterbusinesslist-";
	public static final String Getpricediff = "/getpricediff-";
	public static final String sendinstalllist = "/sendinstalllist-";
	public static final String sendinstallinfo = "/sendinstallinfo-";
	public static final String entrustList = "/entrustlist-";
	public static final String entrustmessage = "/entrustmessage-";
	public static final String MyVideoListNew2 = "/myvideolistnew2-";
	public static final String wei_status = "/weistatus-";
	public static final String masterList = "/masterlist-";
	public static final String storeList = "/storelist-";
	public static final String factoryList = "/factorylist-";
	public static final String getInstallTeamList = "/getinstallteamlist-";
	public static final String costsyslist = "/costsyslist-";
	public static final String costcitymaster = "/costcitymaster-";
	public static final String appheadinfo = "/appheadinfo-";
	public static final String Install = "/install-";
	public static final String WeiXiu = "/weixiu-";
	public static final String codeInsall = "/codeinstall-";

	// get 之后的路径, 以 "`" 结尾, 参数直接接在后面
	public static final String price = "/price`";
	/**
	 * These use a backtick instead of "-" to separate the parameter that follows.
	 */
	public static final String yewufujiajialist2 = "/yewufujiajialist2`";
	public static final String azezwurgentfree = "/azezwurgentfree`";

	// post 的 code
	public static final String valicationresetpassword = "valicationresetpassword";
	/**
	 * These values go in the "code" parameter of a POST to baseURL + "/api/post";
	 * new_VideoGroupAct, for example, sends CreteVideo_group.
	 */
	public static final String resetpassword = "resetpassword";
	public static final String postCash = "postcash";
	public static final String add_Video = "addvideo";
	public static final String CreteVideo_group = "createvideogroup";
	public static final String Install_call = "installcall";

	// baseURL 之后的路径 (上传)
	public static final String add_Video2 = "/upload/addvideo";
	/**
	 * Upload paths are joined directly after baseURL, without baseLink.
	 */
	public static final String uploadpicture = "/upload/picture";

	// baseURL 之后的网页
	public static final String PostVideo_Inf = "/postvideoinfo.html";
	/**
	 * These pages are also joined directly after baseURL.
	 */
	public static final String accept = "/accept.html";
	public static final String rule = "/rule.html";
}
