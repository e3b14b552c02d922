package com.talvirio.classroom.course;

/**
 * Runnable that calls takeImage on the given controller when run.
 */
class CourseController$2 implements Runnable {
    final CourseController this$0;

    CourseController$2(CourseController courseController) {
        this.this$0 = courseController;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.this$0.takeImage();
    }
}
