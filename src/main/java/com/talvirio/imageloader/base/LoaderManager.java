/*
 * Fluent builder for a single image request. Option methods record settings in an InitConfig
 * builder and return this, and an into method ends the chain. into passes the built config to a
 * loader's init, then passes a target config naming the ImageView, callback or size. The loader is
 * the one given to loader(), otherwise the global one from GlobalConfig, which must be configured
 * first or an exception is thrown. Cache and memory methods act on that loader immediately instead
 * of being recorded for later.
 */
package com.talvirio.imageloader.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.talvirio.imageloader.base.callback.LoadCallBack;
import com.talvirio.imageloader.base.config.GlobalConfig;
import com.talvirio.imageloader.base.config.InitConfig;
import com.talvirio.imageloader.base.config.IntoConfig;
import com.talvirio.imageloader.base.loader.ILoader;
import com.talvirio.imageloader.base.target.FutureTarget;

public class LoaderManager{


    /**
     * Collects options across the chain and is built on each into call.
     */
    private InitConfig.InitConfigBuild initConfigBuild = new InitConfig.InitConfigBuild();
    private Context context;
    private ILoader mLoader;

    public LoaderManager(Context context) {
        initConfigBuild.setContext(context);
        // Kept for the cache and memory methods, which pass it to the loader.
        this.context = context;
    }
    /**
     * 加载为bitmap
     * @return
     */
    public LoaderManager asBitmap(){
        initConfigBuild.asBitmap();
        return this;
    }

    /**
     * 磁盘缓存策略
     * @param diskCacheStrategy 缓存策略
     * @return
     */
    public LoaderManager diskCacheStrategy(String diskCacheStrategy){
        // The strategy is passed on as a plain name string; how it is interpreted is left to the
        // builder and loader.
        initConfigBuild.setCacheType(diskCacheStrategy);
        return this;
    }

    /**
     * 占位图片
     * @param placeholder 占位图资源文件
     * @return
     */
    public LoaderManager placeholder(int placeholder){
        initConfigBuild.setPlaceHolderResId(placeholder);
        return this;
    }

    /**
     * 占位图
     * @param drawable 占位图drawable
     * @return
     */
    public LoaderManager placeholder(Drawable drawable){
        initConfigBuild.setPlaceHolderDrawable(drawable);
        return this;
    }

    /**
     * 错误图占位图
     * @param error
     * @return
     */
    public LoaderManager error(int error){
        initConfigBuild.setErrorResId(error);
        return this;
    }

    /**
     *错误图占位图
     * @param drawable 错误图drawable
     * @return
     */
    public LoaderManager error(Drawable drawable){
        initConfigBuild.setErrorDrawable(drawable);
        return this;
    }

    /**
     * 显示格式
     * @param scaleType {@link ImageView.ScaleType}
     * @return
     */
    public LoaderManager scaleType(String scaleType){
        // The scale type is passed on as a name string rather than an ImageView.ScaleType value.
        initConfigBuild.setScaleType(scaleType);
        return this;
    }

    /**
     * 显示格式
     * @param transformType 变换类型
     * @return
     */
    public LoaderManager transform(String transformType){
        initConfigBuild.setTransformType(transformType);
        return this;
    }

    /**
     * 重写大小
     * @param width  宽
     * @param height 高
     * @return
     */
    public LoaderManager override(int width,int height){
        initConfigBuild.setSize(width,height);
        return this;
    }

    /**
     * 模糊
     * @param blurValue
     * @param sampleValue
     * @return
     */
    public LoaderManager blur(int blurValue,int sampleValue){
        initConfigBuild.setBlur(blurValue,sampleValue);
        return this;
    }

    /**
     * 圆角
     * @param radius
     * @return
     */
    public LoaderManager radius(int radius){
        initConfigBuild.setRadius(radius);
        return this;
    }

    /**
     *  圆形边框
     * @param border
     * @return
     */
    public LoaderManager border(int border){
        initConfigBuild.setBorder(border);
        return this;
    }

    /**
     * 圆形边框颜色
     * @param borderColor
     * @return
     */
    public LoaderManager borderColor(int borderColor){
        initConfigBuild.setBorderColor(borderColor);
        return this;
    }

    /**
     *  跳过内存缓存
     * @param skipMemoryCache
     * @return
     */
    public LoaderManager skipMemoryCache(boolean skipMemoryCache){
        initConfigBuild.setCacheable(skipMemoryCache);
        return this;
    }

    /**
     * 不要任何动画
     * @return
     */
    public LoaderManager dontAnimate(){
        initConfigBuild.dontAnimate();
        return this;
    }

