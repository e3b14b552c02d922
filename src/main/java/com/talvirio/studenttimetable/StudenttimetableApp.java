/*
 * Holds the shared logger used by the student timetable component.
 */
package com.talvirio.studenttimetable;

import com.talvirio.logger.Logger;

public class StudenttimetableApp {

    public static Logger logger = Logger.getLogger("StudenttimetableComponent", "studenttimetable");
}
