package app.cloud;

public class Urls {

    public static boolean localEnv = false;

    /**
     * Host of the test ("dev beta") server that every getter answers with while localEnv is on;
     * AppInit reads it from the "test" settings (key dev_beta_server_host). Empty keeps the
     * vendor's test hosts.
     */
    public static String testHost = "";

    private static String testHostOr(String host) {
        return testHost == null || testHost.isEmpty() ? host : testHost;
    }

    /**
     * Account and device server.
     */
    public static String getBaseUrl() {
        return localEnv ? testHostOr("http://apitest.vendor-b.example") : "https://api.vendor-b.example";
    }

    public static String getIotBaseUrl() {
        return Urls.localEnv ? testHostOr("http://iottest.vendor-b.example") : "";
    }

    public static String getCloudShopPath() {
        return Urls.localEnv ? "/cloudshopapp_v4/" : "/cloudshopapp_v4/";
    }

    public static String getCloudShopIndexPath() {
        return Urls.localEnv ? "/cloudshopapp_v4/index.html#/" : "/cloudshopapp_v4/index.html#/";
    }

    public static String getOpenApiBaseUrl() {
        return localEnv ? testHostOr("https://openapitest.vendor-b.example") : "https://openapi.vendor-b.example:443";
    }

    public static String getExtraBaseUrl() {
        return localEnv ? testHost : "";
    }

    public static String getExtraPath() {
        return "";
    }

    public static String getHelpCenterPath() {
        //返回相对路径
        return "/Cloud_Personal_Help_Center/index.html#/";
    }

    public static String getHelpCenterV2Path() {
        //相对路径
        return "/Cloud_Personal_Help_Center_v2/index.html#/";
    }

    public static String updateUrl = "http://update.vendor-a.example:8088/AppPro/update.php";

    /**
     * The app-update check: on the test host when one is set, else {@link #updateUrl}.
     */
    public static String getUpdateUrl() {
        return localEnv && testHost != null && !testHost.isEmpty() ? testHost + "/AppPro/update.php" : updateUrl;
    }
    public static String extraBaseUrl = "";
    public static String extraPath = "";
    /**
     * App bundle sent with cloud-store and STS calls, and the 4G card image address; AppInit sets
     * them once the ODM bundle and the hosts are known.
     */
    public static String EXTRA_PATH = "";
    public static String STS_TOKEN = "";
    public static String CARD_IMAGE_URL = "";
    public static String videoUrlChs = "http://download.vendor-b.example/Video/appcloud/android/appcloud_android_chs.mp4";
    public static String videoUrlEng = "http://download.vendor-b.example/Video/appcloud/android/appcloud_android_eng.mp4";

    public static String privacyUrlEn = "http://www.vendor-a.example/privacypolicy/brand/Imperssum_en.html";
    public static String privacyUrlDe = "http://www.vendor-a.example/privacypolicy/brand/Imperssum_de.html";
    public static String declarationUrlEn = "http://www.vendor-a.example/privacypolicy/brand/Decaration_en.html";
    public static String declarationUrlDe = "http://www.vendor-a.example/privacypolicy/brand/Decaration_de.html";

    public static String getWeixinSnsUrl(){
        return "https://api.weixin.qq.com/sns";
    }
}
