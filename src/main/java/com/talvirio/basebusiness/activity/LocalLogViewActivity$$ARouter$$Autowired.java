/*
 * Fills LocalLogViewActivity.localLog from the "log" serializable extra, the same key
 * LocalLogsActivity uses when it opens that screen.
 */
package com.talvirio.basebusiness.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.talvirio.basebusiness.bean.LocalLogBean;

public class LocalLogViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LocalLogViewActivity substitute = (LocalLogViewActivity)target;
    // A missing extra leaves localLog null, which initView checks for.
    substitute.localLog = (LocalLogBean)substitute.getIntent().getSerializableExtra("log");
  }
}
