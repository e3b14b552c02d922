/*
 * Holds a list of AudioBean entries for a report's audio.
 */
package com.talvirio.basebusiness.bean.report;

import com.talvirio.basebusiness.widget.voice.bean.AudioBean;

import java.util.List;

public class ReportAudioListBean{
    public List<AudioBean> audioList;
}