    /**
     * 动画
     * @return
     */
    public LoaderManager crossFade(){
        initConfigBuild.crossFade();
        return this;
    }

    /**
     * 转码Bytes
     * @return
     */
    public LoaderManager toBytes(){
        initConfigBuild.toBytes();
        return this;
    }

    /**
     * 设置缩略图
     * @param sizeMultiplier
     * @return
     */
    public LoaderManager thumbnail(float sizeMultiplier){
        initConfigBuild.setThumbnail(sizeMultiplier);
        return this;
    }

    /**
     * 清除磁盘缓存
     * @return
     */
    public LoaderManager clearDiskCache(){
        // Runs at once on the resolved loader, not at into time, and throws if there is neither an
        // explicit nor a global loader.
        fromLoader().clearDiskCache(context);
        return this;
    }
    /**
     * 清除内存缓存
     * @return
     */
    public LoaderManager clearMemory(){
        // Dispatched immediately, in the same way as clearDiskCache.
        fromLoader().clearMemory(context);
        return this;
    }
    /**
     * 内存释放
     * @return
     */
    public LoaderManager trimMemory(){
        // Also dispatched immediately to the resolved loader.
        fromLoader().trimMemory(context);
        return this;
    }
    /**
     * 内存释放
     * @param level
     * @return
     */
    public LoaderManager trimMemory(int level){
        fromLoader().trimMemory(context,level);
        return this;
    }
    /**
     * 内存释放
     * @return
     */
    public LoaderManager onLowMemory(){
        fromLoader().onLowMemory(context);
        return this;
    }
    /**
     * 内存配置
     * @return
     */
    public LoaderManager setMemoryCategory(String memoryCategory){
        fromLoader().setMemoryCategory(context,memoryCategory);
        return this;
    }
    /**
     * 加载图片，路径
     * @param path
     * @return
     */
    public LoaderManager load(Object path){
        // Accepts any object; how the path is read is up to the loader.
        initConfigBuild.setPath(path);
        return this;
    }

    /**
     * 自定义加载器
     * @param iLoader
     * @return
     */
    public LoaderManager loader(ILoader iLoader){
        // A loader set here overrides the global one for this request only, so it must be set
        // before into to take effect.
        mLoader = iLoader;
        return this;
    }

    private ILoader fromLoader(){
        // The explicit loader wins. Otherwise the global one is checked first, so a missing setup
        // fails with a message instead of a call on null.
        if (mLoader != null){
            return mLoader;
        }else {
            checkNotNull();
            return GlobalConfig.getLoader();
        }
    }

    /**
     * 把图片显示在ImageView上
     * @param imageView
     */
    public void into(ImageView imageView){
        // init and into are separate calls on what may be one shared loader. Locking on the class
        // rather than the instance keeps another thread's init from landing between them, across
        // every manager in the process.
        synchronized (LoaderManager.class){
            //初始化配置
            fromLoader().init(initConfigBuild.build());
            // A new target config is built per call, so a destination from an earlier call does
            // not carry over.
            IntoConfig.IntoConfigBuild intoConfigBuild = new IntoConfig.IntoConfigBuild();
            //设置显示的imageview
            intoConfigBuild.setTargetImageView(imageView);
            fromLoader().into(intoConfigBuild.build());
        }
    }

    /**
     * 加载结果通过回调返回
     * @param simpleTarget
     */
    public void into(LoadCallBack simpleTarget){
        synchronized (LoaderManager.class){
            //初始化配置
            fromLoader().init(initConfigBuild.build());
            IntoConfig.IntoConfigBuild intoConfigBuild = new IntoConfig.IntoConfigBuild();
            //设置回调
            intoConfigBuild.setLoadCallBack(simpleTarget);
            fromLoader().into(intoConfigBuild.build());
        }
    }

    /**
     * Loads at a fixed width and height and returns a FutureTarget from intoSize instead of
     * filling a view.
     */
    public FutureTarget into(int width, int height){
        synchronized (LoaderManager.class){
            //初始化配置
            fromLoader().init(initConfigBuild.build());
            IntoConfig.IntoConfigBuild intoConfigBuild = new IntoConfig.IntoConfigBuild();
            intoConfigBuild.setDimensions(new IntoConfig.Dimensions(width, height));
            // Returning from inside the synchronized block releases the lock only after intoSize
            // returns.
            return fromLoader().intoSize(intoConfigBuild.build());
        }
    }

    //非空判断
    private void checkNotNull(){
        // Only the global loader is checked here; a loader passed to loader() never reaches this
        // check.
        if (GlobalConfig.getLoader() == null)
            throw new NullPointerException("you must be set your imageLoader at first!");
    }
}
