/*
 * Checks the database source of HelpCenterCache: a device's support company and its service info
 * are saved under the account tied to the current access token, here "acc7", and read back. A
 * second test checks that another account cannot read them. Each test starts with the token set
 * and the caches cleared.
 */
package com.dalvafen.modulelist.helpcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;

import com.bravora.commonutils.prefs.UserPreferences;
import com.dalvafen.http.pojo.helpcenter.AppServiceInfo;
import com.dalvafen.http.pojo.helpcenter.SupportCenterInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The support company found for the user's devices is kept per account and device in the
 * help-centre SQLite tables and read back while it is under a day old.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterCacheTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        UserPreferences.init(context);
        UserPreferences.getInstance().setAccessToken("t-acc7-x");
        // Caches are cleared after the token is set, so the source each test gets is built for
        // that token's account.
        HelpCenterCache.getInstance().clearCaches();
    }

    /**
     * Builds a support-centre answer with a single entry that ties the device id to the company
     * id.
     */
    private static SupportCenterInfo.DataBean belongs(String eseeId, int company) {
        SupportCenterInfo.DataBean.DeviceBelongListBean bean = new SupportCenterInfo.DataBean.DeviceBelongListBean();
        bean.setEseeid(eseeId);
        bean.setCompany_id(company);
        SupportCenterInfo.DataBean data = new SupportCenterInfo.DataBean();
        List<SupportCenterInfo.DataBean.DeviceBelongListBean> list = new ArrayList<>();
        list.add(bean);
        data.setDeviceBelongList(list);
        return data;
    }

    @Test
    public void storesTheCompanyOfEachDeviceInItsTables() {
        HelpCenterCache.CacheSource db = HelpCenterCache.getInstance().getDatabaseCache(context);
        db.saveSupportCenterInfo("1001", belongs("1001", 7));
        // A second save with no device id is made, so the count below expects two acc7 rows;
        // ordered by _id, the first must be the one saved for "1001".
        db.saveSupportCenterInfo(null, belongs("1001", 7));

        assertEquals(7, db.getDeviceBelong("1001").getCompany_id());
        assertNotNull(db.getSupportCenterInfo());
        try (Cursor rows = HelpCenterDbHelper.getInstance(context).getReadableDatabase()
                // the helper is a singleton: the table also holds the rows other tests' accounts wrote
                .rawQuery("SELECT user_id, esee_id FROM service WHERE user_id = ? ORDER BY _id", new String[]{"acc7"})) {
            assertEquals(2, rows.getCount());
            rows.moveToFirst();
            assertEquals("acc7", rows.getString(0));
            assertEquals("1001", rows.getString(1));
        }

        AppServiceInfo.DataBean service = new AppServiceInfo.DataBean();
        service.setPlatform_source(2);
        AppServiceInfo services = new AppServiceInfo();
        services.setData(Collections.singletonList(service));
        // Service info is stored per device and company pair, so asking with company "8" below
        // finds nothing.
        db.saveServiceInfo("1001", "7", services);
        assertEquals(2, db.getServiceInfo("1001", "7").getData().get(0).getPlatform_source());
        assertNull(db.getServiceInfo("1001", "8"));
    }

    @Test
    public void anotherAccountSeesNoneOfIt() {
        HelpCenterCache.getInstance().getDatabaseCache(context).saveSupportCenterInfo("1001", belongs("1001", 7));
        // Switching the token alone is not enough: the caches are cleared so the next source is
        // built for "acc8". The acc7 row stays in the table but is not returned.
        UserPreferences.getInstance().setAccessToken("t-acc8-x");
        HelpCenterCache.getInstance().clearCaches();
        assertNull(HelpCenterCache.getInstance().getDatabaseCache(context).getDeviceBelong("1001"));
    }
}
