/*
 * Uploads local files to an Alibaba Cloud OSS bucket and downloads objects from it to external
 * storage, through one lazily created instance. questOssParamFomNet stores STS credentials in
 * OssParam. initOss reads them back with !! and builds the client, so it must run after they are
 * stored, and every transfer method dereferences mOss with !!. initHttpDns probes the host in the
 * background and flips HTTP DNS on the same ClientConfiguration that initOss passes to the client.
 * Upload keys combine the current date with a random UUID, and results flow back through
 * OSSSTSCallBack, or MuliteFileUploadCallback for the chained multi-file upload.
 */
package com.talvirio.oss.sts.oss

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.text.TextUtils
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.model.GetObjectRequest
import com.alibaba.sdk.android.oss.model.GetObjectResult
import com.alibaba.sdk.android.oss.model.OSSRequest
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.google.gson.Gson
import com.welravel.base.net.RxNet
import com.welravel.base.net.request.IRequest
import com.talvirio.oss.sts.OssStsApp
import com.talvirio.oss.sts.bean.MuliteFileUploadResultBean
import com.talvirio.oss.sts.bean.OssFileEntity
import com.talvirio.oss.sts.bean.OssStsBean
import com.talvirio.oss.sts.utils.ImgUtils
import com.talvirio.oss.sts.utils.LogUtil
import com.talvirio.oss.sts.utils.MMKVUtils
import com.talvirio.oss.sts.utils.MergeVideoFileUtils
import com.talvirio.oss.sts.utils.MuliteFileUploadCallback
import com.talvirio.oss.sts.utils.OSSSTSCallBack
import com.talvirio.oss.sts.utils.OssParam
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.ArrayBlockingQueue

/**
 * Only reachable through get(); the private constructor keeps callers from creating a second
 * client holder.
 */
class OSSControl private constructor() {

