/*
 * Zips one named .log file from the disk log folder and uploads it in a chain of steps. zipFiles
 * compresses the file on the IO thread into a randomly named zip and deletes the original.
 * uploadLogFile asks the server for an upload target, and uploadLogFileToAliYun then sends the zip
 * through OSSControl. saveFileInfo posts the returned URL with device details, and clearZipFile
 * deletes the zip once that post is accepted. Each failing step writes a numeric code through
 * uploadLogFail, so the log shows which step stopped.
 */
package com.talvirio.classroom.utils;

import android.os.Build;
import android.text.TextUtils;

import com.welravel.base.BaseApp;
import com.welravel.base.constant.Constants;
import com.welravel.base.net.bean.BaseRxBean;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.net.utils.RxUtil;
import com.welravel.base.utils.AppUtils;
import com.welravel.base.utils.DeviceInfoUtil;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.ThreadUtils;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.UploadSelectResult;
import com.talvirio.oss.sts.oss.OSSControl;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 *  Description :压缩日志、上传日志 zip
 */
public class LogFileZipAndUploadUtil {

    /**
     * 压缩日志
     * @param logName
     */
    public static void zipFiles(String logName) {
        // All work runs on the IO thread, so the caller returns at once.
        ThreadUtils.doOnIOThread(()->{
            // Stays 0 until the log type is chosen, so a missing file or an early exception
            // reports code 0.
            int errorType = 0;
            try {
                String folderPath = DiskLogUtils.getFolder();
                // An empty folder path ends the call silently, without a failure code.
                if(!TextUtils.isEmpty(folderPath)){
                    File file = new File(getFilePathLogByName(logName));
                    if (!file.exists()){// 日志文件不存在的时候，上报日志数据
                        uploadLogFail(errorType);
                        return;
                    }
                    File fileFolder = new File(folderPath);
                    // A random UUID name keeps repeated zips from overwriting one another.
                    String zipName =  (UUID.randomUUID() + ".zip");
                    File newFile = new File(fileFolder, zipName);
                    ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(newFile)));                         // 创建zip流
                    int logType =  0;
                    // Names containing this substring get logType 1 and zip failure code 9; all
                    // others get 2 and 7.
                    if (logName.contains("agora")){
                        logType = 1;
                        errorType = 9;
                    }else{
                        logType = 2;
                        errorType = 7;
                    }
                    // The zip entry gets only the bare file name, with no folder path.
                    String logFileName = getFileLog(logName);
                    try {
                        zipFile(logFileName, out, file);
                    } finally {
                        out.close();
                    }
                    if (newFile != null && newFile.exists()) {
                        String filePathName = newFile.getPath()  ;
                        LoggerUtil.e("压缩成功===logType===" + logType + "filePathName====" + filePathName);
                        uploadLogFile(filePathName,logType);//上报日志数据
                    }else{
                        LoggerUtil.e("压缩失败===logType===" + logType);
                        //newFile 文件为空
                        uploadLogFail(errorType);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                uploadLogFail(errorType);
                ClassroomApp.logger.error(LogFileZipAndUploadUtil.class.getName(), e);
            }
        });
    }

