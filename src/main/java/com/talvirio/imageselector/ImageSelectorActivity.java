/*
 * Runs one image pick from start to finish. onCreate launches the system picker. onActivityResult
 * copies the chosen content into the cache directory, passes the file path or null to
 * ImageSelector.deliver, and finishes. copy returns null on every failure path, so each result for
 * this request ends in exactly one deliver call.
 */
package com.talvirio.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The screen behind {@link ImageSelector}: asks the system picker for one image
 * (ACTION_GET_CONTENT, image/*), copies it to &lt;cache&gt;/imageselector/&lt;millis&gt;.&lt;ext&gt;
 * and hands the path back, then closes.
 */
public class ImageSelectorActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after recreation, for example on rotation, the running picker
        // returns its result to the new instance, and no second picker opens.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            // CATEGORY_OPENABLE limits results to content that can be opened as a stream, which
            // copy relies on.
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        String path = null;
        // A cancelled pick or a result without a URI leaves path null, which deliver reports as a
        // failure.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            path = copy(data.getData());
        }
        ImageSelector.deliver(path);
        finish();
    }

    private String copy(Uri uri) {
        // Takes the extension from the content's MIME type, for example image/jpeg gives jpg.
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        if (ext == null) {
            String last = uri.getLastPathSegment();
            // Without a MIME-derived extension, uses the suffix after the last dot of the last
            // path segment, for example photo.webp gives webp. Otherwise png is used, including
            // for a name whose only dot is its first character.
            ext = last != null && last.lastIndexOf('.') > 0 ? last.substring(last.lastIndexOf('.') + 1) : "png";
        }
        File dir = new File(getCacheDir(), "imageselector");
        File out = new File(dir, System.currentTimeMillis() + "." + ext);
        // Creates the directory on demand; if that fails, the pick is reported as failed.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            // A null stream from the resolver is treated as a failed pick.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            // Any exception during the copy deletes the partial file before reporting failure.
            out.delete();
            return null;
        }
    }
}
