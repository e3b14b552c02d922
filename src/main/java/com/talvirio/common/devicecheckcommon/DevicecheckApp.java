/*
 * Holds one shared static logger for the device-check component.
 */
package com.talvirio.common.devicecheckcommon;

import com.talvirio.logger.Logger;

public class DevicecheckApp {
    public static Logger logger = Logger.getLogger("DevicecheckComponent", "Devicecheck");
}
