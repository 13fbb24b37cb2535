package com.bravora.commonutils.odm.round2;

/**
 * The login / register / forgot-password section of the ODM config: whether the partner build
 * forbids signing in (the app then runs in local mode only, its lists not interactive).
 */
public class JALoginRegisterForgot {

    private Login login = new Login();

    public Login getLogin() {
        return login;
    }

    /**
     * The login page's switches.
     */
    public static class Login {

        private boolean forbiddenLoginMode;

        public boolean isForbiddenLoginMode() {
            return forbiddenLoginMode;
        }
    }
}
