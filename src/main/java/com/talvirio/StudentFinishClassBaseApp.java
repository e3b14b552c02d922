/*
 * Holds one public static logger, created when this class first loads.
 */
package com.talvirio;

import com.talvirio.logger.Logger;

public class StudentFinishClassBaseApp {
    public static Logger logger = Logger.getLogger("StudentFinishClassComponent", "StudentFinishClass");
}
