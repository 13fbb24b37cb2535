// Stand-in for the Analysys (易观) analytics SDK's EncryptEnum (the SDK is served by no registry).
package com.analysys;

/**
 * How the analytics SDK encrypts what it uploads.
 */
public enum EncryptEnum {
    EMPTY,
    AES,
    AES_CBC
}
