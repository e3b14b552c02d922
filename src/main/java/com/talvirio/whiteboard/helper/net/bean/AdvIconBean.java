/*
 * Response type whose data holds a LearnMore link and a startPage image set, on top of
 * BaseRxBean's fields.
 */
package com.talvirio.whiteboard.helper.net.bean;

import com.talvirio.whiteboard.helper.bean.BaseRxBean;

public class AdvIconBean extends BaseRxBean {

    public Data data;

    public class Data{
        public MoreUrl LearnMore;
        public StartPage startPage;
    }
}
