/*
 * Shows and submits a teacher's evaluation report for a trial lesson, as an abstract screen that
 * subclasses finish with their own navigation, post-submit step and feedback switch. In read mode
 * refreshData posts the lesson id, and getReportedInfoSucc turns the reply into label info, work
 * info and up to three chunks (evaluation, suggestions, feedback) before drawing them. In other
 * modes it draws the mData and mWorkInfo already held. In preview mode the submit button shows
 * loading and starts the base upload, and uploadSucc then posts the form built by getSelectedData,
 * ending in submitSucc or submitFailed. getSelectedData depends on the chunk order that
 * getReportingDataFromBean creates, and share and saveWorksImg read the label and work info that a
 * successful fetch stores.
 */
package com.talvirio.basebusiness.activity.report;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.net.bean.BaseRxBean;
import com.welravel.base.net.excepiton.RxCompatException;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.net.utils.RxUtil;
import com.welravel.base.rx.RxBus;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.ShowUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.bean.report.FreeReportedBean;
import com.talvirio.basebusiness.bean.report.ReportImgInfo;
import com.talvirio.basebusiness.bean.report.ReportedLabelInfo;
import com.talvirio.basebusiness.bean.report.ReportingChunkData;
import com.talvirio.basebusiness.bean.report.ReportingData;
import com.talvirio.basebusiness.bean.report.ReportingModuleData;
import com.talvirio.basebusiness.bean.report.ReportingRowData;
import com.talvirio.basebusiness.bean.report.ReportingWorkInfo;
import com.talvirio.basebusiness.bean.report.SelectItem;
import com.talvirio.basebusiness.widget.report.ReportingRowView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yiqi.shareboard.ShareInfo;
import yiqi.shareboard.Shareboard;
import yiqi.shareboard.WechatCircleView;
import yiqi.shareboard.WechatView;

/**
 * Subclasses supply gotoModifyReport, afterSubmitSucc and isShowFeedBack; the rest of the flow
 * depends on fields and hooks inherited from BaseReportedActivity.
 */
public abstract class FreeReportedActivity extends BaseReportedActivity {

