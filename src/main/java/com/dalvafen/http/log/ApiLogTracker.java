package com.dalvafen.http.log;

import app.cloud.ApiManager;

import com.dalvafen.bussiness.message.Message2;
import com.dalvafen.bussiness.message.MessageHandler;

/**
 * Sends the log messages meant for the cloud's log service (platform ALL or ONLY_ALI) to the
 * server through the file API's log upload.
 */
public class ApiLogTracker implements MessageHandler {

    private static final ApiLogTracker INSTANCE = new ApiLogTracker();

    private ApiLogTracker() {
    }

    public static ApiLogTracker getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(Message2 message) {
        ApiManager manager = ApiManager.peekInstance();
        if (manager == null || manager.getFileApi() == null) {
            return;
        }
        manager.getFileApi().uploadLog(message.getTag(), message.getTopic(), message.getSource(), message.getJson(),
                (int) (System.currentTimeMillis() / 1000), null, null);
    }

    @Override
    public boolean accepts(Message2 message) {
        String platform = message.getAcceptPlatform();
        return HttpLogger.getInstance().isEnabled() && ("ALL".equals(platform) || "ONLY_ALI".equals(platform));
    }
}
