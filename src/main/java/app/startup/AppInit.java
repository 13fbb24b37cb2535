/*
 * Runs one-time app startup. It initializes JAHttpManager and picks test or production hosts and
 * clients from the "test" preferences. It then fills the derived Urls fields, creates the
 * ApiManager singleton, registers log trackers and starts the update task. getContext returns null
 * until init has run.
 */
package app.startup;

import android.content.Context;

import app.bridge.ApiCallbackBridge;
import app.cloud.ApiManager;
import app.cloud.Urls;
import app.setup.ApiStartup;
import app.update.ApiUpdateTask;

import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.bussiness.message.MessageDispatcher;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.log.ApiLogTracker;
import com.dalvafen.http.log.EventLogTracker;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.round2.JAGeneral;
import com.bravora.commonutils.prefs.LocalCacheManager;

public class AppInit {

    private static Context appContext;

    /**
     * Event logging is skipped only when the ODM general config exists and reports analysis as
     * disabled; a missing config still registers it.
     */
    private static void startLogReporting() {
        try {
            if (JAODMManager.mJAODMManager.getJaGeneral() != null) {
                JAGeneral.AnalySysConfig analySysConfig = JAODMManager.mJAODMManager.getJaGeneral().getAnalySysConfig();
                if (analySysConfig != null && !analySysConfig.isEnable()) {
                    return;
                }
            }
            MessageDispatcher.register(EventLogTracker.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void initReporting() {
        startLogReporting();
        // ApiLogTracker is registered whether or not event logging was enabled.
        MessageDispatcher.register(ApiLogTracker.getInstance());
    }

    public static void init(Context context) {

        AppInit.appContext = context;

        JAHttpManager.init(context);

        AppPrefs appPrefs = new AppPrefs(context, "test");
        // The test branch sets up the ESEE client with no certificate file and no ESEE_SHORT
        // client; production gives both clients server_cert_new.pem.
        if (appPrefs.isTestSwitchOn() && appPrefs.isDevBetaServer()) {
            Urls.localEnv = true;
            Urls.testHost = context.getSharedPreferences("test", Context.MODE_PRIVATE).getString("dev_beta_server_host", "");
            JAHttpManager.getInstance().initClient(JAHttpManager.ClientTag.ESEE, null, 15, 15, 15);
        } else {
            Urls.localEnv = false;
            JAHttpManager.getInstance().initClient(JAHttpManager.ClientTag.ESEE, "server_cert_new.pem", 15, 15, 15);
            JAHttpManager.getInstance().initClient(JAHttpManager.ClientTag.ESEE_SHORT, "server_cert_new.pem", 3, 3, 3);
        }
        JAHttpManager.getInstance().initClient(JAHttpManager.ClientTag.THIRD_PART, "server_cert_third_login.pem", 15, 15, 15);

        // Must follow the host choice above, since getBaseUrl reads localEnv and testHost;
        // EXTRA_PATH and STS_TOKEN both copy extraPath.
        Urls.EXTRA_PATH = Urls.extraPath;
        Urls.STS_TOKEN = Urls.extraPath;
        Urls.CARD_IMAGE_URL = Urls.getBaseUrl() + "/NewAppApi/CardPackage/getCardImage";

        // Created only after the HTTP clients exist; ApiManager.peekInstance returns null before
        // this line.
        ApiManager.getInstance(context);
        EventDispatcher.setSink(new ApiCallbackBridge(context));
        ApiStartup.init();

        initReporting();

        new ApiUpdateTask().execute();

        LocalCacheManager.init(context);
    }

    public static Context getContext() {
        return appContext;
    }

}
