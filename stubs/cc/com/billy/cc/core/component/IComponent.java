// Stand-in for the CC component bus (billy CC): a component, found by its name.
package com.billy.cc.core.component;

public interface IComponent {
    String getName();

    /** Handles the call; true when it was handled successfully. */
    boolean onCall(CC cc);
}
