/*
 * Shows one local log file, with its name in logName and its full text in logCon. localLog arrives
 * through the "log" extra, and initView reads its name and path. readFile then loads the file off
 * the main thread and posts the text back. The resulting subscription is kept in disposable so
 * that onDestroy can drop it along with the view bindings.
 */
package com.talvirio.basebusiness.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.talvirio.basebusiness.BasebusinessApp;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.R2;
import com.talvirio.basebusiness.bean.LocalLogBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

@Route(path = "/basebusiness/LocalLogViewActivity")
public class LocalLogViewActivity extends BaseActivity {

    @Autowired(name = "log")
    LocalLogBean localLog;

    @BindView(R2.id.logsViewBackL)
    ImageView logsViewBackL;
    @BindView(R2.id.logName)
    TextView logName;
    @BindView(R2.id.logCon)
    TextView logCon;
    private Unbinder unbinder;

    /**
     * Holds the file-read subscription; onDestroy disposes and nulls it so no text is set after
     * the views are unbound.
     */
    private Disposable disposable = null;

    @OnClick(R2.id.logsViewBackL)
    void backL(){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basebusiness_layout_locallogview);
        unbinder = ButterKnife.bind(this);
        initView();

    }

    private void initView() {

        // Without a bean, neither the name nor the content is set and the layout keeps its
        // defaults.
        if(localLog!=null){
            logName.setText(localLog.getLogFileName());
            readFile(localLog.getLogFilePath());
        }

    }

    /**
     * 在 IO 线程读取日志文件内容并显示
     */
    private void readFile(final String filePath) {

        disposable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // A null path, a missing file and a read error all emit an empty string, which the
                // observer shows as the empty-log message.
                if(filePath==null){
                    emitter.onNext("");
                    return;
                }
                File f = new File(filePath);
                if (!(f.isFile() && f.exists())) {
                    emitter.onNext("");
                } else {
                    FileInputStream fInputStream = null;
                    FileChannel fcin = null;

                    try {
                        fInputStream = new FileInputStream(f);
                        fcin = fInputStream.getChannel();

                        // The buffer is sized to the whole file so that a single read takes all of
                        // it; Math.max keeps the capacity from going negative.
                        ByteBuffer bData = ByteBuffer.allocate((int) Math.max(0, fcin.size()));

                        int bytesRead = fcin.read(bData);
                        // flip sets the limit to the bytes just read, so get copies exactly
                        // bytesRead bytes. For example, a 120-byte file yields a 120-byte array.
                        bData.flip();
                        byte[] bytes = new byte[bytesRead];
                        bData.get(bytes);
                        bData.clear();
                        // The bytes are decoded with the platform default charset.
                        emitter.onNext(new String(bytes));
                    } catch (IOException e) {
                        e.printStackTrace();
                        emitter.onNext("");
                        // Inside this anonymous subscriber, getClass() returns the inner class, so
                        // the log tag is that class's name rather than the activity's.
                        BasebusinessApp.logger.error(getClass().getName(), e);
                    } finally {
                        // Closes the channel before its stream; a failed close is logged and also
                        // emits an empty string.
                        try {
                            if (fcin != null) {
                                fcin.close();
                            }
                            if (fInputStream != null) {
                                fInputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            emitter.onNext("");
                            BasebusinessApp.logger.error(getClass().getName(), e);
                        }
                    }

                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
            if(TextUtils.isEmpty(s)){
                logCon.setText("日志内容为空");
            }else{
                logCon.setText(s);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }

        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

        super.onDestroy();
    }
}
