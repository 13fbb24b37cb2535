/*
 * Adds counters for the third and fourth payment ways to the IoT page log, kept in the same key
 * map through the inherited count, so they are skipped at zero and sent the same way.
 */
package com.bradelor.moduleperson.upload;

/**
 * {@link DataUploader} as a usage log of the store's cloud-storage page.
 */
public class DataUploaderImpl extends EntryUploaderImpl implements DataUploader {

    @Override
    public String getSource() {
        // Replaces CloudStoreIot, so logs of this class are told apart from the parent's.
        return "CloudStoreCloud";
    }

    @Override
    public void countThirdPayType() {
        count("ThirdTypeCnt");
    }

    @Override
    public void countThirdPaymentPrimary() {
        count("ThirdPayCnt1");
    }

    @Override
    public void countThirdPaymentSecondary() {
        count("ThirdPayCnt2");
    }

    @Override
    public void countFourthPayType() {
        count("FourthTypeCnt");
    }

    @Override
    public void countFourthPaymentPrimary() {
        count("FourthPayCnt1");
    }

    @Override
    public void countFourthPaymentSecondary() {
        count("FourthPayCnt2");
    }
}
