package com.dalvafen.http.pojo;

/**
 * A request that the help-centre page asks the app to send for it: its name (echoed back with the
 * answer), the HTTP method, and whether a file (by file name) goes up with it.
 */
public class HelpRequestInfo {

    private String name;
    private String type;
    private boolean upload;
    private String filename;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isUpload() {
        return upload;
    }

    public String getFilename() {
        return filename;
    }
}
