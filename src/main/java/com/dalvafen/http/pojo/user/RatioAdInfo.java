package com.dalvafen.http.pojo.user;

import com.dalvafen.http.pojo.base.BaseNewApiResp;

/**
 * Reply of the ad exposure ratio call: which ad platform serves each placement, with the shared
 * ad config (ack "200" on success).
 */
public class RatioAdInfo extends BaseNewApiResp<AdShowDetail> {
}
