// Stand-in for ARouter's SerializationService (Alibaba ARouter). The tree only passes it as a
// class literal to ARouter.navigation(Class); no implementation is registered, so that lookup
// returns null (the generated injector fetches it but does not use it).
package com.alibaba.android.arouter.facade.service;

public interface SerializationService {
}
