// Stand-in for the AnyThink (TopOn) ad SDK, which no registry serves: it has no ad network, so every load reports that no ad is available.
package com.anythink.core.api;

/** Why a load failed. */
public class AdError {

    /** The stand-in's one error: no ad network, so no fill. */
    public static final AdError NO_FILL = new AdError("4001", "No fill: the ad SDK stand-in serves no ads");

    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getFullErrorInfo() {
        return "code[" + code + "],desc[" + desc + "]";
    }
}
