// Stand-in for the Aliyun OSS Android SDK client. The endpoint is never contacted: objects are kept
// as files under a local folder, <oss-standin root>/<bucket>/<key>, where the root is the system
// property "oss.standin.dir" if set, else <app files dir>/oss-standin (or <java.io.tmpdir>/oss-standin
// without a context). Before every request the credential provider's getFederationToken() is called
// (the tree's provider fetches STS credentials from its backend); a token without key or secret
// fails the request with a ClientException. Uploads copy the file into the folder and report
// progress; downloads read it back (a missing object is a ServiceException 404 NoSuchKey). Async
// calls run on a pool of maxConcurrentRequest worker threads and call back on that thread.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

public class OSSClient implements OSS {

    private static final int CHUNK = 64 * 1024;

    private final OSSCredentialProvider credentialProvider;
    private final File root;
    private final ExecutorService executor;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        this.credentialProvider = credentialProvider;
        String dir = System.getProperty("oss.standin.dir");
        if (!TextUtils.isEmpty(dir)) {
            root = new File(dir);
        } else if (context != null && context.getFilesDir() != null) {
            root = new File(context.getFilesDir(), "oss-standin");
        } else {
            root = new File(System.getProperty("java.io.tmpdir"), "oss-standin");
        }
        int threads = conf != null && conf.getMaxConcurrentRequest() > 0 ? conf.getMaxConcurrentRequest() : 5;
        executor = Executors.newFixedThreadPool(threads, r -> {
            Thread t = new Thread(r, "oss-standin-worker");
            t.setDaemon(true);
            return t;
        });
        OSSLog.logDebug("OSSClient for endpoint " + endpoint + " (not contacted), objects in " + root);
    }

    @Override
    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        checkCredentials();
        File source = TextUtils.isEmpty(request.getUploadFilePath()) ? null : new File(request.getUploadFilePath());
        if (source == null || !source.isFile()) {
            throw new ClientException("upload file not found: " + request.getUploadFilePath());
        }
        File target = objectFile(request.getBucketName(), request.getObjectKey());
        File temp = new File(target.getPath() + ".part");
        target.getParentFile().mkdirs();
        long total = source.length();
        CRC32 sourceCrc = new CRC32();
        OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(temp)) {
            byte[] buf = new byte[CHUNK];
            long done = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                sourceCrc.update(buf, 0, n);
                done += n;
                if (progress != null && total > 0) {
                    progress.onProgress(request, done, total);
                }
            }
        } catch (IOException e) {
            temp.delete();
            throw new ClientException("upload of " + request.getObjectKey() + " failed: " + e.getMessage(), e);
        }
        if (request.getCRC64() == OSSRequest.CRC64Config.YES && crcOf(temp) != sourceCrc.getValue()) {
            temp.delete();
            throw new ClientException("CRC check failed for " + request.getObjectKey());
        }
        if (target.exists()) {
            target.delete();
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new ClientException("could not store " + request.getObjectKey());
        }
        OSSLog.logDebug("put " + request.getBucketName() + "/" + request.getObjectKey() + " (" + total + " bytes)");
        PutObjectResult result = new PutObjectResult();
        result.setStatusCode(200);
        return result;
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
            final OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        return new OSSAsyncTask<>(executor.submit(() -> {
            PutObjectResult result;
            try {
                result = putObject(request);
            } catch (ClientException e) {
                OSSLog.logError(e.getMessage());
                if (completedCallback != null) completedCallback.onFailure(request, e, null);
                return;
            } catch (ServiceException e) {
                OSSLog.logError(e.toString());
                if (completedCallback != null) completedCallback.onFailure(request, null, e);
                return;
            }
            if (completedCallback != null) completedCallback.onSuccess(request, result);
        }));
    }

    @Override
    public OSSAsyncTask<GetObjectResult> asyncGetObject(final GetObjectRequest request,
            final OSSCompletedCallback<GetObjectRequest, GetObjectResult> completedCallback) {
        return new OSSAsyncTask<>(executor.submit(() -> {
            GetObjectResult result;
            try {
                result = getObject(request);
            } catch (ClientException e) {
                OSSLog.logError(e.getMessage());
                if (completedCallback != null) completedCallback.onFailure(request, e, null);
                return;
            } catch (ServiceException e) {
                OSSLog.logError(e.toString());
                if (completedCallback != null) completedCallback.onFailure(request, null, e);
                return;
            }
            if (completedCallback != null) completedCallback.onSuccess(request, result);
        }));
    }

    private GetObjectResult getObject(GetObjectRequest request) throws ClientException, ServiceException {
        checkCredentials();
        File file = objectFile(request.getBucketName(), request.getObjectKey());
        if (!file.isFile()) {
            throw new ServiceException(404, "The specified key does not exist.", "NoSuchKey");
        }
        long total = file.length();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream((int) total);
        OSSProgressCallback<GetObjectRequest> progress = request.getProgressListener();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[CHUNK];
            long done = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
                done += n;
                if (progress != null && total > 0) {
                    progress.onProgress(request, done, total);
                }
            }
        } catch (IOException e) {
            throw new ClientException("download of " + request.getObjectKey() + " failed: " + e.getMessage(), e);
        }
        OSSLog.logDebug("get " + request.getBucketName() + "/" + request.getObjectKey() + " (" + total + " bytes)");
        GetObjectResult result = new GetObjectResult(bytes.size(), new ByteArrayInputStream(bytes.toByteArray()));
        result.setStatusCode(200);
        return result;
    }

    /** Asks the provider for credentials, as the SDK does before signing each request. */
    private void checkCredentials() throws ClientException {
        if (credentialProvider == null) {
            throw new ClientException("no credential provider");
        }
        OSSFederationToken token;
        try {
            token = credentialProvider.getFederationToken();
        } catch (ClientException e) {
            throw e;
        } catch (Exception e) {
            throw new ClientException("getting the federation token failed: " + e.getMessage(), e);
        }
        if (token == null || TextUtils.isEmpty(token.getTempAK()) || TextUtils.isEmpty(token.getTempSK())) {
            throw new ClientException("no valid STS credentials (access key / secret missing)");
        }
        if (token.getExpiration() < System.currentTimeMillis() / 1000) {
            throw new ClientException("the STS credentials have expired");
        }
    }

    private File objectFile(String bucket, String key) throws ClientException {
        if (TextUtils.isEmpty(bucket) || TextUtils.isEmpty(key)) {
            throw new ClientException("bucket name and object key must not be empty");
        }
        File file = new File(new File(root, bucket), key);
        try {
            if (!file.getCanonicalPath().startsWith(new File(root, bucket).getCanonicalPath() + File.separator)) {
                throw new ClientException("invalid object key: " + key);
            }
        } catch (IOException e) {
            throw new ClientException("invalid object key: " + key, e);
        }
        return file;
    }

    private static long crcOf(File file) throws ClientException {
        CRC32 crc = new CRC32();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[CHUNK];
            int n;
            while ((n = in.read(buf)) != -1) {
                crc.update(buf, 0, n);
            }
        } catch (IOException e) {
            throw new ClientException("CRC check failed: " + e.getMessage(), e);
        }
        return crc.getValue();
    }
}
