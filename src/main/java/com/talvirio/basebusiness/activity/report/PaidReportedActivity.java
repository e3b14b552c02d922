/*
 * Shared base for the study-report screen of paid courses, built on BaseReportedActivity and run
 * in preview or read mode. In preview mode it renders the report already held in mData and wires
 * the bottom buttons to close or submit. In read mode it fetches the saved report by mReportId,
 * rebuilds mData's chunks from the response and fills mImgInfo and mWorkInfo from the label info.
 * Submitting uploads media first through uploadFile, and only when uploadSucc fires does it turn
 * selections, feedback, uploaded URLs and work sizes into one JSON string posted as "dto".
 * Subclasses supply gotoModifyReport and afterSubmitSucc, while poster saving and sharing read the
 * title, teacher name, mWorkInfo and mLabelInfo that the read-mode load sets.
 */
package com.talvirio.basebusiness.activity.report;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.datatrace.SensorsEventBean;
import com.welravel.base.net.bean.BaseRxBean;
import com.welravel.base.net.excepiton.RxCompatException;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.net.utils.RxUtil;
import com.welravel.base.rx.RxBus;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.ShowUtils;
import com.talvirio.basebusiness.bean.report.ReportImgInfo;
import com.talvirio.basebusiness.bean.report.ReportingBean;
import com.talvirio.basebusiness.bean.report.ReportingChunkData;
import com.talvirio.basebusiness.bean.report.ReportingData;
import com.talvirio.basebusiness.bean.report.ReportingForUpdateBean;
import com.talvirio.basebusiness.bean.report.ReportingLabelInfo;
import com.talvirio.basebusiness.bean.report.ReportingModuleData;
import com.talvirio.basebusiness.bean.report.ReportingRowData;
import com.talvirio.basebusiness.bean.report.ReportingTitle;
import com.talvirio.basebusiness.bean.report.ReportingWorkInfo;
import com.talvirio.basebusiness.bean.report.SelectItem;
import com.talvirio.basebusiness.widget.report.ReportingRowView;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yiqi.shareboard.ShareInfo;
import yiqi.shareboard.Shareboard;
import yiqi.shareboard.WechatCircleView;
import yiqi.shareboard.WechatView;

/**
 * 收费课程——学习报告公共界面
 */

public abstract class PaidReportedActivity extends BaseReportedActivity {

    /**
     * Label info from the last successful read-mode load, assigned in getReportedInfoSucc and then
     * copied into mImgInfo and mWorkInfo; share returns early while it is null.
     */
    protected ReportingLabelInfo mLabelInfo;

    @Override
    public void onActivityCreateAfterSetView(Bundle savedInstanceState) {
        // The parent setup runs first, then wrap show mode is set before refreshData, which is
        // where the comment views get built.
        super.onActivityCreateAfterSetView(savedInstanceState);
        setTitle("学习报告");
        setShowMode(ReportingRowView.ShowMode.WrapMode);
        refreshData();
    }

