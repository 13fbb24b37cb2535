package com.dalvafen.http.log.ans;

/**
 * Analytics event for a tap on one of the login page's buttons, named by its id (3 login
 * problem, 5 send code, 6 resend code, ...).
 */
public class UserLoginBtnClickLogger extends CommonANSLogger {

    private final int buttonId;

    public UserLoginBtnClickLogger(int buttonId) {
        this.buttonId = buttonId;
    }

    /** Records a tap on the button and sends it. */
    public static void clickAndUpload(int buttonId) {
        new UserLoginBtnClickLogger(buttonId).upload();
    }

    @Override
    public String getSource() {
        return "UserLoginBtnClick";
    }

    @Override
    protected void beforeGenContent() {
        super.beforeGenContent();
        put("BtnId", buttonId);
    }
}