    companion object {
        /**
         * Created on the first getInstance call and never cleared, so the OSS client built by
         * initOss lives as long as the process.
         */
        private var instance: OSSControl? = null
        private fun setInstance(control: OSSControl) {
            instance = control
        }

        private fun getInstance(): OSSControl? {
            if (instance == null) {
                instance = OSSControl()
            }
            return instance
        }

        fun get(): OSSControl {
            // getInstance assigns a new object when the field is null before returning it, so this
            // !! does not throw.
            return getInstance()!!
        }

        /**
         * One configuration object for the whole process. initHttpDns and initOss both write to
         * it, and initOss passes it to OSSClient.
         */
        private val mClientConfiguration = ClientConfiguration()

        /**
         * Starts true until the ping result arrives, so an initOss call made before the probe
         * finishes leaves HTTP DNS disabled.
         */
        var mIsOkDns = true

        /**
         * @description 检测 oss 域名是否可以 ping 通，不通时启用 HttpDns
         */
        fun initHttpDns() {
            // Each branch emits exactly one value. Exit status 0 counts as reachable, and any
            // other status, an interrupt or an IOException counts as unreachable. The blocking
            // ping runs on the io scheduler, and the result is applied on the main thread.
            Observable.create<Boolean> {
                try {
                    val p = Runtime.getRuntime().exec("ping -c 1 -w 100 oss-bucket.example")
                    val status = p.waitFor()
                    if (status == 0) {
                        it.onNext(true)
                    } else {
                        it.onNext(false)
                    }
                } catch (e: InterruptedException) {
                    it.onNext(false)
                } catch (e: IOException) {
                    it.onNext(false)
                }
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        mIsOkDns = it
                        // HTTP DNS is switched on exactly when the ping failed.
                        mClientConfiguration.isHttpDnsEnable = !mIsOkDns
                    }, {
                        it.printStackTrace()
                        LogUtil.i("oss 绑定dns出现异常")
                        OssStsApp.logger.error("oss 绑定dns出现异常${it.printStackTrace()}")
                    })
        }

    }

    private var mOss: OSS? = null


    fun initOssMMKV(context: Context) {
        MMKVUtils.get().initMMKV(context)
    }

    /**
     * @description 提前获取 oss 申请需要的字段
     */
    fun questOssParamFomNet(url: String) {

        // The STS request is posted with an empty parameter map.
        val map = HashMap<String, Any>()

        RxNet.getInstance()
                .postForCustomBean(url, map, OssStsBean::class.java, object : IRequest.CallBack<OssStsBean> {
                    override fun success(e: OssStsBean?) {
                        e?.let {
                            LogUtil.i("获取 oss sts 参数数据成功")
                            // Only the data of a non-null response is saved; a null body is
                            // ignored without logging or a callback.
                            OssParam.get().saveOssStsParam(it.data)
                        }
                    }

                    override fun failed(code: String?, msg: String?) {
                        LogUtil.i("sts 接口调用失败，code:${code}msg$msg")
                        OssStsApp.logger.error("sts 接口调用失败，code:${code}msg$msg")
                    }

                    override fun complete() {

                    }

                    override fun start(d: Disposable?) {

                    }
                })
    }

    fun initOss(context: Context, url: String) {
        // Each credential getter is forced with !!, so this throws NullPointerException if
        // questOssParamFomNet has not stored the STS values yet.
        val provider = YQOSSStsTokenCredentialProvider(OssParam.get().getAccessKeyId()!!, OssParam.get().getAccessKeySecret()!!, OssParam.get().getSecurityToken()!!,url)
        LogUtil.i("${OssParam.get().getAccessKeyId()}")
        mClientConfiguration.connectionTimeout = 1000 * 15 // 连接超时时间15秒
        mClientConfiguration.socketTimeout = 1000 * 15  // Socket超时时间15秒
        mClientConfiguration.maxConcurrentRequest = 5 // 最大支持并发请求数5个
        mClientConfiguration.maxErrorRetry = 2 // 失败后最大重试次数2次

        // Each call builds a new client and replaces any earlier one. Uploads and downloads that
        // are already running keep the client they started with.
        mOss = OSSClient(context, OssParam.get().OSS_END_POINT, provider, mClientConfiguration)
        // Applies the current probe result again after the client is built, in case the probe
        // finished first.
        mClientConfiguration.isHttpDnsEnable = !mIsOkDns
        OSSLog.enableLog()
    }

    /**
     * @description 同步上传
     */
    fun syncUploadFile(fileType: String?, filePath: String): String {
        // An empty path returns "" without touching the client; the same empty string is also
        // returned when the put throws.
        if (TextUtils.isEmpty(filePath)) return ""
        var resultUrl: String
        // The key has the form yyyy-MM-dd/<32 hex chars><extension>, as built by randomFileName.
        val fileName = randomFileName(fileType, filePath)
        val request = PutObjectRequest(OssParam.get().OSS_DEFAULT_BUCKET, fileName, filePath)
        try {
            // putObject blocks the calling thread until the transfer finishes, so this overload
            // must not be called on the main thread.
            mOss!!.putObject(request)
            // The key is appended with no separator, so OSS_HOST has to carry any trailing slash
            // itself.
            resultUrl = OssParam.get().OSS_HOST + fileName
        } catch (e: Exception) {
            resultUrl = ""
            e.printStackTrace()
        }
        return resultUrl
    }

    /**
     * @description 同步上传
     */
    fun syncUploadFile(fileType: String, filePath: String, ossCallBack: OSSSTSCallBack) {
        if (TextUtils.isEmpty(filePath)) return

        val fileName = randomFileName(fileType, filePath)
        val request = PutObjectRequest(OssParam.get().OSS_DEFAULT_BUCKET, fileName, filePath)
        // Progress is an integer percentage computed in Long arithmetic, for example 512 of 2048
        // bytes gives 100*512/2048 = 25.
        request.progressCallback = OSSProgressCallback<PutObjectRequest> { request, currentSize, totalSize ->
            ossCallBack.onProgress((100 * currentSize / totalSize).toInt())
        }
        try {
            val result = mOss!!.putObject(request)
            // Only HTTP 200 counts as success; any other status code goes to onFailuer unchanged.
            if (result.statusCode == 200) {
                ossCallBack.onSuccess(OssParam.get().OSS_HOST + fileName)
            } else {
                ossCallBack.onFailuer(result.statusCode, "upload file error")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Exceptions are reported with code 999, which keeps them apart from HTTP status
            // codes.
            ossCallBack.onFailuer(999, e.message ?: e.toString())
            OssStsApp.logger.error("${e.message}")
        }
    }

    /**
     * @description 异步上传
     */
    fun asyncUploadFile(images: List<OssFileEntity>, ossCallBack: OSSSTSCallBack) {
        // An empty list returns without calling ossCallBack at all.
        if (images.isEmpty()) {
            LogUtil.i("oss上传图片集合为空：")
            return
        }
        // concatMap prepares the images one at a time and in list order on the io thread. Each
        // upload is then started on the main thread with isImage true and index -1, and the next
        // one starts without waiting for the previous one to finish.
        Observable.fromIterable(images).concatMap {
            LogUtil.i("oss上传图片路径：${it.path}")
            // Only entries whose fileType is exactly ".jpg" are preprocessed; every other entry is
            // uploaded as it is.
            if (!TextUtils.isEmpty(it.path) && ".jpg" == it.fileType) {
                // When ImgUtils.isCompressImage returns false, only the EXIF rotation is applied;
                // when it returns true, the file goes to ImgUtils.compressImage and no rotation is
                // done.
                if (!ImgUtils.isCompressImage(it.path!!)) {
                    // 图片带有旋转角度时，旋转后覆盖原文件
                    val exifOrientation = ImgUtils.getExifOrientation(it.path!!)
                    // An orientation of 0 means there is nothing to rotate, so the file is left
                    // untouched.
                    if (exifOrientation != 0) {
                        var bitmap: Bitmap? = null
                        try {
                            val file = File(it.path)
                            // Missing or zero-length files skip rotation but are still emitted for
                            // upload.
                            if (file.exists() && file.length() > 0L) {
                                bitmap = ImgUtils.rotaingImageView(exifOrientation, BitmapFactory.decodeFile(it.path))
                                // The original file is deleted before the rotated bitmap is
                                // written back to the same path. Nothing is deleted or written if
                                // the bitmap is null or recycled.
                                if (bitmap != null && !bitmap.isRecycled) {
                                    file.delete()
                                    MergeVideoFileUtils.createNewFile(it.path!!, bitmap)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            // The bitmap is recycled on every path once it is written or an
                            // exception is thrown, which frees its memory before the next image is
                            // decoded.
                            bitmap?.recycle()
                        }
                    }
                } else {
                    ImgUtils.compressImage(it.path!!)
                }
            }
            // The same entity is re-emitted, so the upload reads whatever file now sits at its
            // path.
            Observable.just(it)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LogUtil.i("oss上传开始图片：")
                    asyncUploadFile(it, ossCallBack)
                }, {
                    // An exception that escapes preprocessing ends the stream, so later images are
                    // not uploaded and ossCallBack hears nothing. Exceptions inside the rotation
                    // block are caught above and do not end it.
                    OssStsApp.logger.error("oss上传异常：${it?.message}")
                    it?.printStackTrace()
                })
    }

    /**
     * @description 媒体文件上传
     */
    fun asyncUploadMedia(mediaFiles: LinkedList<OssFileEntity>?, ossCallBack: OSSSTSCallBack?) {
        // A null or empty list returns silently, with no callback.
        if (mediaFiles.isNullOrEmpty()) {
            LogUtil.i("上传的文件列表为空")
            return
        }
        Observable.fromIterable(mediaFiles).concatMap {
            LogUtil.i("上传的文件${it.path}")
            Observable.just(it)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LogUtil.i("oss上传开始图片：")
                    // isImage false keeps the original file name inside the key. indexOf returns
                    // the first equal element, so duplicate entries report the same index.
                    asyncUploadFile(it, ossCallBack, false, mediaFiles.indexOf(it))

                }, {
                    OssStsApp.logger.error("oss上传异常：${it?.message}")
                    it?.printStackTrace()
                })
    }

    /**
     * @description 多文件上传，返回一次结果
     */
    fun asyncUploadFileOnlyOneCallback(files: ArrayBlockingQueue<String>, resultCallbak: MuliteFileUploadCallback) {
        // An empty queue fails at once with code 2 and index -1, and onResult is never called.
        if (files.isEmpty()) {//文件列表为空
            resultCallbak.onExpetion(MuliteFileUploadResultBean(2, "上传出现异常", "文件参数缺失", "", -1))
            return
        }
        // One list shared by every recursive step. It collects one bean per file, in upload order.
        val resultList = arrayListOf<MuliteFileUploadResultBean>()
        asyncUploadFileOnlyOneSubCallback(files, resultCallbak, files.size, resultList)
    }

    /**
     * Handles one queued path per call. The next call is made from the SDK completion callback, so
     * the files upload strictly one after another and never overlap.
     */
    private fun asyncUploadFileOnlyOneSubCallback(files: ArrayBlockingQueue<String>, resultCallback: MuliteFileUploadCallback, fileSize: Int, results: ArrayList<MuliteFileUploadResultBean>) {
        try {
            // poll removes the head path. The caller and the completion callbacks only get here
            // when the queue is non-empty.
            val objectKey: String = files.poll()
            // Keeps the text after the last "/". A path with no slash gives lastIndexOf -1, so the
            // whole string is kept.
            val filename = objectKey?.let { it.substring(it.lastIndexOf("/") + 1, it.length) }
            // The key looks like yyyy-MM-dd-<uuid>_name.ext, with no "/" folder level, unlike
            // randomFileName.
            val fileName = "${SimpleDateFormat("yyyy-MM-dd").format(Date())}-${UUID.randomUUID().toString().replace("-", "").toLowerCase()}_${filename}"
            val request = PutObjectRequest(OssParam.get().OSS_DEFAULT_BUCKET, fileName, objectKey)
            // Asks the SDK to verify the upload with a CRC64 checksum.
            request.crC64 = OSSRequest.CRC64Config.YES
            mOss!!.asyncPutObject(request, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                    // The zero-based position of this file, worked out after its own poll. With 3
                    // files, the first poll leaves 2, giving 3-2-1 = 0, then 1, then 2.
                    val bean = MuliteFileUploadResultBean(0, "上传成功", "", OssParam.get().OSS_HOST + fileName, fileSize - files.size - 1)
                    results.add(bean)
                    LogUtil.i("处理结果1：${Gson().toJson(results)}")
                    // When the queue still holds paths, the next upload starts from this thread.
                    // When it is empty, the summary is sent once.
                    if (!files.isEmpty()) {
                        asyncUploadFileOnlyOneSubCallback(files, resultCallback, fileSize, results)
                    } else {
                        LogUtil.i("处理结束1：")
                        resultCallback.onResult(uploadStatus(results), results)
                    }
                }

                override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                    var errMes: String? = null
                    if (serviceException != null) {//服务异常
                        errMes = serviceException.message
                    } else if (clientException != null) {//客户端异常
                        errMes = clientException.message
                    }
                    // A failed file is recorded with code 1 and the chain moves on, so one failure
                    // does not stop the later files.
                    val bean = MuliteFileUploadResultBean(1, "上传失败", errMes, "", fileSize - files.size - 1)
                    results.add(bean)
                    OssStsApp.logger.error("处理结果2：${Gson().toJson(results)}")
                    if (!files.isEmpty()) {//上传其他路径下的文件
                        asyncUploadFileOnlyOneSubCallback(files, resultCallback, fileSize, results)
                    } else {//全部上传完毕
                        resultCallback.onResult(uploadStatus(results), results)
                    }
                }
            })
        } catch (e: Exception) {//上传出现异常
            // An exception thrown before the async put starts, such as a null mOss, stops the
            // chain. onExpetion receives only this bean, and the results gathered so far are never
            // sent through onResult.
            val bean = MuliteFileUploadResultBean(2, "上传出现异常", e.message, "", fileSize - files.size - 1)
            resultCallback.onExpetion(bean)
            OssStsApp.logger.error("上传出现异常$bean")
        }
    }

    /**
     * @description 多个文件上传返回的上传状态
     * @return 0全部成功   1部分成功部分失败  2全部失败  -1没有结果
     */
    private fun uploadStatus(results: ArrayList<MuliteFileUploadResultBean>?): Int {
        // -1 stays the result for a null or empty list.
        var status = -1
        results?.run {
            if (isNotEmpty()) {
                var successCount = 0
                var errorCount = 0
                // Only beans with code 0 are counted as successes.
                results.forEach {
                    when (it.code) {
                        0 -> {
                            successCount++
                        }
                        1 -> {
                            errorCount += 0
                        }
                    }
                }
                when {
                    // Example: codes 0,1,0 give successCount 2 of 3, which falls through to status
                    // 1. Codes 1,1 give status 2, and codes 0,0 give status 0.
                    successCount == 0 -> {//都是失败的
                        status = 2
                    }
                    results.size == successCount -> {//全部成功
                        status = 0
                    }
                    successCount > 0 && successCount < results.size -> {//部分成功，部分失败
                        status = 1
                    }
                }
            }
        }
        return status
    }

    /**
     * Shared by both list uploads. isImage picks the key style, and index is passed unchanged to
     * every progress, success and failure callback so the caller can match it to a file.
     */
    private fun asyncUploadFile(ossFileEntity: OssFileEntity?, ossCallBack: OSSSTSCallBack?, isImage: Boolean = true, index: Int = -1) {
        // A null entity or empty path returns without any callback, so the caller gets no result
        // for that item.
        if (ossFileEntity == null || TextUtils.isEmpty(ossFileEntity.path)) {
            return
        }
        var fileName: String? = null

        if (isImage) {
            // The key is a date folder plus UUID, and the original file name is dropped.
            fileName = randomFileName(ossFileEntity.fileType, ossFileEntity.path)
            LogUtil.i("需要修改文件名称：$fileName${ossFileEntity.path}")
        } else {
            // The key keeps the original base name after a date and UUID prefix, so downloads can
            // recover a readable name.
            val filename = ossFileEntity.path?.let { it.substring(it.lastIndexOf("/") + 1, it.length) }
            fileName = "${SimpleDateFormat("yyyy-MM-dd").format(Date())}-${UUID.randomUUID().toString().replace("-", "").toLowerCase()}_${filename}"
            LogUtil.i("不需要修改文件名称：${fileName}")
        }

        val request = PutObjectRequest(OssParam.get().OSS_DEFAULT_BUCKET, fileName, ossFileEntity.path)
        request.crC64 = OSSRequest.CRC64Config.YES

        // The percentage uses the same Long arithmetic as the synchronous upload, tagged with the
        // item's index.
        request.progressCallback = OSSProgressCallback<PutObjectRequest> { request, currentSize, totalSize ->
            ossCallBack?.let {
                it.onProgress((100 * currentSize / totalSize).toInt(), index)
            }
        }
        mOss!!.asyncPutObject(request, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                ossCallBack?.let {
                    // Reports the public URL, OSS_HOST plus the key, not the local path.
                    it.onSuccess(OssParam.get().OSS_HOST + fileName, index)
                }
            }

            override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                var errorMessage: String? = null
                // Stays -1 unless the server answered, in which case its HTTP status is used.
                var errorCode = -1
                if (serviceException != null) {
                    // 服务异常
                    errorCode = serviceException.statusCode
                    errorMessage = serviceException.message
                } else if (clientException != null) {
                    //客户端异常。
                    errorMessage = clientException.message
                }
                ossCallBack?.let {
                    it.onFailuer(errorCode, errorMessage!!, index)
                }
            }

        })
    }

    /**
     * The default target directory sits under the external storage root and is created when
     * missing. An unmounted card fails with code -1 before any request is made.
     */
    fun downLoadSingleFile(downLoadUrl: String, ossCallBack: OSSSTSCallBack, savePath: String = Environment.getExternalStorageDirectory().absolutePath + "/Msb1v1_media/download") {
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val file = File(savePath)
            if (!file.exists()) {
                file.mkdirs()
            }
            downLoadFile(downLoadUrl, ossCallBack, savePath)

        } else {
            ossCallBack.onFailuer(-1, "设备SD卡没有挂载，请检查", -1)
        }
    }

    /**
     * Shares the mount check and directory setup with downLoadSingleFile.
     */
    fun downLoadMuliteFile(downLoadUrls: ArrayList<String>, ossCallBack: OSSSTSCallBack, savePath: String = Environment.getExternalStorageDirectory().absolutePath + "/Msb1v1_media/download") {
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val file = File(savePath)
            if (!file.exists()) {
                file.mkdirs()
            }
            // concatMap only fixes the order in which downloads start. Each downLoadFile call is
            // asynchronous, so the transfers run concurrently, and every callback carries index
            // -1, which leaves the saved path as the only way to tell them apart.
            Observable.fromIterable(downLoadUrls).concatMap {
                LogUtil.i("下载的文件${it}")
                Observable.just(it)
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        LogUtil.i("oss开始下载开始文件：")
                        downLoadFile(it, ossCallBack, savePath)

                    }, {
                        it?.printStackTrace()
                        ossCallBack.onFailuer(-1, it.message ?: it.toString(), -1)
                        OssStsApp.logger.error("下载失败${it.message}")
                    })
        } else {
            ossCallBack.onFailuer(-1, "设备SD卡没有挂载，请检查", -1)
        }
    }

    private fun downLoadFile(downLoadUrl: String, ossCallBack: OSSSTSCallBack, savePath: String) {
        // downLoadUrl is used as the object key in the default bucket, not as a full URL.
        val request = GetObjectRequest(OssParam.get().OSS_DEFAULT_BUCKET, downLoadUrl)
        // Progress is always reported with index -1.
        request.progressListener = OSSProgressCallback<GetObjectRequest> { request: GetObjectRequest?, currentSize: Long, totalSize: Long ->
            ossCallBack?.let {
                it.onProgress((100 * currentSize / totalSize).toInt(), -1)
            }
        }

        mOss!!.asyncGetObject(request, object : OSSCompletedCallback<GetObjectRequest, GetObjectResult> {
            override fun onFailure(request: GetObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                var errorCode = -1
                var errorMessage: String? = null
                if (serviceException != null) {
                    errorCode = serviceException.statusCode
                    errorMessage = serviceException.message
                } else if (clientException != null) {
                    errorMessage = clientException.message
                }
                ossCallBack?.let {
                    it.onFailuer(errorCode, errorMessage!!, -1)
                }
                OssStsApp.logger.error(errorMessage)
            }

            override fun onSuccess(request: GetObjectRequest?, result: GetObjectResult?) {

                // The whole object is read into memory, in a buffer sized by contentLength, before
                // anything is written to disk.
                val contentLength = result!!.contentLength

                val buffer = ByteArray(contentLength.toInt())
                var i: Long = 0
                // read may return fewer bytes than asked, so the loop moves i by each count. For
                // example, 10000 bytes may come in reads of 4096, 4096 and 1808.
                while (i < contentLength) {
                    try {
                        var offset = i.toInt()
                        val length = (contentLength - i).toInt()
                        val readCount = result.objectContent.read(buffer, offset, length)
                        offset += readCount
                        i += readCount.toLong()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // On a read error the stream is closed and the failure reported, and the
                        // method returns before any file is created.
                        closeQuietly(result.objectContent)
                        ossCallBack.onFailuer(-1, e.message ?: e.toString(), -1)
                        OssStsApp.logger.error("${e.message}")
                        return
                    }
                }
                closeQuietly(result.objectContent)
                var fos: FileOutputStream? = null
                try {
                    val builder = StringBuilder()
                    builder.append(savePath)
                    builder.append("/")
                    // The local name is the last path segment of the key. FileOutputStream
                    // truncates an existing file of that name, so it is overwritten.
                    builder.append(downLoadUrl.substring(downLoadUrl.lastIndexOf("/") + 1, downLoadUrl.length))
                    fos = FileOutputStream(builder.toString())
                    fos.write(buffer)
                    fos.flush()
                    // Success carries the local file path rather than a URL.
                    ossCallBack.onSuccess(builder.toString(), -1)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ossCallBack.onFailuer(-1, e.message ?: e.toString(), -1)
                    OssStsApp.logger.error("${e.message}")
                } finally {
                    // Runs after both a successful write and a failed one, so the stream is closed
                    // either way.
                    fos?.close()
                }
            }
        })
    }

    /**
     * Any IOException from close is printed and swallowed, so cleanup never replaces the error
     * already being reported.
     */
    private fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * An empty path gives "". The extension comes from fileType when it is set, otherwise from the
     * last "." in the path, and ".jpg" is used when there is no dot after the first character. For
     * example, "/sdcard/a/b.mp4" with a null type gives yyyy-MM-dd/<uuid>.mp4.
     */
    private fun randomFileName(fileType: String?, filePath: String?): String {
        if (TextUtils.isEmpty(filePath)) {
            return ""
        }
        var be = fileType
        if (TextUtils.isEmpty(fileType)) {
            val beginIndex = filePath!!.lastIndexOf(".")
            be = if (beginIndex > 0) {
                filePath.substring(beginIndex)
            } else {
                ".jpg"
            }
        }
        val uuid = UUID.randomUUID().toString().replace("-", "").toLowerCase()
        return SimpleDateFormat("yyyy-MM-dd").format(Date()) + "/" + uuid + be
    }

    /**
     * @description 获取单文件
     */
    fun downLoadSingleFile(downLoadUrl: String, ossCallBack: OSSSTSCallBack) {
        // Passes the same directory as the default argument of the three-parameter overload.
        downLoadSingleFile(downLoadUrl, ossCallBack, Environment.getExternalStorageDirectory().absolutePath + "/Msb1v1_media/download")
    }
}
