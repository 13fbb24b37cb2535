package com.dalvafen.bussiness.device.config;

/**
 * Chained query builder: each with/set call returns the builder, and commit() sends the query.
 * loadRecordDays ends its chain with setCallback and then commit.
 */
public interface RecordQueryBuilder {
    RecordQueryBuilder withPrimaryOption();

    RecordQueryBuilder withSecondaryOption();

    RecordQueryBuilder setPrimaryParam(int value);

    RecordQueryBuilder setSecondaryParam(int value);

    RecordQueryBuilder withMainOption();

    RecordQueryBuilder withExtraOption();

    RecordQueryBuilder withBaseOption();

    RecordQueryBuilder withCurrentOption();

    RecordQueryBuilder withDefaultOption();

    RecordQueryBuilder withInitialOption();

    RecordQueryBuilder withFinalOption();

    RecordQueryBuilder withLocalOption();

    RecordQueryBuilder withRemoteOption();

    RecordQueryBuilder withGlobalOption();

    RecordQueryBuilder withCustomOption();

    RecordQueryBuilder addPrimaryParams(int... values);

    RecordQueryBuilder withActiveOption();

    RecordQueryBuilder setPrimaryEnabled(boolean enabled);

    /**
     * The callback gets the device, a result code and two more ints. RecordIndexBase treats result
     * 0 as success.
     */
    RecordQueryBuilder setCallback(RecordQueryCallback callback);

    RecordQueryBuilder setTimeout(int timeout);

    void close();

    int commit();

    RecordQueryBuilder withPendingOption();

    RecordQueryBuilder setPrimaryFlags(boolean first, boolean second);

    RecordQueryBuilder withStoredOption();

    RecordQueryBuilder withCachedOption();

    RecordQueryBuilder withSavedOption();

    RecordQueryBuilder withPreferredOption();

    RecordQueryBuilder withSelectedOption();

    RecordQueryBuilder withReportedOption();

    RecordQueryBuilder withConfiguredOption();

    RecordQueryBuilder withAssignedOption();

    RecordQueryBuilder withLinkedOption();

    RecordQueryBuilder withSharedOption();

    RecordQueryBuilder withInternalOption();

    RecordQueryBuilder setPrimaryText(String value);

    RecordQueryBuilder setSecondaryEnabled(boolean enabled);

    RecordQueryBuilder setMainEnabled(boolean enabled);

    RecordQueryBuilder withExternalOption();

    RecordQueryBuilder withUpperOption();

    RecordQueryBuilder withLowerOption();

    RecordQueryBuilder withInnerOption();

    RecordQueryBuilder addSecondaryParams(int... values);

    RecordQueryBuilder withOuterOption();

    RecordQueryBuilder withFixedOption();

    RecordQueryBuilder withDynamicOption();

    RecordQueryBuilder withStaticOption();

    RecordQueryBuilder withOptionalOption();

    RecordQueryBuilder withTemporaryOption();

    /**
     * loadRecordDays passes the channel id and start/end as epoch seconds, with end shifted by the
     * local raw offset.
     */
    RecordQueryBuilder queryRecordDays(int channel, int startTime, int endTime);

    RecordQueryBuilder withPermanentOption();

    RecordQueryBuilder withManualOption();

    RecordQueryBuilder withAutomaticOption();

    RecordQueryBuilder withVisibleOption();

    RecordQueryBuilder withHiddenOption();

    RecordQueryBuilder withLegacyOption();

    RecordQueryBuilder withModernOption();
}
