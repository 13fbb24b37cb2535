package com.bradelor.moduleperson.upload;

/**
 * Counts what the user does on the cloud-storage packages of the store page; besides the IoT
 * page's counts it has the third and fourth payment ways.
 */
public interface DataUploader extends EntryUploader {

    void countThirdPayType();

    void countThirdPaymentPrimary();

    void countThirdPaymentSecondary();

    void countFourthPayType();

    void countFourthPaymentPrimary();

    void countFourthPaymentSecondary();
}
