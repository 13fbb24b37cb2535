package com.dalvafen.bussiness.core.option;

import com.dalvafen.bussiness.device.config.RecordQueryBuilder;

/**
 * Reads settings from a device: a query built with the RecordQueryBuilder calls, sent by commit().
 */
public interface OptionGetter extends RecordQueryBuilder {
}
