// Stand-in for the CC component bus (billy CC): a component registered at run time rather than
// at build time; dispatched like any IComponent.
package com.billy.cc.core.component;

public interface IDynamicComponent extends IComponent {
}
