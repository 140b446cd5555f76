/*
 * Holds the app's string constants; every URL here is built from BASE_URL, so changing the host
 * there moves every endpoint.
 */
package com.calbedor.xizang.gov.constant;

public interface XZConstant {

    String APP_NAME="西藏自治区人民政府网";

    String BASE_URL = "http://www.xizang.gov.cn";

    String URL_CHANNLE = BASE_URL + "/xzzzqrmzfmobile/xwlm/index.json";

    /**
     * Ends with the keyword parameter, so callers append the URL-encoded keyword directly to this
     * string.
     */
    String URL_SEARCH = BASE_URL+"/swtsearch/zhenghe.jsp?keyword=";

    String URL_ICON = BASE_URL + "/xzzzqrmzfmobile/images/ic_launcher.png";

    String UPDATE_URL = BASE_URL+"/xzzzqrmzfmobile/bbgx/index.json";

    String URL_ABOUT = BASE_URL + "/xzzzqrmzfmobile/gywm/201606/t20160628_40503.html";

    String URL_SHARE = BASE_URL + "/xzzzqrmzfmobile/index.html";

}
