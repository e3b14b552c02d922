/*
 * Holds one public static logger, created when the class loads.
 */
package com.talvirio;

import com.talvirio.logger.Logger;

public class StudentApp {
    public static Logger logger = Logger.getLogger("SplashComponent", "splash");
}