    // 实现压缩功能
    private static boolean zipFile(String entryName, ZipOutputStream out, File file) throws IOException {
        if (file.exists()) {
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));               // 创建文件输入流
            try {
                out.putNextEntry(new ZipEntry(entryName));                                                 // 设置ZipEntry对象
                int len;
                byte[] buffer = new byte[8 * 1024];                                                        // 创建缓冲字节
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.closeEntry();
            } finally {
                in.close();
            }
            // The original log is gone from here on, so a later upload failure leaves only the
            // zip.
            file.delete(); //删除
            return true;
        } else {
            return false;
        }

    }

    /**
     * 申请上传
     */
    private static void uploadLogFile(String filePath,int logtype){
        if (TextUtils.isEmpty(filePath)){
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "image");
        RequestImpl.getInstance().postForCustomBean("https://a.classroom.example/v2/uploadselect", map, UploadSelectResult.class, new IRequest.CallBack<UploadSelectResult>() {

            @Override
            public void start(Disposable d) { }

            @Override
            public void success(UploadSelectResult data) {
                // The request counts as a success only with status 0 and a non-empty
                // master.storage; any other reply reports code 1, the same as a failed request.
                if(data != null && data.status == 0 && data.master != null && !TextUtils.isEmpty(data.master.storage)){
                    LoggerUtil.e("uploadLogFile success===logtype==" + logtype);
                    uploadLogFileToAliYun(filePath,data,logtype);         //阿里云上传日志
                }else{
                    uploadLogFail(1);
                }
            }

            @Override
            public void failed(String errorCode, String message) {
                uploadLogFail(1);
            }

            @Override
            public void complete() { }
        });
    }

    private static void uploadLogFileToAliYun(String filePath,UploadSelectResult result,int logType){
        OSSControl control = OSSControl.Companion.get();
        // The storage client is initialised on every upload, before the upload runs.
        control.initOss(BaseApp.getApplication(), "https://onlineapi.classroom.example//api/oss/sts");   // 初始化
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Blocks until the upload returns the file's URL.
                String url = control.syncUploadFile(null, filePath);
                emitter.onNext(url);
            }
        }).onErrorResumeNext((Function<Throwable, ObservableSource<? extends String>>) throwable -> {
            throwable.printStackTrace();
            LoggerUtil.e(throwable.getMessage());
            uploadLogFail(2);
            return Observable.just("");
        }).compose(RxUtil.netUI())
                .subscribe(fullUrl -> {
                    if(!TextUtils.isEmpty(fullUrl)){
                        LoggerUtil.i("file_log: log file upload start2");
                        // The local zip path is passed on so the zip can be deleted after the
                        // server accepts the record.
                        saveFileInfo(logType,fullUrl,filePath);
                    }else{
                        uploadLogFail(5);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    // Code 6 is reached only by errors raised after the resume step.
                    uploadLogFail(6);

                });

    }

    private static void saveFileInfo(int logtype,String logUrl,String filePath){
        HashMap<String, Object> map = new HashMap<>();
        if (map.size() > 0) {
            map.clear();
        }
        // Fields from LogPointManager go in first, so any of the same keys put below overwrite
        // them.
        map.putAll(LogPointManager.getInstance().getUploadLogInfo());
        map.put("logtype",logtype);
        map.put("logurl",logUrl);
        // Upload time in whole seconds.
        map.put("logtime", System.currentTimeMillis() / 1000);
        map.put("sys", Build.VERSION.RELEASE);
        map.put("type", DeviceInfoUtil.isPad() ? "Pad" : "phone");  //设备类型
        map.put("build", AppUtils.getVersionCode() + "");
        map.put("device_name", Build.MODEL);
        map.put("idfa",Constants.imei);
        map.put("proType", 1);
        RequestImpl.getInstance().postForCustomBean("https://onlineesapi.classroom.example/api/device/putlog", map, BaseRxBean.class, new IRequest.CallBack<BaseRxBean>() {
            @Override
            public void start(Disposable d) {
            }
            @Override
            public void success(BaseRxBean data) {
                if(data != null && data.status == 0){
                    LoggerUtil.i("lxm", "file_log: log file upload success");
                    // The zip is deleted only after the server replies with status 0; on codes 3
                    // and 4 it stays in the log folder.
                    clearZipFile(filePath);
                }else{
                    uploadLogFail(3);
                }
            }
            @Override
            public void failed(String errorCode, String message) {
                uploadLogFail(4);
            }

            @Override
            public void complete() {

            }
        });
    }

    /**
     * 上报之后日志文件删除
     * @param filePathName
     */
    public static void clearZipFile(String filePathName){
        ThreadUtils.doOnIOThread(()->{
            try {
                File needUploadFile = new File(filePathName);
                // A failed delete is not reported.
                if (needUploadFile != null && needUploadFile.exists() && needUploadFile.delete()) {
                    LoggerUtil.i("lxm", "file_log: delete zip file " + needUploadFile.getName() + " success");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ClassroomApp.logger.error(LogFileZipAndUploadUtil.class.getName(), e);
            }

        });
    }

    /**
     * Codes: 0 for a missing file or an early error, 7 or 9 for a zip failure by log type, 1 for
     * upload-target selection, 2, 5 and 6 for the storage upload, and 3 or 4 for the log record
     * post.
     */
    private static void uploadLogFail(int type){
        //上传失败
        LogPointManager.getInstance().writeAppLog("file_log: log file upload fail" + type);
    }

    public static String getFilePathLogByName(String fileName){
        // For name "app" this gives the folder followed by "/app.log", the same file zipFiles
        // checks for.
        return DiskLogUtils.getFolder() + "/" + fileName + ".log";
    }

    private static String getFileLog(String fileName){
        return fileName + ".log";
    }

}
