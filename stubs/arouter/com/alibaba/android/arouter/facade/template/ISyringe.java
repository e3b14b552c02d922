// Stand-in for ARouter's ISyringe (Alibaba ARouter): the interface of the generated
// `<Class>$$ARouter$$Autowired` injectors, which ARouter.inject prefers over reflection.
package com.alibaba.android.arouter.facade.template;

public interface ISyringe {
    void inject(Object target);
}
