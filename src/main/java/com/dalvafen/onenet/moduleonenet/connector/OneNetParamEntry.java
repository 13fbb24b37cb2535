/*
 * Abstract device supplying the product ID and auth key that the connector sends with each API
 * request.
 */
package com.dalvafen.onenet.moduleonenet.connector;

import com.dalvafen.bussiness.core.Device;

public abstract class OneNetParamEntry implements Device {

  public abstract String getProductId();

  public abstract String getAuthKey();
}
