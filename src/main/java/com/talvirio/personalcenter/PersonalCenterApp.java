/*
 * Holds a single static logger tagged PersonalCenterComponent and PersonalCenter, shared by all
 * callers.
 */
package com.talvirio.personalcenter;

import com.talvirio.logger.Logger;

public class PersonalCenterApp {
 public static com.talvirio.logger.Logger logger = Logger.getLogger("PersonalCenterComponent", "PersonalCenter");//PERSONAL_CENTER日志模块
}
