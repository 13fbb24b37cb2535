package com.dalvafen.http.log.ans;

import java.util.List;

/**
 * Analytics event sent when the user leaves the register (type 0) or forgot-password (type 1)
 * flow before finishing it, with the titles of the pages visited.
 */
public class ExitLogger extends CommonANSLogger {

    private int exitType = -1;
    private List<String> pageTitles;

    public void exitType(int exitType) {
        this.exitType = exitType;
    }

    public void PageTitleArray(List<String> pageTitles) {
        this.pageTitles = pageTitles;
    }

    @Override
    protected boolean verifySelf() {
        return exitType > -1;
    }

    @Override
    public String getSource() {
        return "Exit";
    }

    @Override
    protected void beforeGenContent() {
        super.beforeGenContent();
        put("ExitType", exitType == 0 ? "注册" : "忘记密码");
        if (pageTitles != null) {
            put("PageTitleArray", pageTitles);
        }
    }
}
