package com.dalvafen.http.pojo.share;

import com.dalvafen.http.pojo.base.BaseInfo;

/**
 * Reply of revoking a device share; only its result code is read.
 */
public class ShareRemoveInfo extends BaseInfo {
}
