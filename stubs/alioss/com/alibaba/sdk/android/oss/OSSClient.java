// Stand-in for the Aliyun OSS Android SDK client. Objects go to the object store over HTTPS, as
// the SDK reaches it: an upload is a PUT of the file's bytes to https://<bucket>.<endpoint host>/<key>
// and a download a GET of that URL (the backend stand-in answers those hosts: it keeps what is put
// and serves it at that path on any of its hosts, e.g. the app's static.example/<key>). Before every
// request the credential provider's getFederationToken() is called (the tree's provider fetches STS
// credentials from its backend); a token without key or secret fails the request with a
// ClientException. Uploads report progress while sending; with CRC64 checking on, the store's ETag
// (the MD5 of what it kept) must match the file's. A missing object is a ServiceException 404
// NoSuchKey. Async calls run on a pool of maxConcurrentRequest worker threads and call back on
// that thread.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.net.Uri;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSClient implements OSS {

    private static final int CHUNK = 64 * 1024;

    private final OSSCredentialProvider credentialProvider;
    private final Uri endpoint;
    private final ClientConfiguration conf;
    private final ExecutorService executor;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        this.credentialProvider = credentialProvider;
        this.endpoint = Uri.parse(endpoint.contains("://") ? endpoint : "https://" + endpoint);
        this.conf = conf != null ? conf : new ClientConfiguration();
        int threads = conf != null && conf.getMaxConcurrentRequest() > 0 ? conf.getMaxConcurrentRequest() : 5;
        executor = Executors.newFixedThreadPool(threads, r -> {
            Thread t = new Thread(r, "oss-standin-worker");
            t.setDaemon(true);
            return t;
        });
        OSSLog.logDebug("OSSClient for endpoint " + endpoint);
    }

    @Override
    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        checkCredentials();
        File source = TextUtils.isEmpty(request.getUploadFilePath()) ? null : new File(request.getUploadFilePath());
        if (source == null || !source.isFile()) {
            throw new ClientException("upload file not found: " + request.getUploadFilePath());
        }
        // No Authorization or security-token header is added, so the request goes unsigned,
        // whereas the SDK signs every request with the token's access key and secret.
        HttpURLConnection http = open(request.getBucketName(), request.getObjectKey());
        long total = source.length();
        MessageDigest md5;
        String stored;
        OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
        // A failed request is never retried here, although maxErrorRetry is stored; the SDK
        // retries failures up to that count.
        try {
            md5 = MessageDigest.getInstance("MD5");
            http.setRequestMethod("PUT");
            http.setDoOutput(true);
            http.setFixedLengthStreamingMode(total);
            // The type is always application/octet-stream here, whereas the SDK picks a content
            // type from the file's extension unless the request's metadata sets one.
            http.setRequestProperty("Content-Type", "application/octet-stream");
            try (InputStream in = new FileInputStream(source); OutputStream out = http.getOutputStream()) {
                byte[] buf = new byte[CHUNK];
                long done = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    md5.update(buf, 0, n);
                    done += n;
                    if (progress != null && total > 0) {
                        progress.onProgress(request, done, total);
                    }
                }
            }
            check(http);
            stored = http.getHeaderField("ETag");
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new ClientException("upload of " + request.getObjectKey() + " failed: " + e.getMessage(), e);
        } finally {
            http.disconnect();
        }
        String sent = String.format("%032X", new BigInteger(1, md5.digest()));
        // The check compares an MD5 with the ETag here, whereas the SDK computes a CRC64 of the
        // data and compares it with the CRC64 header the service returns.
        if (request.getCRC64() == OSSRequest.CRC64Config.YES && !sent.equals(stored)) {
            throw new ClientException("CRC check failed for " + request.getObjectKey());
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
        HttpURLConnection http = open(request.getBucketName(), request.getObjectKey());
        // The whole object is read into memory before the result is returned, whereas the SDK's
        // result streams the content from the open response.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OSSProgressCallback<GetObjectRequest> progress = request.getProgressListener();
        try {
            check(http);
            long total = http.getContentLengthLong();
            try (InputStream in = http.getInputStream()) {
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
            }
        } catch (IOException e) {
            throw new ClientException("download of " + request.getObjectKey() + " failed: " + e.getMessage(), e);
        } finally {
            http.disconnect();
        }
        OSSLog.logDebug("get " + request.getBucketName() + "/" + request.getObjectKey() + " (" + bytes.size() + " bytes)");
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

    /** A connection to the object's URL, https://<bucket>.<endpoint host>/<key>. */
    private HttpURLConnection open(String bucket, String key) throws ClientException {
        if (TextUtils.isEmpty(bucket) || TextUtils.isEmpty(key)) {
            throw new ClientException("bucket name and object key must not be empty");
        }
        try {
            URL url = new URL(endpoint.getScheme() + "://" + bucket + "." + endpoint.getHost() + "/" + Uri.encode(key, "/"));
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            http.setConnectTimeout(conf.getConnectionTimeout());
            http.setReadTimeout(conf.getSocketTimeout());
            return http;
        } catch (IOException e) {
            throw new ClientException("invalid object key: " + key, e);
        }
    }

    /** The store's answer: 404 is NoSuchKey, any other failure a ServiceException of its status. */
    private static void check(HttpURLConnection http) throws IOException, ServiceException {
        int code = http.getResponseCode();
        if (code == 404) {
            throw new ServiceException(404, "The specified key does not exist.", "NoSuchKey");
        }
        if (code / 100 != 2) {
            // The error code is always the fixed HttpError here, whereas the SDK takes the code
            // and message from the XML error body the service sends.
            throw new ServiceException(code, http.getResponseMessage(), "HttpError");
        }
    }
}
