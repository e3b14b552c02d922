package com.talvirio.classroom;

import com.talvirio.logger.Logger;

public class ClassroomApp  {
    /**
     * Shared logger for this component, tagged ArtClassroomComponent and Classroom.
     */
    public static Logger logger = Logger.getLogger("ArtClassroomComponent", "Classroom");

}
