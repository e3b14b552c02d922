/*
 * Wraps a single map from long keys to AudioBean entries.
 */
package com.talvirio.basebusiness.bean.report;

import com.talvirio.basebusiness.widget.voice.bean.AudioBean;

import java.util.HashMap;

public class AudioEvaluationItem {

    public HashMap<Long, AudioBean> hashmap;
}
