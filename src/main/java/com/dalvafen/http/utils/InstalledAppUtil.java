/*
 * Lists the packages installed on the device and reduces them to a fixed table of recognised apps,
 * keyed by display name. `getInstalledApps` combines `getInstalledPackages`, which uses the
 * context held by `ActivityStack`, with the lookup table from `getKnownAppNames`. Uploading the
 * app list is handed off separately to `PackageInstallerListLogger`.
 */
package com.dalvafen.http.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalvafen.http.log.ans.PackageInstallerListLogger;
import com.bravora.commonutils.network.ActivityStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InstalledAppUtil {
    /**
     * 获取所有已安装应用的包名
     */
    private static List<String> getInstalledPackages() {
        // The context comes from `ActivityStack`, so this needs a live context registered there;
        // flags 0 asks only for basic package info.
        Context context = ActivityStack.getInstance().getContext();
        List<String> packageNames = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfos) {
            packageNames.add(packageInfo.packageName);
        }
        return packageNames;
    }

    /**
     * 获取设备当前安装的已知app
     * 数据结构: key->app名称 value->应用包名
     *
     * @return 结果
     */
    public static HashMap<String, String> getInstalledApps() {
        HashMap<String, String> knownApps = getKnownAppNames();
        List<String> installPacks = getInstalledPackages();
        // Returns null when the package list is empty, but returns an empty map when packages
        // exist and none are recognised, so callers must handle both cases.
        if (installPacks.isEmpty()) {
            return null;
        }

        HashMap<String, String> result = new HashMap<>();
        // The result is inverted relative to the lookup table: display name maps to package name.
        // Each display name in the table is distinct, so no entry overwrites another.
        for (String pkg : installPacks) {
            if (knownApps.containsKey(pkg)) {
                result.put(knownApps.get(pkg), pkg);
            }
        }

        return result;
    }

    /**
     * 获取已知包名对应的应用名
     *
     * @return 结果
     */
    private static HashMap<String, String> getKnownAppNames() {
        // The list of known packagename - appName mapping.
        HashMap<String, String> knownPkgNameMap = new HashMap<>();
        //淘宝
        knownPkgNameMap.put("com.taobao.taobao", "淘宝");
        //淘宝特价版
        knownPkgNameMap.put("com.taobao.litetao", "淘宝特价版");
        //支付宝
        knownPkgNameMap.put("com.eg.android.AlipayGphone", "支付宝");
        //闲鱼
        knownPkgNameMap.put("com.taobao.idlefish", "闲鱼");
        //饿了么
        knownPkgNameMap.put("me.ele", "饿了么");
        //优酷
        knownPkgNameMap.put("com.youku.phone", "优酷");
        //UC
        knownPkgNameMap.put("com.UCMobile", "UC浏览器");
        //京东
        knownPkgNameMap.put("com.jingdong.app.mall", "京东");
        //美团
        knownPkgNameMap.put("com.sankuai.meituan", "美团");
        //美团外卖
        knownPkgNameMap.put("com.sankuai.meituan.takeoutnew", "美团外卖");
        //爱奇艺
        knownPkgNameMap.put("com.qiyi.video", "爱奇艺");
        //百度
        knownPkgNameMap.put("com.baidu.searchbox", "百度");
        //携程
        knownPkgNameMap.put("ctrip.android.view", "携程");
        //去哪儿
        knownPkgNameMap.put("com.Qunar", "去哪儿");
        //点淘
        knownPkgNameMap.put("com.taobao.live", "点淘");
        //天猫
        knownPkgNameMap.put("com.tmall.wireless", "天猫");
        //美团优选
        knownPkgNameMap.put("com.sankuai.youxuan", "美团优选");
        //滴滴
        knownPkgNameMap.put("com.sdu.didi.psnger", "滴滴");
        //书旗小说
        knownPkgNameMap.put("com.shuqi.controller", "书旗小说");
        //贝壳
        knownPkgNameMap.put("com.lianjia.beike", "贝壳");
        //网易严选
        knownPkgNameMap.put("com.netease.yanxuan", "网易严选");
        // A fresh map is built on every call; its keys are package names and its values are the
        // Chinese display names.
        return knownPkgNameMap;
    }

    /**
     * 上传app列表
     */
    public static void uploadInstalledPackages() {
        // A new logger instance is created per call; in this code the upload does not depend on
        // `getInstalledApps`.
        new PackageInstallerListLogger().upload();
    }

}
