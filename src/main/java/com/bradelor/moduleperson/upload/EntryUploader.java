package com.bradelor.moduleperson.upload;

/**
 * Counts what the user does on the IoT (4G data) packages of the store page: the page, the
 * packages, the buy button, the payment ways and the payment confirmations; {@link #upload()}
 * sends the counts once when the page closes.
 */
public interface EntryUploader {

    void countPagePrimary();

    void countPageSecondary();

    void countPackagePrimary();

    void countPackageSecondary();

    void countBuy();

    void countWeChatPayType();

    void countWeChatPaymentPrimary();

    void countWeChatPaymentSecondary();

    void countAlipayPayType();

    void countAlipayPaymentPrimary();

    void countAlipayPaymentSecondary();

    boolean upload();
}
