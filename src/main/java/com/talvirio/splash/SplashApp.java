/*
 * Holds one logger for splash code, created once when the class loads.
 */
package com.talvirio.splash;

import com.talvirio.logger.Logger;

public class SplashApp {
    public static Logger logger = Logger.getLogger("SplashComponent", "splash");
}
