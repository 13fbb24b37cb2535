// Stand-in for the AnyThink (TopOn) ad SDK, which no registry serves: it has no ad network, so every load reports that no ad is available.
package com.anythink.core.api;

/** Download confirmation details of an ad; never made by the stand-in. */
public class ATNetworkConfirmInfo {
}
