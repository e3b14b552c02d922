/*
 * Holds a single shared logger for the student login component.
 */
package com.talvirio.studentlogin;

import com.talvirio.logger.Logger;

public class StudentloginApp {
    public static  Logger logger = Logger.getLogger("StudentloginComponent",
            "studentlogin");
}