    /**
     * Set only in getReportedInfoSucc from the reply's imageInfo, then read by share and
     * saveWorksImg for the share link, QR image and user id.
     */
    protected ReportedLabelInfo mLabelInfo;
    /**
     * Rebuilt on each getReportingDataFromBean call even when isShowFeedBack is false; it joins
     * the visible chunks only when that hook returns true.
     */
    protected ReportingChunkData mFeedBackData;


    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleTv.setText("测评报告");
    }

    @Override
    public void onActivityCreateAfterSetView(Bundle savedInstanceState) {
        super.onActivityCreateAfterSetView(savedInstanceState);
        setTitle("测评报告");
        // Grid mode is set and the bottom buttons are wired before refreshData, so the first
        // render already uses this layout and the buttons respond while the data loads.
        setShowMode(ReportingRowView.ShowMode.GridMode);
        processBottom();
        refreshData();
    }

    @Override
    protected void processBottom() {
        super.processBottom();
        if (mMode == MODE_PREVIEW) {
            mBottomLeftTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    // Each listener runs its action first and then reports the click to analytics,
                    // so the click is still tracked after finish() has been called.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mBottomRightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitReport();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (mMode == MODE_READ) {
            mBottomRightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modify();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }


    /**
     * The modify screen opens only when the base check canModify allows it; otherwise the click
     * does nothing.
     */
    void modify() {
        if (canModify()) {
            gotoModifyReport();
        }
    }

    abstract public void gotoModifyReport();

    @Override
    void initWorks() {
        super.initWorks();
    }


    @Override
    public void refreshData() {
        // Only read mode fetches from the server; loading is closed in getReportedInfoSucc or
        // getReportedInfoFailed, because complete and start are left empty.
        if (mMode == MODE_READ) {

            showLoading();
            Map<String, Object> params = new HashMap<>();
            params.put("lessonId", mLessonId);
            String url = "https://api.report.example/api/teacher/v2/getevention";

            RequestImpl.getInstance().postForCustomBean(url, params, FreeReportedBean.class, new IRequest.CallBack<FreeReportedBean>() {
                @Override
                public void success(FreeReportedBean freeReportedBean) {
                    // parseData runs on the reply before getReportedInfoSucc reads any of its
                    // fields.
                    freeReportedBean.data.parseData();
                    getReportedInfoSucc(freeReportedBean);
                }

                @Override
                public void failed(String errorCode, String errMsg) {
                    getReportedInfoFailed(errMsg);
                }

                @Override
                public void complete() {

                }

                @Override
                public void start(Disposable disposable) {

                }
            });
        } else {
            // Other modes draw from data that is already in memory; when mData is null nothing is
            // drawn.
            if (mData != null) {
                createCommentView(mData.chunkData);
                setTitleData(mData.title);
                setWorksInfo(mWorkInfo);
            }
        }
    }

    public void getReportedInfoSucc(FreeReportedBean msg) {
        closeLoading();
        // mData is created on first use; its chunk list is appended to below rather than replaced.
        if (mData == null) {
            mData = new ReportingData();
        }

        // A reply with fewer than four comment entries stops here with a toast; loading is already
        // closed, so the screen stays empty.
        if (msg.data.comment.size() < 4) {
            ShowUtils.toast("请求数据不全");
            return;
        }

        mImgInfo = new ReportImgInfo();
        mImgInfo.qrUrl = msg.data.imageInfo.qrUrl;
        mImgInfo.frameId = msg.data.imageInfo.frameid;
        mCid = msg.data.imageInfo.cid;
        mLabelInfo = msg.data.imageInfo;
        // mData.title has to be filled before getReportingDataFromBean runs, because the first
        // module reads teacherHead and teacherName from it.
        mData.title = getReportingLabelInfo(msg.data.imageInfo);

        mData.chunkData.addAll(getReportingDataFromBean(msg));


        mWorkInfo = new ReportingWorkInfo();
        mWorkInfo.audioUri = msg.data.imageInfo.voiceComment;
        mWorkInfo.workUri = msg.data.imageInfo.orgurl;
        mWorkInfo.worksNoQrCodeUri = msg.data.imageInfo.url;
        mWorkInfo.worksQrCodeUri = msg.data.imageInfo.qrcodeurl;

        // The default-picture flag is parsed only when present; text that is not a number makes
        // Integer.parseInt throw.
        if (!TextUtils.isEmpty(msg.data.imageInfo.isDefaultPic)) {
            mWorkInfo.isDefaultPic = Integer.parseInt(msg.data.imageInfo.isDefaultPic);
        }

        // A missing voice time becomes 0, so the duration field is always set before it is sent
        // back as voiceTime.
        if (!TextUtils.isEmpty(msg.data.imageInfo.voiceTime)) {
            mWorkInfo.audioDuring = Long.parseLong(msg.data.imageInfo.voiceTime);
        } else {
            mWorkInfo.audioDuring = 0L;
        }

        mWorkInfo.mFrameId = msg.data.imageInfo.frameid;
        mWorkInfo.mFrameImageHeight = msg.data.imageInfo.height;
        mWorkInfo.mFrameImageWidth = msg.data.imageInfo.width;
        mWorkInfo.mFullImageWidth = msg.data.imageInfo.qrwidth;
        mWorkInfo.mFullImageHeight = msg.data.imageInfo.qrheight;
        mWorkInfo.audio = msg.data.audio;
        mWorkInfo.text = msg.data.text;

        // The comment views are built from the chunks first, then the title and work views are
        // drawn.
        createCommentView(mData.chunkData);
        setTitleInfo(msg.data.imageInfo);
        setWorksInfo(mWorkInfo);
    }

    public void getReportedInfoFailed(String errMsg) {
        LoggerUtil.e("FreeReported", "getReportedInfoFailed: " + errMsg);
        closeLoading();
        ShowUtils.toast(errMsg);
    }

    /**
     * Loading stays up through the upload; uploadSucc or uploadFailed continues from here.
     */
    private void submitReport() {
        showLoading();
        uploadFile();
    }


    @Override
    public void uploadSucc(HashMap<String, String> uploadImg, HashMap<String, String> uploadAudio) {
        super.uploadSucc(uploadImg, uploadAudio);

        String url = "https://api.report.example/api/teacher/editevention";

        HashMap<String, Object> data = getSelectedData();
        RequestImpl.getInstance().postForCustomBean(url, data, BaseRxBean.class, new IRequest.CallBack<BaseRxBean>() {
            @Override
            public void success(BaseRxBean baseRxBean) {

                // Status 0 is success and status 1 is failure with the server message. Any other
                // status, or a null body, is treated as a failure too.
                if (baseRxBean != null && baseRxBean.status == 0) {
                    submitSucc();
                } else if (baseRxBean != null && baseRxBean.status == 1) {
                    submitFailed(baseRxBean.msg);
                } else {
                    submitFailed(baseRxBean != null && !TextUtils.isEmpty(baseRxBean.msg) ? baseRxBean.msg : "提交失败");
                }
            }

            @Override
            public void failed(String errorCode, String errMsg) {
                submitFailed(errMsg);
            }

            @Override
            public void complete() {

            }

            @Override
            public void start(Disposable disposable) {

            }
        });
    }

    /**
     * After the success toast the subclass hook runs, and in preview mode a BACK_CLOSE event with
     * type -1 is posted on the "common" bus channel.
     */
    public void submitSucc() {
        closeLoading();
        ShowUtils.makeText(this, "测评报告提交成功", Toast.LENGTH_LONG);
        afterSubmitSucc();
        if (mMode == MODE_PREVIEW) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", -1);
            RxBus.getDefault().post("common", new BaseRxbusTag("BACK_CLOSE", bundle));
        }
    }

    public void submitFailed(String errMsg) {
        closeLoading();
        ShowUtils.makeText(this, errMsg, Toast.LENGTH_SHORT);
    }

    abstract public void afterSubmitSucc();


    @Override
    public void uploadFailed(Throwable throwable) {
        super.uploadFailed(throwable);
    }

    public abstract boolean isShowFeedBack();

    /**
     * Reads chunk 0 as the evaluation, chunk 1 as the suggestions and an optional chunk 2 as the
     * feedback, matching getReportingDataFromBean; fewer than two chunks makes get throw.
     */
    public HashMap<String, Object> getSelectedData() {
        HashMap<String, Object> data = new HashMap<>();
        List<ReportingChunkData> chunkDatas = mData.chunkData;
        HashMap<String, String> tips = new HashMap<>();

        ReportingChunkData chunkData1 = chunkDatas.get(0);
        ReportingModuleData moduleData1 = chunkData1.moduleDatas.get(0);

        StringBuilder checks = new StringBuilder();
        // Row ids are joined with commas and the last comma is cut, so rows 11 and 12 give
        // "11,12"; with no rows, substring(0, -1) throws.
        for (ReportingRowData reportingRowData : moduleData1.rowData) {
            checks.append(reportingRowData.id + ",");
            for (SelectItem selectItem : reportingRowData.selectedItems) {
                tips.put(selectItem.id + "", selectItem.commTipId + "");
                // The break means only a row's first selected item adds its id to commTipId
                // mapping.
                break;
            }
        }
        data.put("outAttribute", checks.toString().substring(0, checks.toString().length() - 1));
        data.put("attributeValue", new Gson().toJson(tips));

        // tips has already been turned into JSON, so clearing it here only readies the map for the
        // suggestion tips.
        tips.clear();
        HashMap<String, List<String>> suggests = new HashMap<>();
        ReportingChunkData chunkData2 = chunkDatas.get(1);
        ReportingModuleData moduleData2 = chunkData2.moduleDatas.get(0);

        // For each row, pid ends as the id of the last selected item, tips maps every selected id
        // to its tipId, and the image ids of all selected items are gathered; a row with no
        // selection is stored under "" with an empty list.
        for (ReportingRowData rowData : moduleData2.rowData) {
            List<String> imgs = new ArrayList<>();
            String pid = "";
            for (SelectItem item : rowData.selectedItems) {
                pid = item.id + "";
                tips.put(item.id + "", item.tipId + "");
                for (SelectItem item1 : item.img) {
                    imgs.add(item1.id + "");
                }
            }
            suggests.put(pid, imgs);
        }

        // lessCategory comes from the first selected item of the first suggestion row and is left
        // out when nothing is selected.
        if (moduleData2.rowData.size() > 0) {
            ReportingRowData classTypeRow = moduleData2.rowData.get(0);
            if (classTypeRow.selectedItems.size() > 0) {
                SelectItem classTypeSelectItem = classTypeRow.selectedItems.get(0);
                data.put("lessCategory", classTypeSelectItem.id + "");
            }
        }

        data.put("lessImages", new Gson().toJson(suggests));
        data.put("lessComment", new Gson().toJson(tips));

        tips.clear();
        // When the feedback chunk was not added, an empty chunk stands in so the loop below adds
        // nothing.
        ReportingChunkData feedBackChunkData = chunkDatas.size() > 2 ? chunkDatas.get(2) : new ReportingChunkData();
        for (ReportingModuleData feedBackModuleData :
                feedBackChunkData.moduleDatas) {
            for (ReportingRowData rowData : feedBackModuleData.rowData) {
                // Each feedback row is sent under the key mapped from its id, with the text of its
                // first selected option. A row without a selection is skipped, and ids with no
                // mapping all land on the key "".
                if (!rowData.selectedItems.isEmpty()) {
                    data.put(getValueFromId(rowData.id), rowData.selectedItems.get(0).content);
                }
            }
        }


        // evaluationid is always sent as an empty string, next to the lesson id and the two
        // uploaded image addresses.
        data.put("evaluationid", "");
        data.put("lessonId", mLessonId);
        data.put("image", getImageFileUrl("IMG_NO_QRCODE"));
        data.put("qrimage", getImageFileUrl("IMG_QRCODE"));
        // When no original image was uploaded, the work address from the fetched report is sent
        // instead.
        if (!TextUtils.isEmpty(getImageFileUrl("IMG_ORIGIN"))) {
            data.put("originImage", getImageFileUrl("IMG_ORIGIN"));
        } else {
            data.put("originImage", mWorkInfo.workUri);
        }
        // The voice comment and its duration are sent together and only when an audio file was
        // uploaded.
        if (!TextUtils.isEmpty(getAudioFileUrl("AUDIO_RECOMMENT"))) {
            data.put("voiceComment", getAudioFileUrl("AUDIO_RECOMMENT"));
            data.put("voiceTime", mWorkInfo.audioDuring + "");
        }

        data.put("teacherId", mData.title.teacherId);
        data.put("photoFrame", mWorkInfo.mFrameId);
        data.put("frameImageWidth", mWorkInfo.mFrameImageWidth);
        data.put("frameImageHeight", mWorkInfo.mFrameImageHeight);
        data.put("fullImageWidth", mWorkInfo.mFullImageWidth);
        data.put("fullImageHeight", mWorkInfo.mFullImageHeight);
        // The text remark is sent only when it is not empty.
        if (!TextUtils.isEmpty(txtRemark)) {
            data.put("textComment", txtRemark);
        }

        return data;
    }

    /**
     * Maps the fixed feedback row ids 1031 to 1033 and 1041 to 1043 onto form keys; any other id
     * gives "".
     */
    String getValueFromId(int id) {
        String key = "";
        if (id == 1031) {
            key = "stuShow";
        } else if (id == 1032) {
            key = "parentAccompany";
        } else if (id == 1033) {
            key = "parentShow";
        } else if (id == 1041) {
            key = "signUp";
        } else if (id == 1042) {
            key = "classTime";
        } else if (id == 1043) {
            key = "classCost";
        } else {
            key = "";
        }
        return key;
    }

    /**
     * Builds the evaluation and suggestion chunks in that order and stores the feedback chunk in
     * mFeedBackData, adding it as a third chunk when isShowFeedBack allows.
     */
    ArrayList<ReportingChunkData> getReportingDataFromBean(FreeReportedBean bean) {
        ArrayList<ReportingChunkData> chunks = new ArrayList<>();


        //初始化评价项
        FreeReportedBean.CommentItem firstComm = bean.data.comms;
        ReportingChunkData chunk1 = new ReportingChunkData();
        chunk1.chunkTitle = firstComm.value;

        ReportingModuleData module1 = new ReportingModuleData();
        module1.title = "";
        module1.id = firstComm.id; //当前数据的id是模块的id
        module1.selectMode = 4;
        // Reads mData.title, so getReportedInfoSucc has to set the title before calling this
        // method.
        module1.teacherHead = mData.title.teacherHead;
        module1.freeReportedTip = mData.title.teacherName + "建议小朋友在之后的绘画中，需要注意以下这些问题哦~";


        //第一块的数据有点特殊，包括了评价项以及对应的评分以及评价
        if (null != firstComm.list && firstComm.list.size() > 0) {
            for (FreeReportedBean.CommentSubItem Item : firstComm.list) {
                ReportingRowData row = new ReportingRowData();
                row.id = Item.id; //跟选项的数据格式不一样
                row.title = Item.value;
                row.selectMode = 3;
                row.showMode = 2;

                // Each sub entry becomes an option; its first nested entry gives the tip text and
                // the commTipId that getSelectedData sends back in attributeValue.
                if (Item.sub != null && Item.sub.size() > 0) {
                    for (FreeReportedBean.CommentSubValueItem selectorValueItem : Item.sub) {
                        SelectItem selectItem = new SelectItem();
                        selectItem.id = selectorValueItem.id;
                        selectItem.content = selectorValueItem.value;
                        if (null != selectorValueItem.sub && selectorValueItem.sub.size() > 0) {
                            selectItem.contentTip = selectorValueItem.sub.get(0).value; //这个有一个需要带上的评价项中新增的评价项;
                            selectItem.commTipId = selectorValueItem.sub.get(0).id; //这个有一个需要带上的评价项中新增的评价项的id;
                        }
                        row.selectItems.add(selectItem);
                        // Options flagged check on the server start selected.
                        if (selectorValueItem.check) {
                            row.selectedItems.add(selectItem);
                        }
                    }
                }
                // The starting selection is copied into oldSelectedItems, so it stays apart from
                // later changes to selectedItems.
                row.oldSelectedItems.addAll(row.selectedItems); //把默认选中的状态啊备份一下
                module1.rowData.add(row);
            }
        }

        chunk1.moduleDatas.add(module1);
        chunks.add(chunk1);


        //初始化建议项
        FreeReportedBean.SuggestItem suggestData = bean.data.suggest;
        ReportingChunkData chunk2 = new ReportingChunkData();
        chunk2.chunkTitle = suggestData.value;

        ReportingModuleData module2 = new ReportingModuleData();
        module2.title = "";
        module2.id = suggestData.id;
        module2.selectMode = 4;

        // The suggestions chunk has a single row whose id and pid are both the suggestion id; only
        // the sub list of the first list entry fills it.
        ReportingRowData row1 = new ReportingRowData();
        row1.id = suggestData.id;
        row1.pid = suggestData.id;
        row1.showMode = 2;
        row1.selectMode = 3;

        if (null != suggestData.list && suggestData.list.size() > 0 && suggestData.list.get(0).sub != null && suggestData.list.get(0).sub.size() > 0) {
            for (FreeReportedBean.SuggestSubValueItem selectorValueItem : suggestData.list.get(0).sub) {
                SelectItem selectItem = new SelectItem();
                selectItem.id = selectorValueItem.id;
                selectItem.content = selectorValueItem.value;
                // The option's text gives the tip and the tipId that getSelectedData sends in
                // lessComment.
                selectItem.contentTip = selectorValueItem.text.value; //这个有一个需要带上的tip
                selectItem.tipId = selectorValueItem.text.id;
                // Each image becomes a nested option whose id getSelectedData gathers into
                // lessImages.
                if (null != selectorValueItem.img) {
                    for (FreeReportedBean.SuggestValueItem suggestValueItem : selectorValueItem.img) {
                        SelectItem subSelectItem = new SelectItem();
                        subSelectItem.content = suggestValueItem.value;
                        subSelectItem.id = suggestValueItem.id;
                        selectItem.img.add(subSelectItem);
                    }
                }
                row1.selectItems.add(selectItem);
                if (selectorValueItem.check) {
                    row1.selectedItems.add(selectItem);
                }
            }
        }
        row1.oldSelectedItems.addAll(row1.selectedItems); //把默认选中的状态啊备份一下
        module2.rowData.add(row1);

        chunk2.moduleDatas.add(module2);
        chunks.add(chunk2);


        //初始化Feedback项
        mFeedBackData = new ReportingChunkData();
        mFeedBackData.chunkTitle = "";

        // The first feedback entry gives its value to the chunk title and leaves its module title
        // blank; later entries use their value as the module title.
        if (null != bean.data.freeFeedback && bean.data.freeFeedback.size() > 0) {
            int count = 0;
            for (FreeReportedBean.FeedBack feedbackData : bean.data.freeFeedback) {
                ReportingModuleData module = new ReportingModuleData();
                if (count == 0) {
                    mFeedBackData.chunkTitle = feedbackData.value;
                    module.title = "";
                } else {
                    module.title = feedbackData.value;
                }


                module.id = feedbackData.id;
                module.selectMode = 4;
                if (null != feedbackData.list && feedbackData.list.size() > 0) {

                    for (FreeReportedBean.FeedBackSubItem feedBackItem : feedbackData.list) {
                        ReportingRowData rowData = new ReportingRowData();
                        rowData.title = feedBackItem.text;
                        // Titles shorter than five characters get five spaces added, so a
                        // two-character title becomes seven characters long.
                        if(rowData.title.length() < 5){
                            rowData.title = rowData.title + "     ";
                        }
                        // The string id is parsed into the row id that getValueFromId later maps
                        // to a form key, for example 1031 to stuShow; text that is not a number
                        // throws.
                        rowData.id = Integer.parseInt(feedBackItem.id);
                        rowData.pid = feedbackData.id;
                        rowData.selectMode = 3;
                        rowData.showMode = 2;

                        // Option ids are 1-based positions, and the option whose text equals the
                        // saved value starts selected; for options "A","B" with value "B", ids are
                        // 1 and 2 and the second is selected. The submitted value is the option's
                        // text, not its id.
                        int index = 1;
                        for (String selectorValueItem : feedBackItem.sub) {
                            SelectItem selectItem = new SelectItem();
                            selectItem.content = selectorValueItem;
                            selectItem.id = index;
                            rowData.selectItems.add(selectItem);
                            if (TextUtils.equals(feedBackItem.value, selectorValueItem)) {
                                rowData.selectedItems.add(selectItem);
                            }
                            index++;
                        }
                        rowData.oldSelectedItems.addAll(rowData.selectedItems); //把默认选中的状态啊备份一下
                        module.rowData.add(rowData);
                    }
                }
                mFeedBackData.moduleDatas.add(module);
                count++;
            }
        }

        if (isShowFeedBack()) {
            chunks.add(mFeedBackData);
        }

        return chunks;
    }

    @Override
    public void saveWorksImg() {
        super.saveWorksImg();
        String uri = "";
        String id = "";
        if (mWorkInfo != null && !TextUtils.isEmpty(mWorkInfo.worksQrCodeUri)) {
            uri = mWorkInfo.worksQrCodeUri;
            id = mLabelInfo.userId + mWorkInfo.mWorkId;
        }
        final String workUri = uri;
        final String workId = id;
        // loadAndSaveWork runs through RxUtil.opDb with the netUI transformer; success shows a
        // toast and errors reach saveWorkFailed through RxCompatException.
        RxUtil.opDb(() -> loadAndSaveWork(Uri.parse(workUri), workId)).compose(RxUtil.netUI())
                .subscribe(saved -> saveWorkSucc(), new RxCompatException(e -> saveWorkFailed(e)));
    }

    void saveWorkSucc() {
        ShowUtils.toast("保存成功");
    }

    void saveWorkFailed(Throwable throwable) {
        ShowUtils.toast("保存失败" + throwable.getMessage());
    }

    @Override
    public void share() {
        super.share();
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.webUrl = mLabelInfo.shareUrl;
        shareInfo.imageUrl = mLabelInfo.qrcodeurl;
        shareInfo.shareTitle = "我家宝贝的专业美术学习报告!";
        shareInfo.shareContent = "快来跟我一起学艺术吧!报名彩虹画室1对1!";
        shareInfo.uMEventMessage = "1_4_6_click_sharezuopin3";

        //添加自定义分享面板
        new Shareboard(this)
                .addActionView(new WechatView(this, 0, shareInfo))
                .addActionView(new WechatCircleView(this, 1, shareInfo))
                .show();
    }

    @Override
    public void setTitleInfo(ReportedLabelInfo info) {
        super.setTitleInfo(info);
        mBigTitleTv.setText("试听体验课");
    }
}
