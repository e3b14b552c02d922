/*
 * Builds RxJava transformers that turn Retrofit responses into parsed results or into a file
 * written to disk. Each transformer first maps upstream failures through
 * CustomExeption.handleException. It then flatMaps the value with an envelope parser (single
 * object or list), a plain Gson parser, or an inline download writer. Each of these returns either
 * a one-item Observable or an error built by HttpErrorUtils. All four chains subscribe and
 * unsubscribe on the I/O scheduler and deliver to the Android main thread. The parser classes keep
 * no state beyond the class and URL given at construction.
 */
package com.welravel.base.net.response;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welravel.base.net.excepiton.CustomExeption;
import com.welravel.base.net.type.Parser;
import com.welravel.base.net.utils.HttpErrorUtils;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * @Description 业务对象包装类
 */
public class RxResponse {
    /**
     * Status codes put into errors when parsing fails on the client: 1000 for a Gson syntax
     * failure, 1001 for any other exception thrown while parsing.
     */
    public static final int JSON_PARSE_ERROR = 1000;
    public static final int UNKNOWN_ERROR = 1001;

    /**
     * T 接口返回类型
     * clazz 用于实例化的泛行
     *
     * @return
     */
    public static <E, T> ObservableTransformer<E, IResponse<T>> handleResultObservable(final Class<T> clazz, final String url) {
        // onErrorResumeNext sits before flatMap, so only failures of the request itself go through
        // CustomExeption, while errors returned by the parser pass downstream as built; because
        // observeOn comes last, parsing runs off the main thread and only the final item or error
        // is moved to it.
        return apstream -> apstream.onErrorResumeNext(new ErrorResumeFunctionObservable(url))
                .flatMap(new ResponseFuntionObservable(clazz, url))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * T 接口返回类型
     * clazz 用于实例化的泛行
     *
     * @return
     */
    public static <E, T> ObservableTransformer<E, IResponse<List<T>>> handleListResultObservable(final Class<T> clazz, final String url) {
        // Same chain as handleResultObservable, except the body is parsed as an array into a List
        // payload.
        return apstream -> apstream.onErrorResumeNext(new ErrorResumeFunctionObservable(url))
                .flatMap(new ListResponseFuntionObservable(clazz, url))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 直接解析为自定义类型，不经过 IResponse 包装
     *
     * @param clazz
     * @param url
     * @param <E>
     * @param <T>
     * @return
     */
    public static <E, T> ObservableTransformer<E, T> handleCustomObservable(final Class<T> clazz, final String url) {
        // The parsed object is emitted without any status check, so a body that parses
        // successfully always arrives through onNext whatever it contains.
        return apstream -> apstream.onErrorResumeNext(new ErrorResumeFunctionObservable(url))
                .flatMap(new CustomResponseFuntionObservable(clazz, url))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * @param filePath 文件路径
     * @param start    断点下载开始位置
     * @param listener 下载回调实体
     * @return
     */
    public static ObservableTransformer<ResponseBody, String> handleDownloadObservable(final String filePath, final long start, final DownloadListener listener) {
        // Passes filePath where the other chains pass the URL, so request failures are tagged with
        // the target file instead.
        return apstream -> apstream.onErrorResumeNext(new ErrorResumeFunctionObservable(filePath))
                .flatMap(new Function<ResponseBody, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(final ResponseBody responseBody) throws Exception {
                        // 输出流
                        RandomAccessFile rFile = null;
                        // byte数据输入流
                        InputStream inputStream = null;

                        // Total is the server length plus the resume offset, e.g. 500 bytes
                        // remaining from offset 1000 gives 1500; with an unknown length of -1 it
                        // becomes start - 1, which is why the completion check below also tests
                        // for a negative length.
                        final long totalLenght = responseBody.contentLength() + start;
                        long curLenght = start;
                        long lastProgress = 0;
                        // Only the bytes still to be fetched are checked against free space, not
                        // the full file size.
                        if (isEnoughForDownload(responseBody.contentLength())) {
                            if (TextUtils.isEmpty(filePath)) {
                                // Early error paths close the body themselves because the finally
                                // block below only covers the write section.
                                responseBody.close();
                                return Observable.error(HttpErrorUtils.packageThrowableCustom(2000, "文件名字为空", filePath));

                            } else {
                                try {
                                    File file = new File(filePath);
                                    if (!file.exists()) {
                                        File fileParent = file.getParentFile();
                                        if (!fileParent.exists() || !fileParent.isDirectory()) {
                                            fileParent.mkdirs();
                                        }
                                        file.createNewFile();
                                    }
                                    // Mode rwd makes each content write reach the storage device
                                    // before returning, so bytes already in the file can be relied
                                    // on when a later download resumes.
                                    rFile = new RandomAccessFile(file, "rwd");
                                    // Preallocates the full length only for a fresh download of
                                    // known size; on resume the existing file keeps its length and
                                    // writing starts at the offset, e.g. start 4096 seeks past the
                                    // first 4096 bytes.
                                    if (start == 0 && responseBody.contentLength() >= 0) {
                                        rFile.setLength(totalLenght);
                                    }
                                    rFile.seek(start);
                                    final byte[] fileReader = new byte[2048];
                                    int read = 0;
                                    inputStream = responseBody.byteStream();
                                    while ((read = inputStream.read(fileReader)) != -1) {
                                        rFile.write(fileReader, 0, read);
                                        // 每累计100KB才回调一次进度
                                        curLenght += read;
                                        if (listener != null) {
                                            // Buckets come from the absolute position, so with
                                            // lastProgress starting at 0 a resumed download
                                            // reports on its first chunk: start 307200 falls in
                                            // bucket 3.
                                            final long progressItem = calculateDownloadSize(curLenght);
                                            if (lastProgress < progressItem) {
                                                lastProgress = progressItem;
                                                // The listener runs inside flatMap, upstream of
                                                // observeOn, so it is called on the thread reading
                                                // the body and is not moved to the main thread.
                                                listener.onProgress(totalLenght, curLenght);
                                            }
                                        }
                                    }
                                    if (listener != null) {
                                        // A final report after the loop covers the last partial
                                        // step, e.g. 250000 bytes fires in the loop at buckets 1
                                        // and 2 and here at 250000.
                                        listener.onProgress(totalLenght, curLenght);
                                    }
                                } catch (final Exception e) {
                                    // Read and write failures are reported to the caller with
                                    // their original cause.
                                    e.printStackTrace();
                                    return Observable.error(CustomExeption.handleException(e, filePath));
                                } finally {
                                    // Runs on normal exit and on the catch's error return, so
                                    // body, stream and file are closed before either observable is
                                    // handed back; each close failure is only logged so the
                                    // remaining closes still run.
                                    responseBody.close();
                                    if (inputStream != null) {
                                        try {
                                            inputStream.close();
                                        } catch (final IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (rFile != null) {
                                        try {
                                            rFile.close();
                                        } catch (final IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } else {
                            responseBody.close();
                            return Observable.error(HttpErrorUtils.packageThrowableCustom(2001, "存储空间不足", filePath));
                        }
                        // 告知下载结果
                        if (responseBody.contentLength() < 0 || totalLenght == curLenght) {
                            return Observable.create(new ObservableOnSubscribe<String>() {
                                @Override
                                public void subscribe(ObservableEmitter<String> emitter) {

                                    try {
                                        // filePath is non-empty here because the empty check above
                                        // returned early otherwise, so subscribers get the path
                                        // and then completion.
                                        if (filePath != null) {
                                            emitter.onNext(filePath);
                                        }
                                        emitter.onComplete();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        emitter.onError(e);
                                    }
                                }
                            });

                        } else {
                            return Observable.create(new ObservableOnSubscribe<String>() {
                                @Override
                                public void subscribe(ObservableEmitter<String> emitter) {

                                    emitter.onError(HttpErrorUtils.packageThrowableCustom(2002, "文件不完整", filePath));

                                }
                            });

                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 将解析后的 IResponse 包装为 Observable 发出
     *
     * @param func
     * @param <T>
     * @return
     */
    private static <T> Observable<IResponse<T>> createDataObservable(final IResponse<T> func) {
        // The item is emitted lazily on each subscription, and a null response produces an empty
        // completion rather than an error.
        return Observable.create(new ObservableOnSubscribe<IResponse<T>>() {
            @Override
            public void subscribe(ObservableEmitter<IResponse<T>> emitter) {
                try {
                    if (func != null) {
                        emitter.onNext(func);
                    }
                    emitter.onComplete();
                } catch (final Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * 将解析后的自定义对象包装为 Observable 发出
     *
     * @param func
     * @param <T>
     * @return
     */
    private static <T> Observable<T> createCustomDataObservable(final T func) {
        // Same lazy single emission as createDataObservable, for results not wrapped in IResponse;
        // null also completes empty.
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(final ObservableEmitter<T> e) {

                try {
                    if (func != null) {
                        e.onNext(func);
                    }
                    e.onComplete();
                } catch (final Exception ex) {
                    ex.printStackTrace();
                    e.onError(ex);
                }
            }
        });
    }

    /**
     * 解析返回的 JSON 对象为 IResponse，状态失败时转为错误
     *
     * @param <T>
     */
    private static class ResponseFuntionObservable<T> implements Function<Response<String>, ObservableSource<IResponse<T>>> {
        private Class<T> clazz;
        private String url;

        ResponseFuntionObservable(final Class<T> clazz, final String url) {
            this.clazz = clazz;
            this.url = url;
        }

        @Override
        public ObservableSource<IResponse<T>> apply(final Response<String> response) {
            final String body = response.body();
            // A null body with a raw response becomes an error carrying the HTTP code and message,
            // so the parser is not called in that case.
            if (body == null && response.raw() != null) {
                final okhttp3.Response r = response.raw();
                return Observable.error(HttpErrorUtils.packageThrowableCustom(r.code(), r.message(), "接口返回的body为空，请联系服务端", url));
            }
            IResponse<T> func = null;
            try {
                func = Parser.fromJsonObject(body, clazz);
                // Success is decided by the parsed envelope: a reply whose parsed status fails
                // becomes an error carrying the server's status and message.
                if (func.isSuccess()) {
                    return createDataObservable(func);
                } else {
                    return Observable.error(HttpErrorUtils.packageThrowableCustom(func.getStatus(), func.getMsg(), "解析服务端返回数据状态为fail，请查看服务端数据", url));
                }
            } catch (final JsonSyntaxException e) {
                // This catch must come before the general one, since Java rejects a catch of a
                // subclass placed after its superclass.
                return Observable.error(HttpErrorUtils.packageThrowableCustom(JSON_PARSE_ERROR, "数据解析出错", HttpErrorUtils.obtainExceptionStack(e), url));

            } catch (final Exception e) {
                return Observable.error(HttpErrorUtils.packageThrowableCustom(UNKNOWN_ERROR, e.getMessage(), HttpErrorUtils.obtainExceptionStack(e), url));
            }

        }

    }

    /**
     * 用 Gson 直接解析返回内容为自定义类型
     *
     * @param <T>
     */
    private static class CustomResponseFuntionObservable<T> implements Function<Response<String>, ObservableSource<T>> {
        private Class<T> clazz;
        private String url;

        CustomResponseFuntionObservable(final Class<T> clazz, final String url) {
            this.clazz = clazz;
            this.url = url;
        }

        @Override
        public ObservableSource<T> apply(final Response<String> response) {
            final String body = response.body();
            if (body == null && response.raw() != null) {
                final okhttp3.Response r = response.raw();
                return Observable.error(HttpErrorUtils.packageThrowableCustom(r.code(), r.message(), "接口返回的body为空，请联系服务端", url));
            }
            T func = null;
            try {
                // A new default Gson parses each body directly into clazz, without the envelope
                // handling done by Parser.
                func = new Gson().fromJson(body, clazz);
                return createCustomDataObservable(func);
            } catch (final JsonSyntaxException e) {
                return Observable.error(HttpErrorUtils.packageThrowableCustom(JSON_PARSE_ERROR, "数据解析出错", HttpErrorUtils.obtainExceptionStack(e), url));
            } catch (final Exception e) {
                return Observable.error(HttpErrorUtils.packageThrowableCustom(UNKNOWN_ERROR, e.getMessage(), HttpErrorUtils.obtainExceptionStack(e), url));
            }

        }

    }

    /**
     * 解析返回的 JSON 数组为 IResponse，状态失败时转为错误
     *
     * @param <T>
     */
    private static class ListResponseFuntionObservable<T> implements Function<Response<String>, ObservableSource<IResponse<List<T>>>> {
        private Class<T> clazz;
        private String url;

        ListResponseFuntionObservable(final Class<T> clazz, final String url) {
            this.clazz = clazz;
            this.url = url;
        }

        @Override
        public ObservableSource<IResponse<List<T>>> apply(final Response<String> response) {
            final String body = response.body();
            if (body == null && response.raw() != null) {
                final okhttp3.Response r = response.raw();
                return Observable.error(HttpErrorUtils.packageThrowableCustom(r.code(), r.message(), "接口返回的body为空，请联系服务端", url));
            }
            IResponse<List<T>> func = null;
            try {
                // Mirrors ResponseFuntionObservable step for step; only this call differs,
                // producing a List of clazz as the payload.
                func = Parser.fromJsonArray(body, clazz);
                if (func.isSuccess()) {
                    return createDataObservable(func);
                } else {
                    return Observable.error(HttpErrorUtils.packageThrowableCustom(func.getStatus(), func.getMsg(), "解析服务端返回数据状态为fail，请查看服务端数据", url));
                }
            } catch (final JsonSyntaxException e) {
                return Observable.error(HttpErrorUtils.packageThrowableCustom(JSON_PARSE_ERROR, "数据解析出错", HttpErrorUtils.obtainExceptionStack(e), url));

            } catch (final Exception e) {
                return Observable.error(HttpErrorUtils.packageThrowableCustom(UNKNOWN_ERROR, e.getMessage(), HttpErrorUtils.obtainExceptionStack(e), url));
            }

        }

    }

    /**
     * Observable 异常统一分发
     *
     * @param <T>
     */
    private static class ErrorResumeFunctionObservable<T> implements Function<Throwable, ObservableSource<? extends IResponse<T>>> {
        private String url;

        public ErrorResumeFunctionObservable(final String url) {
            this.url = url;
        }

        @Override
        public ObservableSource<? extends IResponse<T>> apply(final Throwable throwable) {
            // Replaces any upstream failure with the exception produced by
            // CustomExeption.handleException for this url, so subscribers receive that converted
            // error in place of the raw one.
            return Observable.error(CustomExeption.handleException(throwable, url));
        }
    }

    /**
     * Flowable 异常统一分发
     *
     * @param <T>
     */
    private static class ErrorResumeFunctionFlowable<T> implements Function<Throwable, Flowable<T>> {
        private String url;

        public ErrorResumeFunctionFlowable(final String url) {
            this.url = url;
        }

        @Override
        public Flowable<T> apply(final Throwable throwable) {
            // Flowable counterpart of ErrorResumeFunctionObservable, converting the failure the
            // same way.
            return Flowable.error(CustomExeption.handleException(throwable, url));
        }
    }

    /**
     * 下载进度回调接口
     */
    public interface DownloadListener {
        /**
         * total is the resume offset plus the server length, and current is the absolute byte
         * position, so percentages stay consistent across resumed downloads.
         */
        void onProgress(long total, long current);
    }

    /**
     * 判断外部存储剩余空间是否足够下载
     *
     * @param size 字节大小
     * @return
     */
    public static boolean isEnoughForDownload(final long size) {
        final StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        statFs.getBlockCountLong();
        // Free space is available blocks times block size on external storage, e.g. 1000 blocks of
        // 4096 bytes give 4096000 bytes; a size of -1 for an unknown length passes because this
        // product is at least zero.
        final long freeCapacity = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();//剩余空间
        if (freeCapacity >= size) {
            return true;
        } else {
            return false;
        }
    }

    private static long calculateDownloadSize(final long curLenght) {
        final long base = 1024;
        // 100 KB is 102400 bytes and integer division floors, so 250000 maps to bucket 2.
        final long multibyte = 100 * base;
        return curLenght / multibyte;
    }

}
