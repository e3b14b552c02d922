/*
 * Holds one shared static Logger for the Studenthome component.
 */
package com.talvirio.studenthome;

import com.talvirio.logger.Logger;

public class StudenthomeApp {


    public static Logger logger = Logger.getLogger("StudenthomeComponent", "Studenthome");
}
