// Stand-in for the AnyThink (TopOn) ad SDK, which no registry serves: it has no ad network, so every load reports that no ad is available.
package com.anythink.splashad.api;

/** Why a splash ad closed. */
public class ATSplashAdExtraInfo {
}
