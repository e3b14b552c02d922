/*
 * Base for appenders that upload stored Logan log files instead of writing the message itself.
 * append remembers the message, collects the dates of all stored files, turns each timestamp from
 * dateFilter into a date string with Logan's Util, and keeps those that match a stored file date.
 * If any match, only those files are sent; otherwise every stored file is sent. In both cases
 * RealSendLogRunnable receives this appender. Subclasses supply customFilter, businessDo and
 * completePath, and getMsg exposes the message to code reached from the send.
 */
package com.talvirio.logger.appender.impl;

import com.dianping.logan.Logan;
import com.dianping.logan.Util;
import com.talvirio.logger.LogMessage;
import com.talvirio.logger.appender.Appender;
import com.talvirio.logger.appender.parser.RealSendLogRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自定义服务器输出器。交由用户自定义处理。
 */
public abstract class CustomServerAppender extends Appender {

    public CustomServerAppender() {
        super.setName("CustomServer");
    }

    /**
     * 用户自定义过滤规则
     */
    public abstract boolean customFilter(String fileDate);

    /**
     * 业务处理
     */
    public abstract void businessDo();

    /**
     * 外部查询日志接口路径
     */
    public abstract String completePath();

    /**
     * Holds the message from the most recent append; each call overwrites it, so getMsg returns
     * whichever message came last.
     */
    private LogMessage msg;

    private int layer = 1;

    public LogMessage getMsg() {
        return msg;
    }

    @Override
    public void append(LogMessage content, String log) throws Exception {
        this.msg = content;

        // A null map from Logan leaves allFileData empty.
        Map<String, Long> map = loganFilesInfo();
        ArrayList<String> allFileData = new ArrayList<>();
        //所有已存储的日志文件日期名
        if (map != null)
        for (String s : map.keySet()) {
            allFileData.add(s);
        }

        //错误日志生成时间片
        List<Long> msgTimeStamps = dateFilter();
        List<String> msgTimeStapmsFileDate = null;
        // Example: the default dateFilter yields one timestamp for now. If today's date string is
        // among the stored file dates, aimFileDate holds just that date and only today's file is
        // sent.
        if (msgTimeStamps != null && msgTimeStamps.size() > 0) {
            msgTimeStapmsFileDate = new ArrayList<>();
            for (Long ts : msgTimeStamps) {
                msgTimeStapmsFileDate.add(Util.getDateStr(ts));
            }
        }
        //需要上传的日志文件列表，可根据业务需求自己制定过滤-筛选规则
        ArrayList<String> aimFileDate = null;
        if (msgTimeStapmsFileDate != null && msgTimeStapmsFileDate.size() > 0)
            aimFileDate = new ArrayList<>();
        if (msgTimeStapmsFileDate != null && msgTimeStapmsFileDate.size() > 0) {
            for (String timeStamp : msgTimeStapmsFileDate) {
                for (String ts : allFileData) {
                    if (timeStamp.equals(ts)) {
                        aimFileDate.add(timeStamp);
                        break;
                    }
                }
            }
        }
        // With no matching date, this branch falls back to every stored file. With no stored files
        // at all, Logan.s is never called.
        if (aimFileDate != null && aimFileDate.size() > 0) {
            Logan.s(aimFileDate.toArray(new String[aimFileDate.size()]), new RealSendLogRunnable(this));
        } else if(allFileData.size() > 0){
            Logan.s(allFileData.toArray(new String[allFileData.size()]), new RealSendLogRunnable(this));
        }
    }

    private Map<String,Long> loganFilesInfo(){
        Map<String,Long> map = Logan.getAllFilesInfo();
        if (map != null) {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, Long> entry : map.entrySet()) {
                builder.append("文件日期：");
                builder.append(entry.getKey());
                builder.append("  文件大小（bytes）：");
                builder.append(entry.getValue());
                builder.append("\n");
            }
        }
        return map;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    @Override
    public boolean needPattern() {
        return true;
    }

    /**
     * 默认只取当前时间
     */
    public List<Long> dateFilter(){
        List<Long> ts =new ArrayList<>();
        ts.add(System.currentTimeMillis());
        return ts;
    }

}