    @Override
    protected void processBottom() {
        // The parent sets up the bottom bar; only click listeners are attached here. In preview,
        // left closes the screen without submitting and right starts submission; in read mode,
        // only the right button is rewired to modify, and other modes add nothing.
        super.processBottom();

        if (mMode == MODE_PREVIEW) {
            mBottomLeftTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            mBottomRightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitReport();
                }
            });
        } else if (mMode == MODE_READ) {
            mBottomRightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modify();
                }
            });
        }
    }

    /**
     * 修改
     */
    protected void modify() {
        // When canModify returns false the tap does nothing; the modify screen itself is opened by
        // the subclass.
        if (canModify()) {
            gotoModifyReport();
        }
    }

    /**
     * 跳转到修改报告界面
     */
    public abstract void gotoModifyReport();

    /**
     * 提交学习报告
     */
    protected void submitReport() {
        // Loading is shown before the upload starts and is closed later by submitSucc,
        // submitFailed or uploadFailed.
        showLoading();
        uploadFile();
    }

    /**
     * 提交学习报告
     */
    @Override
    public void uploadSucc(HashMap<String, String> imageMap, HashMap<String, String> audioMap) {
        // The report is built only here, after the upload has succeeded, because the payload reads
        // the uploaded image and audio URLs by key through getImageFileUrl and getAudioFileUrl.
        super.uploadSucc(imageMap, audioMap);
        Map<String, Object> params = new HashMap<>();
        // The whole report travels as one JSON string under the single key "dto".
        params.put("dto", getSubmitString());
        RequestImpl.getInstance().postForCustomBean("https://onlineapi.paintschool.example/api/v2/putStudyReport", params, BaseRxBean.class, new IRequest.CallBack<BaseRxBean>() {
            @Override
            public void start(Disposable disposable) {

            }

            @Override
            public void success(BaseRxBean baseRxBean) {
                // Status 0 means success and 1 means failure with a message. Any other status, or
                // a null body, is treated as a failure too.
                if (baseRxBean != null && baseRxBean.status == 0) {
                    submitSucc();
                } else if (baseRxBean != null && baseRxBean.status == 1) {
                    submitFailed(baseRxBean.msg);
                } else {
                    // The message shown is the server's when it is non-empty, otherwise the fixed
                    // failure text.
                    submitFailed(baseRxBean != null && !TextUtils.isEmpty(baseRxBean.msg) ? baseRxBean.msg : "提交失败");
                }
            }

            @Override
            public void failed(String s, String s1) {
                // Request failures show the callback's second argument as the error message.
                submitFailed(s1);
            }

            @Override
            public void complete() {

            }
        });
    }

    public void submitSucc() {
        Log.e("dev", "submitSucc: ");
        // The subclass hook runs before loading closes and the analytics event is recorded in both
        // modes; only preview mode also toasts and posts BACK_CLOSE on the "common" channel with a
        // bundle whose type is -1.
        afterSubmitSucc();
        closeLoading();
        SensorsEventBean.getInstance().
                teacherLearningAndEvaluationReportRemarkStatus(title, sensorFrom, "学习报告", "", "已点评");
        if (mMode == MODE_PREVIEW) {
            Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
            Bundle data = new Bundle();
            data.putInt("type", -1);
            RxBus.getDefault().post("common", new BaseRxbusTag("BACK_CLOSE", data));
        }
    }

    public abstract void afterSubmitSucc();


    /**
     * Shows errorMsg exactly as given, whether it came from the server body or the request
     * callback.
     */
    public void submitFailed(String errorMsg) {
        Log.e("dev", "submitFailed: " + errorMsg);
        closeLoading();
        ShowUtils.makeText(this, errorMsg, Toast.LENGTH_SHORT);
    }

    @Override
    public void uploadFailed(Throwable e) {
        // Loading is closed before the parent's failure handling runs.
        closeLoading();
        super.uploadFailed(e);
    }

    @Override
    public void refreshData() {
        // Preview renders what is in memory: comment views and title only when mData exists, the
        // work info passed as it is. Read mode fetches by mReportId and continues in
        // getReportedInfoSucc or getReportedInfoFailed, with loading kept up until one of them
        // runs.
        if (mMode == MODE_PREVIEW) {
            if (mData != null) {
                createCommentView(mData.chunkData);
                setTitleData(mData.title);
            }
            setWorksInfo(mWorkInfo);
        } else if (mMode == MODE_READ) {
            showLoading();
            Map<String, Object> params = new HashMap<>();
            params.put("reportId", mReportId);
            RequestImpl.getInstance().postForCustomBean("https://onlineapi.paintschool.example/api/v2/getReportData", params, ReportingForUpdateBean.class, new IRequest.CallBack<ReportingForUpdateBean>() {
                @Override
                public void start(Disposable disposable) {

                }

                @Override
                public void success(ReportingForUpdateBean reportingForUpdateBean) {
                    getReportedInfoSucc(reportingForUpdateBean);
                }

                @Override
                public void failed(String s, String s1) {
                    getReportedInfoFailed(s1);
                }

                @Override
                public void complete() {

                }
            });
        }
    }

    /**
     * Order matters here: parseDataFromBean fills mData before the title is applied, and
     * mLabelInfo is assigned before mImgInfo and mWorkInfo copy from it. The title and teacher
     * name stored here are reused by the poster event and the share text.
     */
    public void getReportedInfoSucc(ReportingForUpdateBean reportingForUpdateBean) {
        closeLoading();
        parseDataFromBean(reportingForUpdateBean);
        setTitleData(reportingForUpdateBean.data.lessonInfo);
        mCid = reportingForUpdateBean.data.lessonInfo.cid;
        mLabelInfo = reportingForUpdateBean.data.labelInfo;
        //埋点信息
        teachername = reportingForUpdateBean.data.lessonInfo.teacherName;
        title = reportingForUpdateBean.data.lessonInfo.title;
        SensorsEventBean.getInstance().setLearningReportPage(title, teachername, time);

        //设置头部用户信息
        mImgInfo = new ReportImgInfo();
        mImgInfo.qrUrl = mLabelInfo.qrUrl;
        mImgInfo.frameId = mLabelInfo.frameId;
        mImgInfo.textLeftImage = mLabelInfo.textLeftImage;
        mImgInfo.xiaochengxuImage = mLabelInfo.xiaochengxuImage;
        //设置头部作品信息
        mWorkInfo = new ReportingWorkInfo();
        // voiceTime must be a decimal integer string, since Long.parseLong throws
        // NumberFormatException for anything else.
        mWorkInfo.audioDuring = Long.parseLong(mLabelInfo.voiceTime);
        mWorkInfo.mWorkId = mLabelInfo.workId;
        mWorkInfo.audioUri = reportingForUpdateBean.data.labelInfo.voiceComment;
        mWorkInfo.worksQrCodeUri = reportingForUpdateBean.data.labelInfo.fullImage;
        mWorkInfo.workUri = reportingForUpdateBean.data.labelInfo.originImage;
        mWorkInfo.worksNoQrCodeUri = reportingForUpdateBean.data.labelInfo.frameImage;
        mWorkInfo.mFrameId = mLabelInfo.frameId;
        mWorkInfo.mFrameImageWidth = mLabelInfo.frameImageWidth;
        mWorkInfo.mFrameImageHeight = mLabelInfo.frameImageHeight;
        mWorkInfo.mFullImageHeight = mLabelInfo.fullImageHeight;
        mWorkInfo.mFullImageWidth = mLabelInfo.fullImageWidth;
        mWorkInfo.isDefaultPic = mLabelInfo.isDefaultPic;
        mWorkInfo.recommendWorks = mLabelInfo.recommendWorks;
        mWorkInfo.audioDuring = Long.parseLong(reportingForUpdateBean.data.labelInfo.voiceTime);
        // audio and text are copied only when the response, its data and its label info are all
        // present.
        if (reportingForUpdateBean != null && reportingForUpdateBean.data != null && reportingForUpdateBean.data.labelInfo != null) {
            mWorkInfo.audio = reportingForUpdateBean.data.labelInfo.audio;
            mWorkInfo.text = reportingForUpdateBean.data.labelInfo.text;

        }
        setWorksInfo(mWorkInfo);
    }

    /**
     * A failed load only closes loading and logs; no data is replaced.
     */
    public void getReportedInfoFailed(String e) {
        closeLoading();
        Log.e("TAG", "e:" + e);
    }

    /**
     * Builds the flat map serialized as "dto". attributeValue and classFeedback are JSON strings
     * of their own, so they end up as string values inside the outer JSON, and they and
     * textComment are added only when non-empty. originImage prefers a freshly uploaded original
     * and falls back to the existing work URI. teacherId and userId come from mData.title, so
     * mData and its title must be set before submitting.
     */
    private HashMap<String, String> getSubmitData() {
        HashMap map = new HashMap<>();
        String selectData = getSelectedData();
        if (!TextUtils.isEmpty(selectData)) {
            map.put("attributeValue", selectData);
        }
        map.put("extendComment", mExtendComment);
        map.put("targetComment", mTargetComment);
        map.put("frameImage", getImageFileUrl("IMG_NO_QRCODE"));
        if (TextUtils.isEmpty(getImageFileUrl("IMG_ORIGIN"))) {
            map.put("originImage", mWorkInfo.workUri);
        } else {
            map.put("originImage", getImageFileUrl("IMG_ORIGIN"));
        }
        map.put("fullImage", getImageFileUrl("IMG_QRCODE"));
        map.put("lessonId", mLessonId);
        map.put("teacherId", mData.title.teacherId);
        map.put("userId", mData.title.userId);
        map.put("voiceComment", getAudioFileUrl("AUDIO_RECOMMENT"));
        // The recorded audio duration is sent as text through string concatenation; recommendWorks
        // below is converted the same way.
        map.put("voiceTime", mAudioDuration + "");
        map.put("frameId", mWorkInfo.mFrameId);
        map.put("workId", mWorkInfo.mWorkId);
        map.put("frameImageHeight", mWorkInfo.mFrameImageHeight);
        map.put("frameImageWidth", mWorkInfo.mFrameImageWidth);
        map.put("fullImageHeight", mWorkInfo.mFullImageHeight);
        map.put("fullImageWidth", mWorkInfo.mFullImageWidth);
        String data = getClassFeedbackData();
        if (!TextUtils.isEmpty(data)) {
            map.put("classFeedback", data);
        }
        if (!TextUtils.isEmpty(txtRemark)) {
            map.put("textComment", txtRemark);
        }
        map.put("recommendWorks", mWorkInfo.recommendWorks + "");

        return map;
    }

    /**
     * Builds classFeedback by hand from chunks of type chunk_type_feedback, using only the first
     * module and its first row, the shape parseClassFeedback produces. Item ids are quoted here,
     * unlike getSelectedData: module 4, row 9 with items 2 and 6 gives [{"4":{"9":["2","6"]}}].
     * hasSelectedData turns true once such a row exists, even with nothing selected, giving
     * [{"4":{"9":[]}}].
     */
    private String getClassFeedbackData() {
        String classFeedbackData = "";
        if (mData.chunkData != null && mData.chunkData.size() > 0) {
            boolean hasSelectedData = false;
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            for (ReportingChunkData chunkData : mData.chunkData) {
                //判断类型
                if (TextUtils.equals("chunk_type_feedback", chunkData.chunkType)) {
                    //获取moudlde
                    List<ReportingModuleData> moduleDatas = chunkData.moduleDatas;
                    if (moduleDatas != null && moduleDatas.size() > 0) {
                        ReportingModuleData moduleData = moduleDatas.get(0);
                        if (moduleData.rowData != null && moduleData.rowData.size() > 0) {
                            hasSelectedData = true;
                            ReportingRowData rowData = moduleData.rowData.get(0);

                            builder.append("{");
                            builder.append("\"");
                            builder.append(moduleData.id);
                            builder.append("\"");
                            builder.append(":{");
                            builder.append("\"");
                            builder.append(rowData.id);
                            builder.append("\"");
                            builder.append(":[");
                            StringBuilder builderSelectedData = new StringBuilder();
                            for (SelectItem selectItem : rowData.selectedItems) {
                                builderSelectedData.append("\"");
                                builderSelectedData.append(selectItem.id);
                                builderSelectedData.append("\"");
                                builderSelectedData.append(",");
                            }
                            // Drops the comma after the last id; no selected items give an empty
                            // array.
                            builder.append(builderSelectedData.length() > 0 ? builderSelectedData.substring(0, builderSelectedData.length() - 1) : "");
                            builder.append("]");
                            builder.append("}");
                            builder.append("}");
                        }
                    }
                }
            }
            builder.append("]");
            // Without a qualifying row the bracketed builder is discarded and an empty string
            // returned, so classFeedback is left out of the map.
            if (hasSelectedData) {
                classFeedbackData = builder.toString();
            }
        }
        return classFeedbackData;
    }


    String getSubmitString() {
        HashMap<String, String> map = getSubmitData();
        Gson gson = new Gson();
        // A fresh Gson instance serializes the map; the nested JSON strings inside it are written
        // as escaped string values, not objects.
        String data = gson.toJson(map);
        return data;
    }

    /**
     * Builds the "attributeValue" JSON from the "chunk_type_comment" chunk. Each module with at
     * least one selected row becomes one object keyed by module id, holding one entry per selected
     * row. For example, module 7 with row 11 holding items 3 and 5 gives {"7":{"11":[3,5]}}.
     */
    private String getSelectedData() {
        // An empty string makes getSubmitData leave attributeValue out.
        if (mData.chunkData == null || mData.chunkData.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        boolean hasSelectedData = false;

        for (ReportingChunkData chunkData : mData.chunkData) {
            //判断类型
            if (TextUtils.equals("chunk_type_comment", chunkData.chunkType)) {
                //获取moudlde
                List<ReportingModuleData> moduleDatas = chunkData.moduleDatas;
                if (moduleDatas == null || moduleDatas.size() == 0) {
                    continue;
                }
                for (int j = 0; j < moduleDatas.size(); j++) {
                    ReportingModuleData moduleData = moduleDatas.get(j);
                    //找到有选择项的moudlde
                    List<ReportingRowData> rowDataList = moduleData.rowData;
                    boolean hasSelected = false;
                    for (int k = 0; k < rowDataList.size(); k++) {
                        if (rowDataList.get(k).selectedItems.size() > 0) {
                            hasSelected = true;
                            break;
                        }
                    }
                    if (!hasSelected) {
                        continue;
                    }
                    //拼接字段
                    String startData = "{\"" + moduleData.id + "\":{";
                    hasSelectedData = true;
                    // Rows without selections are skipped; each selected row adds "id":[...]
                    // followed by a comma that is trimmed later.
                    for (int k = 0; k < rowDataList.size(); k++) {
                        ReportingRowData rowData = rowDataList.get(k);
                        if (rowData.selectedItems.size() > 0) {
                            startData += "\"" + rowData.id + "\":[";
                            for (SelectItem selectItem : rowData.selectedItems) {
                                // Only positive item ids are written, so a row whose items all
                                // have ids of zero or less yields an empty array.
                                if (selectItem.id > 0) {
                                    startData += selectItem.id + ",";
                                }
                            }
                            if (startData.endsWith(",")) {
                                startData = startData.substring(0, startData.length() - 1);
                            }
                            startData += "],";
                        }
                    }
                    // Removes the comma after the last row, then closes the row map and module
                    // object and adds a separator comma for the next module.
                    startData = startData.substring(0, startData.length() - 1);
                    startData += "}},";
                    LoggerUtil.i("dev","getSelectedData: "+ startData);
                    builder.append(startData);
                }
            }
        }
        // The last module's comma is removed before the closing bracket, so two modules give
        // [{"7":{...}},{"8":{...}}]. The brackets exist even when nothing was selected, so
        // hasSelectedData decides whether an empty string comes back instead.
        String data = builder.toString();
        if (data.endsWith(",")) {
            data = builder.substring(0, builder.length() - 1);
        }
        data += "]";

        LoggerUtil.i("dev","getSelectedData: "+ data);
        if (!hasSelectedData) {
            return "";
        }
        return data;
    }

    //解析课堂反馈数据
    void parseClassFeedback(ReportingBean.CommentItem commentItem) {
        // Turns one feedback comment item into a chunk of type chunk_type_feedback holding a
        // single module, with one row per value item and one select item per entry in its list.
        // Entries flagged check start selected, and oldSelectedItems keeps a copy of that starting
        // selection. The chunk is appended to mData.chunkData, so each call adds another chunk.
        if (commentItem != null) {
            ReportingChunkData chunkData = new ReportingChunkData();
            // The chunk title falls back to the fixed feedback heading when the item's value is
            // blank after trimming.
            chunkData.chunkTitle = !TextUtils.isEmpty(commentItem.value.trim()) ? commentItem.value.trim() : "课堂反馈";
            chunkData.chunkSubTitle = commentItem.subtitle;
            chunkData.chunkType = "chunk_type_feedback";

            ReportingModuleData moduleData = new ReportingModuleData();
            // The feedback module and rows use select and show mode codes 2, 3 and 6, which differ
            // from the 1, 1 and 2 used for the comment chunk in parseDataFromBean.
            moduleData.selectMode = 2;
            moduleData.id = commentItem.id;
            moduleData.pid = commentItem.pid;
            moduleData.uploadEvent = true;
            for (ReportingBean.ValueItem valueItem : commentItem.valueList) {
                ReportingRowData rowData = new ReportingRowData();
                rowData.id = valueItem.id;
                rowData.pid = valueItem.pid;
                rowData.title = valueItem.value.trim();
                rowData.showMode = 3;
                rowData.selectMode = 6;
                for (ReportingBean.ValueItem item : valueItem.list) {
                    SelectItem selectItem = new SelectItem();
                    selectItem.id = item.id;
                    selectItem.pid = item.pid;
                    selectItem.content = item.value.trim();
                    selectItem.contentTip = item.keyword.trim();
                    rowData.selectItems.add(selectItem);
                    if (item.check) {
                        rowData.selectedItems.add(selectItem);
                    }
                }
                rowData.oldSelectedItems.addAll(rowData.selectedItems);
                moduleData.rowData.add(rowData);
            }
            chunkData.moduleDatas.add(moduleData);
            mData.chunkData.add(chunkData);
        }
    }

    /**
     * Reuses an existing mData, so new chunks are appended after whatever it already holds; a
     * feedback chunk, when present, is added before the comment chunk, and only the first
     * classFeedback item is used.
     */
    void parseDataFromBean(ReportingForUpdateBean reportingBean) {
        if (mData == null) {
            mData = new ReportingData();
        }

        mData.title = reportingBean.data.lessonInfo;
        //解析课堂反馈数据
        if (reportingBean.data.labelInfo != null && reportingBean.data.labelInfo.classFeedback != null &&
                reportingBean.data.labelInfo.classFeedback.size() > 0) {
            parseClassFeedback(reportingBean.data.labelInfo.classFeedback.get(0));
        }

        if (reportingBean.data.labelInfo != null && reportingBean.data.labelInfo.comment != null && reportingBean.data.labelInfo.comment.size() > 0) {
            ReportingChunkData chunkData = new ReportingChunkData();
            // All comment items go into one chunk of type chunk_type_comment, one module per item;
            // this is the chunk getSelectedData reads back when submitting.
            chunkData.chunkTitle = "综合评价";
            chunkData.chunkType = "chunk_type_comment";
            for (ReportingBean.CommentItem commentItem : reportingBean.data.labelInfo.comment) {
                ReportingModuleData moduleData = new ReportingModuleData();
                moduleData.title = commentItem.value.trim();
                moduleData.selectMode = 1;
                moduleData.id = commentItem.id;
                moduleData.pid = commentItem.pid;
                moduleData.required = commentItem.required;
                // Stars are shown only in creating or update mode, so they stay off in the read
                // and preview modes handled here.
                moduleData.showStar = (mMode == MODE_CREATING || mMode == MODE_UPDATE);
                for (ReportingBean.ValueItem valueItem : commentItem.valueList) {
                    ReportingRowData rowData = new ReportingRowData();
                    rowData.id = valueItem.id;
                    rowData.pid = valueItem.pid;
                    rowData.title = valueItem.value.trim();
                    rowData.showMode = 1;
                    rowData.selectMode = 2;
                    for (ReportingBean.ValueItem item : valueItem.list) {
                        SelectItem selectItem = new SelectItem();
                        selectItem.id = item.id;
                        selectItem.pid = item.pid;
                        selectItem.content = item.value.trim();
                        selectItem.contentTip = item.keyword.trim();
                        rowData.selectItems.add(selectItem);
                        if (item.check) {
                            rowData.selectedItems.add(selectItem);
                        }
                    }
                    rowData.oldSelectedItems.addAll(rowData.selectedItems);
                    moduleData.rowData.add(rowData);
                }
                chunkData.moduleDatas.add(moduleData);
            }
            mData.chunkData.add(chunkData);
        }
        // Views are built from the whole chunk list once both chunks have been added.
        createCommentView(mData.chunkData);

        // cid stays empty when lessonInfo is missing, and the related student works are created
        // either way.
        String cid = "";
        if (reportingBean.data.lessonInfo != null) {
            cid = reportingBean.data.lessonInfo.cid;
        }
        createRelateStudentWork(reportingBean.data.userSeriesWorks, cid);
    }

    @Override
    public void saveWorksImg() {


        super.saveWorksImg();
        String url = "";
        String mWorkId = "";
        // The URL and file id are filled only when a QR-code poster URI exists; the id is the
        // label's user id with the work id appended directly, with no separator.
        if (mWorkInfo != null && !TextUtils.isEmpty(mWorkInfo.worksQrCodeUri)) {
            url = mWorkInfo.worksQrCodeUri;
            mWorkId = mLabelInfo.userId + mWorkInfo.mWorkId;
        }

        SensorsEventBean.getInstance().setLongPressPosterOfLearningReportPage(title, teachername, time);
        // Copied into new locals because the lambda below can only capture effectively final
        // variables, and url and mWorkId are reassigned above.
        String finalUrl = url;
        String finalWorkId = mWorkId;
        // The download and save run inside RxUtil.opDb, the result is passed through RxUtil.netUI,
        // and errors reach saveWorkFailed through RxCompatException.
        RxUtil.opDb(() -> {
            loadAndSaveWork(Uri.parse(finalUrl), finalWorkId);
        }).compose(RxUtil.netUI()).subscribe(result -> {
            saveWorkSucc();
        }, new RxCompatException(exception -> {
            saveWorkFailed(exception);
        }));
    }

    void saveWorkSucc() {
        ShowUtils.toast("保存成功");
    }

    void saveWorkFailed(Throwable exception) {
        // The exception message is appended straight after the fixed failure text.
        ShowUtils.toast("保存失败" + exception.getMessage());
    }

    @Override
    public void share() {
        super.share();
        // Nothing is shown until label info has loaded, because the link and image both come from
        // it.
        if (mLabelInfo == null) {
            return;
        }
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.webUrl = mLabelInfo.shareUrl;
        shareInfo.imageUrl = mLabelInfo.fullImage;
        // Title and teacher name are the values stored by the last read-mode load, and the same
        // course name, teacher and time go into the share info for event tracking.
        shareInfo.shareTitle = "专业美院" + teachername + "对我画的画点评了，快来一起看看";
        shareInfo.shareContent = "15万+妈妈的选择，学美术就来画艺坊1对1";
        shareInfo.uMEventMessage = "1_4_6_click_sharezuopin2";
        shareInfo.course_name = title;
        shareInfo.teacher_name = teachername;
        shareInfo.course_time = time;
        Shareboard shareboard = new Shareboard(this);
        // The two share targets are registered with indexes 0 and 1, in the order they are added.
        shareboard.addActionView(new WechatView(this, 0, shareInfo));
        shareboard.addActionView(new WechatCircleView(this, 1, shareInfo));
        shareboard.show();
    }

    @Override
    public void setTitleData(ReportingTitle title) {
        // The parent fills the header first; then the big title is replaced with the fixed report
        // heading and the lesson title is stored in the field, which the parameter shadows, hence
        // this.title.
        super.setTitleData(title);
        mBigTitleTv.setText("学习报告");
        this.title = title.title;
    }
}
