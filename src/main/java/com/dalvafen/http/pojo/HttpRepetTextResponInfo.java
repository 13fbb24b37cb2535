package com.dalvafen.http.pojo;

import com.dalvafen.http.pojo.base.BaseInfo;

/**
 * Reply of the help centre's answer to an edited (PUT) entry, handed back to the page as JSON under the name of the request that asked for it.
 */
public class HttpRepetTextResponInfo extends BaseInfo {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
