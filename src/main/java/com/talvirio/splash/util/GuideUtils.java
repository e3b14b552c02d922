/*
 * Fetches beginner-guide data for a user type and device class, downloads its pictures into the
 * guide photo folder and hands the sorted local file list to a callback. getGuideListData saves
 * the user type and posts it with a device class. On success it starts the picture download and
 * saves the first video URL under GUIDE_VIDEOURL. downLoadImageByUrl writes each picture on the IO
 * thread under a millis-and-sequence name and marks the download done after the last one. It then
 * calls getFileList, which lists the folder's PNG files sorted by their millis prefix and passes
 * them to the callback from the IO task.
 */
package com.talvirio.splash.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.welravel.base.files.FileManager;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.utils.AppUtils;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.MMKVUtils;
import com.welravel.base.utils.StatusBarUtil;
import com.welravel.base.utils.ThreadUtils;
import com.talvirio.basebusiness.contants.Contants;
import com.talvirio.splash.bean.GuideDataBean;
import com.talvirio.splash.bean.GuideImagePathBean;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class GuideUtils {

    /**
     * MMKV key under which the first guide video URL from a successful fetch is stored.
     */
    public static final String GUIDE_VIDEOURL = "guide_videourl";

    /**
     * Returns the number before the first underscore, or Long.MIN_VALUE when there is none or it
     * is not numeric, so such names sort first. E.g. "42_1.png" gives 42; "cover.png" gives
     * MIN_VALUE because indexOf returns -1 and substring throws; a null name throws too and gives
     * MIN_VALUE.
     */
    private static long parseGuideTime(String fileName) {
        try {
            return Long.parseLong(fileName.substring(0, fileName.indexOf("_")));
        } catch (Exception e) {
            return Long.MIN_VALUE;
        }
    }

    /**
     * Receives the sorted PNG list; it is invoked from inside the IO-thread task, not on the
     * caller's thread.
     */
    public interface OnCallback {
        public void onFileList(ArrayList<GuideImagePathBean> pathList);
    }

    /**
     * Collects only top-level files whose path ends in .png, checked after trimming and
     * lowercasing; subfolders are not searched. A missing or unreadable folder makes listFiles
     * return null, which yields an empty list.
     */
    public static ArrayList<GuideImagePathBean> GetFileList(String folderPath) {
        ArrayList<GuideImagePathBean> arrayList = new ArrayList<>();
        File folder = new File(folderPath);
        File fs[] = folder.listFiles();
        if (fs == null) {
            return arrayList;
        }
        GuideImagePathBean bean = null;
        for (int i = 0; i < fs.length; i++) {
            if (!fs[i].isDirectory()) {
                String absolutePath = fs[i].getAbsolutePath();// 获取文件绝对路径
                String fileName = fs[i].getName();
                if (absolutePath.trim().toLowerCase().endsWith(".png")) {
                    bean = new GuideImagePathBean();
                    bean.setFilePath(absolutePath);
                    bean.setFileName(fileName);
                    arrayList.add(bean);
                }
            }
        }
        // File names have the form "<millis>_<seq>.png", so "1000_3.png" sorts by 1000. Equal
        // prefixes compare as equal; a name without an underscore, a non-numeric prefix or an
        // empty name sorts first.
        Collections.sort(arrayList, new Comparator<GuideImagePathBean>() {
            @Override
            public int compare(GuideImagePathBean o1, GuideImagePathBean o2) {
                String fileName1 = o1.getFileName();
                String fileName2 = o2.getFileName();
                // When both names are present, both prefixes are parsed directly; if either parse
                // fails, parseGuideTime is applied to each, so only the bad name gets MIN_VALUE.
                if (!TextUtils.isEmpty(fileName1) && !TextUtils.isEmpty(fileName2)) {
                    long time1 = 0;
                    long time2 = 0;
                    try {
                        String substring1 = fileName1.substring(0, fileName1.indexOf("_"));
                        String substring2 = fileName2.substring(0, fileName2.indexOf("_"));
                        time1 = Long.parseLong(substring1);
                        time2 = Long.parseLong(substring2);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return Long.compare(parseGuideTime(fileName1), parseGuideTime(fileName2));
                    }
                    return Long.compare(time1, time2);
                } else {
                    // An empty or null name also reaches parseGuideTime and maps to MIN_VALUE.
                    return Long.compare(parseGuideTime(fileName1), parseGuideTime(fileName2));
                }
            }
        });
        return arrayList;
    }

    /**
     * 获取新手引导参数
     *
     * @param userType
     * @param onCallback
     */
    public static void getGuideListData(final Activity context, int userType, final OnCallback onCallback) {
        LoggerUtil.e("开始获取新手引导====UserType==" + userType);
        // The user type is saved before the request, so it is stored even when the fetch fails.
        Contants.saveUserType(userType);
        // Pad is checked first, so a full-screen pad still gets 1; other devices get 2 if
        // full-screen, else 0.
        int equType = 0;
        if (AppUtils.isPad(context)) {
            equType = 1;
        } else if (StatusBarUtil.isAllScreen(context)) {
            equType = 2;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("userType", userType);
        params.put("equType", equType);
        RequestImpl.getInstance().post("https://api.example/api/app/myBeginnerMode", params, GuideDataBean.class, new IRequest.CallBack<GuideDataBean>() {
            @Override
            public void start(Disposable disposable) {

            }

            @Override
            public void success(GuideDataBean data) {
                // A null body does nothing, and the callback is then never called.
                if (data != null) {
                    // The download runs on the IO thread, so the video URL below is stored without
                    // waiting for it.
                    downLoadImageByUrl(context, data.getPicture(), onCallback);
                    if (data.getVideo() != null && data.getVideo().size() > 0) {
                        // Only the first video entry is used, and an empty URL leaves any earlier
                        // stored value in place.
                        if (!TextUtils.isEmpty(data.getVideo().get(0).getVideo_url())) {
                            MMKVUtils.getInstance().encodeString(GUIDE_VIDEOURL, data.getVideo().get(0).getVideo_url());
                        }
                    }
                }
            }

            @Override
            public void failed(String resultCode, String resultMessage) {
                LoggerUtil.e("获取新手引导失败===" + resultCode);
            }

            @Override
            public void complete() {

            }
        });


    }

    private static void downLoadImageByUrl(Context context, List<GuideDataBean.PictureBean> pictureBeanList, final OnCallback onCallback) {
        if (pictureBeanList != null && pictureBeanList.size() > 0) {
            // Resolved once before the background loop, so every picture of this run goes to the
            // same folder.
            File folder = FileManager.getGuidePhotoDir(context, true);

            ThreadUtils.doOnIOThread(() -> {
                for (int i = 0; i < pictureBeanList.size(); i++) {
                    // The name is <millis>_<seq>.png, the form GetFileList sorts by; e.g.
                    // picture_seq 2 at millis 5000 gives 5000_2.png. Millis are read per picture,
                    // so later pictures get equal or larger prefixes.
                    String fileName = folder + File.separator + System.currentTimeMillis() + "_" + pictureBeanList.get(i).getPicture_seq() + ".png";
                    File file = new File(fileName);
                    FileManager.downloadFile(pictureBeanList.get(i).getPicture_url(), file.getPath());
                    LoggerUtil.e("url====" + pictureBeanList.get(i).getPicture_url());
                    // Only the last index sets the done flag and starts the listing, so the
                    // callback fires once per download run, after every downloadFile call has
                    // returned.
                    if (i == pictureBeanList.size() - 1) {
                        Contants.saveIsGuideViewDowloadSuc(true);
                        if (onCallback != null) {
                            // getFileList starts a second IO task that rereads the whole folder,
                            // so the list also holds PNGs left there by earlier runs.
                            getFileList(context, onCallback);
                        }
                    }
                }
            });
        }
    }


    /**
     * Can be called alone to read pictures already on disk; with a null callback it still lists
     * the folder but delivers nothing.
     */
    public static void getFileList(Context context, final OnCallback onCallback) {

        ThreadUtils.doOnIOThread(() -> {
            File folder = FileManager.getGuidePhotoDir(context, false);
            ArrayList<GuideImagePathBean> arrayList = GetFileList(folder.getAbsolutePath());
            if (onCallback != null) {
                onCallback.onFileList(arrayList);
            }
        });


    }


}
