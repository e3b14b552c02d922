/*
 * Shows a modal consent dialog whose text links to the user agreement and the privacy terms. "Yes"
 * records acceptance through Contants and dismisses; "no" kills the app process. getClickableSpan
 * builds the linked text, and initView installs it with LinkMovementMethod so the clickable spans
 * receive taps. removeHyperLinkUnderline then covers the text with a span that turns underlining
 * off.
 */
package com.talvirio.student.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.contants.Contants;
import com.talvirio.student.R;

public class ServiceProtoDialog extends Dialog {
    public ServiceProtoDialog(Context context) {
        super(context, R.style.Uicommon_TransDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stu_service_dialog);
        initView();

        // Both back-press and outside-tap cancelling are off, so the dialog closes only through
        // the yes button.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initView() {
        findViewById(R.id.yes).setOnClickListener(v -> {
            Contants.setServiceProto(true);
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        findViewById(R.id.no).setOnClickListener(v -> {
            // Declining ends the whole process instead of dismissing, so the app cannot be used
            // without accepting.
            android.os.Process.killProcess(android.os.Process.myPid());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        tv_content = findViewById(R.id.tv_content);
        tv_content.setText(getClickableSpan());
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        removeHyperLinkUnderline(tv_content);

    }


    private TextView tv_content;
    private SpannableString getClickableSpan() {
        SpannableString spanableInfo = new SpannableString("您可阅读《用户协议》和《隐私条款》了解详细信息。");
        // The first 《 and 》 bound the agreement link and the last pair bound the privacy link. In
        // this text they sit at 4 and 9, and 11 and 16; with end + 1 as the exclusive end, the
        // spans cover [4,10) and [11,17), brackets included. Both brackets must be present, since
        // -1 from indexOf makes setSpan throw.
        int start = spanableInfo.toString().indexOf("《");
        int end = spanableInfo.toString().indexOf("》");
        int start2 = spanableInfo.toString().lastIndexOf("《");
        int end2 = spanableInfo.toString().lastIndexOf("》");
        spanableInfo.setSpan(new NoUnderlineSpan(), start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each linked range opens the shared web view activity with its own page url and an empty
        // title.
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_url", "http://vip.artschool.example/proto");
                bundle.putString("extra_title", "");
                ARouter.getInstance().build("/basebusiness/WebViewActivity").with(bundle).navigation();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#1F8FFF")), start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new NoUnderlineSpan(), start2, end2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_url", "https://vip.artschool.example/secret");
                bundle.putString("extra_title", "");
                ARouter.getInstance().build("/basebusiness/WebViewActivity").with(bundle).navigation();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }, start2, end2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#1F8FFF")), start2, end2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }


    /**
     * 去除下划线
     */
    private void removeHyperLinkUnderline(TextView textView) {
        CharSequence text = textView.getText();
        // The whole-text span is INCLUSIVE_EXCLUSIVE, so text inserted at the start is covered
        // too; non-Spannable text is left as it is.
        if (text instanceof Spannable) {
            Spannable s = (Spannable) textView.getText();
            s.setSpan(new NoUnderlineSpan(), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }


    /**
     * 无下划线
     */
    class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the underline flag is cleared; colour comes from the ForegroundColorSpan on the
            // same range.
            ds.setUnderlineText(false);
        }

    }
}
