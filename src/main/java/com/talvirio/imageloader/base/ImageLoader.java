/*
 * Static entry point for the image library. with starts a per-request LoaderManager, viewBigImage
 * opens the full-screen viewer, and globalConfig registers the process-wide loader in
 * GlobalConfig. Configuration must run before any request that relies on the global loader,
 * because LoaderManager falls back to GlobalConfig.getLoader when no loader is given. Loader names
 * are plain strings that must match exactly.
 */
package com.talvirio.imageloader.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talvirio.imageloader.base.activity.ViewBigImageActivity;
import com.talvirio.imageloader.base.config.DefalutConfig;
import com.talvirio.imageloader.base.config.GlobalConfig;
import com.talvirio.imageloader.base.loader.ILoader;
import com.talvirio.imageloader.glideV4.GlideV4Loader;

import java.io.Serializable;
import java.util.List;

public class ImageLoader {

    public static LoaderManager with(Context context){
        // Returns a new builder on every call, so options never carry over between requests.
        return new LoaderManager(context);
    }

    public static void viewBigImage(Context context, List<String> urls, int index){
        Intent intent = new Intent(context,ViewBigImageActivity.class);
        // The cast requires the list's concrete type, such as ArrayList, to implement
        // Serializable.
        intent.putExtra("urls",(Serializable)urls);
        intent.putExtra("index",index);
        context.startActivity(intent);
    }

    /************************************配置文件*************************************/

    public static DefalutConfig globalConfig(Context context,int classCode,String classPath,String imageLoader){
        // Validation runs first, so a null context, an empty name or an unknown name throws before
        // GlobalConfig is touched.
        checkNotNull(context,imageLoader);
        GlobalConfig.init(classCode,classPath,imageLoader(context,imageLoader));
        return GlobalConfig.defalutConfig();
    }
    public static DefalutConfig globalConfig(Context context,int defaultCache,String imageLoader){
        // The overloads fill in defaults step by step: no class path, then code 0, then the
        // GLIDEV4 name.
        globalConfig(context,defaultCache,null,imageLoader);
        return GlobalConfig.defalutConfig();
    }
    public static DefalutConfig globalConfig(Context context,String imageLoader){
        globalConfig(context,0,imageLoader);
        return GlobalConfig.defalutConfig();
    }
    public static DefalutConfig globalConfig(Context context){
        globalConfig(context,"IMAGELOADER_GLIDEV4");
        return GlobalConfig.defalutConfig();
    }
    /************************************配置文件*************************************/

    public static ILoader imageLoader(Context context,String imageLoader){
        // Only IMAGELOADER_GLIDEV4 produces a loader. Every other name returns null, which
        // checkNotNull turns into an exception.
        if (imageLoader.equals("IMAGELOADER_GLIDEV3")){
            return null;
        }else if (imageLoader.equals("IMAGELOADER_GLIDEV4")){
            return new GlideV4Loader(context);
        }
        return null;
    }

    private static void checkNotNull(Context context,String imageLoader){
        if (context == null)
            throw new NullPointerException("you must be set your context at first!");
        if (TextUtils.isEmpty(imageLoader))
            throw new NullPointerException("you must be set your ImageLoader at first!");
        // An unrecognised name makes imageLoader return null, so validation stops here.
        if (imageLoader(context,imageLoader)==null)
            throw new NullPointerException("you must be set the correct ImageLoader at first!");
    }

}
