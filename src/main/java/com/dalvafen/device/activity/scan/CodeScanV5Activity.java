package com.dalvafen.device.activity.scan;

import com.dalvafen.device.activity.smartscan.SmartScanActivity;

/**
 * The scan-to-add screen under the name that the main screens and the add flow open
 * ("otherAddWay", "tuyaDeviceID" extras): the smart scanner.
 */
public class CodeScanV5Activity extends SmartScanActivity {
}
