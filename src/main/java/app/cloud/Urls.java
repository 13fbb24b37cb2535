package app.cloud;

public class Urls {

    public static boolean localEnv = false;

    public static String getIotBaseUrl() {
        return Urls.localEnv ? "http://iottest.vendor-b.example" : "";
    }

    public static String getCloudShopPath() {
        return Urls.localEnv ? "/cloudshopapp_v4/" : "/cloudshopapp_v4/";
    }

    public static String getCloudShopIndexPath() {
        return Urls.localEnv ? "/cloudshopapp_v4/index.html#/" : "/cloudshopapp_v4/index.html#/";
    }

    public static String getOpenApiBaseUrl() {
        return localEnv ? "https://openapitest.vendor-b.example" : "https://openapi.vendor-b.example:443";
    }

    public static String getExtraBaseUrl() {
        return "";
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
    public static String extraBaseUrl = "";
    public static String extraPath = "";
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
