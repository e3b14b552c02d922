/*
 * Compresses each selected image file in place with the default ImgUtils limits. Observable.just
 * is subscribed without a scheduler, so each compression runs on the calling thread, one image
 * after another, before uploadImages returns.
 */
package com.talvirio.whiteboard.helper.utils;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

import me.nereo.multi_image_selector.bean.ImageResult;

public class OSSUploadTools {

    public static void uploadImages(List<ImageResult> list){
        File tmpDir = FileUtils.getTempDir();
        for (ImageResult imageResult : list){
            compressUpload(tmpDir,imageResult.path);
        }
    }

    private static void compressUpload(File tmpDir, String imgPath){
        Observable.just(imgPath).subscribe(imgPathStr ->{
            File saveFile = new File(tmpDir, System.currentTimeMillis() + ".tmp");

            FileUtils.prepareFile(saveFile);
            saveFile.getAbsolutePath();

            // Rewrites the file at the picked path itself when compression succeeds.
            ImgUtils.compressImage(imgPathStr);
        });
    }


}
