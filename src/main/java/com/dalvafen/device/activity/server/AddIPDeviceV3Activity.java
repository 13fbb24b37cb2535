package com.dalvafen.device.activity.server;

/**
 * The add-by-IP screen as the V3 add-by-ID screen opens it ("other ways" link).
 */
public class AddIPDeviceV3Activity extends AddIPDeviceActivity {
}
