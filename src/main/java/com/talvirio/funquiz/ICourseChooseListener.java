/*
 * Reports each wrong or right option pick with a time value and an option id.
 */
package com.talvirio.funquiz;

public interface ICourseChooseListener {

    void onWrongChoose(long time, String id);

    void onRightChoose(long time, String id);
}
