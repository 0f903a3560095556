/*
 * Holds the SDK's server settings and preference key names; the public logo field picks which
 * server the host and URL getters return, and both read it on every call, so changing logo
 * redirects later requests.
 */
package com.veltebex.vphone.config;

public class DMConstants	{
	/**
	 * Values that logo is compared against; only YJ, ZY, SMART_TALK and ChongQing_JinKe get their
	 * own branch, so YOHO, TOPKEEPER or any unknown value falls to the final branch of getUrlBase.
	 */
	private static final int ChongQing_JinKe = 5;
		private static final int TOPKEEPER = 0;
		private static final int YJ = 1;
		public static final int YOHO = 2;
		private static final int ZY = 3;
    	private static final int SMART_TALK = 4;
		public static int logo = 0;
		// Paths on the server of getUrlBase(), which a request reads then, so that a logo set
		// after this class loads picks its server.
		public static final String URL_LOGIN2VPHONE = "/veltebex/vphone/login";
		public static final String URL_CALLVPHONE = "/veltebex/vphone/call";
 	  
		public static final String URL_MODIFY_ANDROID_INFO = "/veltebex/vphone/login/info";
		public static final String URL_WHITELIST = "/veltebex/vphone/whitelist";
		
		/**
		 * Preference key names; the display name key is suffixed with an account, and the
		 * blacklist key plus an account names a per-account preference file.
		 */
		public static final String DM_DISPLAYNAME = "dm_displayname";
		public static final String DM_AUTOACCEPT = "dm_autoAccept";
		public static final String DM_HASSURFACE = "dm_hasSurface";
		public static final String DM_ISLOGINSUCCESS = "dm_isloginsuccess";
		public static final String DM_LOGIN_ACCOUNT = "dm_loginaccount";
		public static final String DM_BLACKLIST = "dm_blacklist";
		public static final String VOIP_ACCOUNT = "voip_account";
		public static final String VOIP_PWD = "voip_pwd";
		public static final String SUCCESS = "success";
		public static final String IS_TAG_SET_SUCCESS = "is_tag_set_success";


		public static String getDOMAIN ()	{

			// Only YJ gets a separate domain; every other logo, including the default 0, shares
			// the second one.
			if(YJ == logo)	{
				return "203.0.113.1";
			}
			else	{
				return "203.0.113.2";
			}
        }
        
        public static String PORT = "55060";
        
		public static String getUrlBase()	{
			if(YJ == logo) {
				return "http://vphone-a.example:8099";
			}  else if(ZY == logo) {
				return "http://203.0.113.3:8099";
			} else if(SMART_TALK == logo) {
				return "http://203.0.113.4:8099";
			} else if (ChongQing_JinKe == logo) {
				return "http://203.0.113.5:8099";
			}else {
				return "http://203.0.113.6:8099";
			}
		}
}
