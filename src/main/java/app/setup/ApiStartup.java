package app.setup;

/**
 * Start-up hook of the API layer, run by AppInit once ApiManager exists.
 */
public class ApiStartup {

    private static ApiStartup instance;

    public static void init() {
        getInstance();
    }

    public static synchronized ApiStartup getInstance() {
        if (instance == null) {
            instance = new ApiStartup();
        }
        return instance;
    }
}
