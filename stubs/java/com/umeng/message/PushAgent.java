// Stand-in for the Umeng push SDK's PushAgent (the Umeng push SDK is served by no registry here).
package com.umeng.message;

/**
 * The Umeng push platform's entry class. The app asks only whether it is present
 * (PushFactory.isPlatformAvailable); the tags bound through the platform are kept by the app's
 * own channel on this phone, and no push arrives through it.
 */
public class PushAgent {
}
