/*
 * Registers the personal-area screens (help, support, cloud, alerts, sharing, settings, resources
 * and about) in the caller's route map. Unlike the other tables, several keys here differ from the
 * class they open, by a prefix or suffix, letter case, a word or a package segment. Callers must
 * use each key string exactly as written, and a key does not follow its class when the class is
 * renamed. Two keys lead to one class, which works because the map is keyed by name, not by class.
 */
package com.chenenyu.router;

import java.util.Map;

public class ModulePersonRouteTable implements RouteTable {

    @Override
    public void handle(Map<String, Class<?>> routeTable) {
        // uriPattern -> targetClass

        routeTable.put("com.bradelor.moduleperson.activity.terms.TermsServiceActivity", com.bradelor.moduleperson.activity.terms.TermsServiceActivity.class);
        // The offline help of a camera (uid_key) is the X35 screen.
        routeTable.put("com.bradelor.moduleperson.activity.help.OfflineHelpActivity", com.bradelor.moduleperson.activity.help.X35OfflineHelpActivity.class);
        // Keys are matched as whole strings, so a lookup with the class name of a remapped screen,
        // such as X35OfflineHelpActivity, finds no entry from this table.
        routeTable.put("com.bradelor.moduleperson.activity.share.DeviceShareManageActivity", com.bradelor.moduleperson.activity.share.DeviceShareManageActivity.class);
        routeTable.put("com.bradelor.moduleperson.activity.setting.SettingActivity", com.bradelor.moduleperson.activity.setting.SettingActivity.class);
        // The cancellation screen routes under the package spelt "bussiness".
        routeTable.put("com.bradelor.moduleperson.bussiness.cancellation.PswCancellationActivity", com.bradelor.moduleperson.business.cancellation.PswCancellationActivity.class);
        // The using-help list is UsingHelpActivity02.
        routeTable.put("com.bradelor.moduleperson.activity.help.UsingHelpActivity", com.bradelor.moduleperson.activity.help.UsingHelpActivity02.class);
        routeTable.put("com.bradelor.moduleperson.activity.help.HelpPageActivity", com.bradelor.moduleperson.activity.help.HelpPageActivity.class);
        routeTable.put("com.bradelor.moduleperson.activity.help.CustomKnowledgeActivity", com.bradelor.moduleperson.activity.help.CustomKnowledgeActivity.class);
        routeTable.put("com.bradelor.moduleperson.activity.help.JivoChatActivity", com.bradelor.moduleperson.activity.help.JivoChatActivity.class);
        routeTable.put("com.bradelor.moduleperson.activity.help.HelpAndFeedBackActivity", com.bradelor.moduleperson.activity.help.HelpAndFeedBackActivity.class);
        routeTable.put("com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity", com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity.class);
        // This key already carries the 02 suffix, so the key and its class match.
        routeTable.put("com.bradelor.moduleperson.activity.cloud.CloudStoreActivity02", com.bradelor.moduleperson.activity.cloud.CloudStoreActivity02.class);
        // The device list, live view and storage settings route to the rebind screens by their names.
        routeTable.put("com.bradelor.moduleperson.activity.cloud.CloudRebindActivityV2", com.bradelor.moduleperson.activity.cloud.CloudRebindActivityV2.class);
        // Both rebind screens keep the V2 suffix in the key and the class alike.
        routeTable.put("com.bradelor.moduleperson.activity.cloud.CloudOfflineRebindActivityV2", com.bradelor.moduleperson.activity.cloud.CloudOfflineRebindActivityV2.class);
        routeTable.put("com.bradelor.moduleperson.activity.help.CloudFunctionHelp", com.bradelor.moduleperson.activity.help.CloudFunctionHelp.class);
        routeTable.put("com.bradelor.moduleperson.activity.alarm.MessageAlertActivity", com.bradelor.moduleperson.activity.alarm.MessageAlertActivity.class);
        routeTable.put("com.bradelor.moduleperson.activity.alarm.MessageScreenInfoActivity", com.bradelor.moduleperson.activity.alarm.MessageScreenInfoActivity.class);
        // This is the second key for UsingHelpActivity02. Both this name and the shorter
        // UsingHelpActivity key open the same screen.
        routeTable.put("com.bradelor.moduleperson.activity.help.UsingHelpActivity02", com.bradelor.moduleperson.activity.help.UsingHelpActivity02.class);
        // The key starts with a lowercase n and lacks the 02 suffix, while the class is
        // NativeResourcesActivity02, so a lookup by the class name would miss.
        routeTable.put("com.bradelor.moduleperson.activity.resource.nativeResourcesActivity", com.bradelor.moduleperson.activity.resource.NativeResourcesActivity02.class);
        routeTable.put("com.bradelor.moduleperson.activity.resource.NativeGalleryActivity", com.bradelor.moduleperson.activity.resource.NativeGalleryActivity.class);
        routeTable.put("com.bradelor.moduleperson.activity.about.AboutActivity", com.bradelor.moduleperson.activity.about.AboutActivity.class);
        // The key reads personInformationActivity with a lowercase p, while the class is spelled
        // PersonalInformationActivity.
        routeTable.put("com.bradelor.moduleperson.activity.information.personInformationActivity", com.bradelor.moduleperson.activity.information.PersonalInformationActivity.class);
    }
}
