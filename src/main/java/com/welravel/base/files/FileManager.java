/*
 * Static helpers for the app's files: picking cache and temp folders, copying and deleting files
 * and folders, writing bitmaps and raw resources to disk, registering videos with the media store,
 * downloading files and reading storage sizes. Most path builders first check that external
 * storage is mounted; when it is not, they return null, an empty string or false, or show a toast.
 * Several temp-folder getters wipe their folder through preparePath before returning it, and some
 * getters resolve to the same folder, so one caller's wipe clears files another caller placed
 * there. The downloads and readFileBySDCard2 share the static mFolderName as their base folder.
 */
package com.welravel.base.files;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.welravel.base.BaseApp;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.net.utils.RxUtil;
import com.welravel.base.utils.BitmapUtil;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.ShowUtils;
import com.talvirio.baselib.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileManager {

	/**
	 * Base folder for downloaded files. It ends with a separator, so callers append a bare file
	 * name to it, as downFile and readFileBySDCard2 do with resetFileName.
	 */
	private static String mFolderName = Environment.getExternalStorageDirectory()+ File.separator
			+ "msb"+ File.separator;
	private static final String JPEG_FILE_SUFFIX = ".jpg";
	private static final String JPEG_FILE_PREFIX = "IMG_";
	/**
	 * Passed to checkCallingOrSelfPermission before the external cache folder is chosen.
	 */
	private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

	/**
	 * Tries the public DCIM folder first, then its Camera subfolder, then the app cache folder.
	 * File.createTempFile adds a unique middle part to the prefix and suffix, so repeated calls
	 * never return the same name.
	 */
	public static File createTmpFile(Context context) throws IOException {
		File path;
		if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			if (!path.exists()) {
				path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera");
				if (!path.exists()) {
					path = getCacheDirectory(context, true);
				}
			}
		} else {
			path = getCacheDirectory(context, true);
		}
		return File.createTempFile(JPEG_FILE_PREFIX, JPEG_FILE_SUFFIX, path);
	}

	public static File getCacheDirectory(Context context) {
		return getCacheDirectory(context, true);
	}

	/**
	 * Falls back in three steps: the external Android/data/<package>/cache folder, only if
	 * preferred, mounted and permitted; then context.getCacheDir(); then a hard-built internal
	 * path. Errors while reading the storage state count as unmounted.
	 */
	public static File getCacheDirectory(Context context, boolean preferExternal) {
		File appCacheDir = null;
		String externalStorageState;
		try {
			externalStorageState = Environment.getExternalStorageState();
		} catch (NullPointerException e) {
			externalStorageState = "";
		} catch (IncompatibleClassChangeError e) {
			externalStorageState = "";
		}
		if (preferExternal && Environment.MEDIA_MOUNTED.equals(externalStorageState)
				&& hasExternalStoragePermission(context)) {
			// getExternalCacheDir returns null when it cannot create the folder, which sends
			// control to the internal fallback below.
			appCacheDir = getExternalCacheDir(context);
		}
		if (appCacheDir == null) {
			appCacheDir = context.getCacheDir();
		}
		if (appCacheDir == null) {
			String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
			appCacheDir = new File(cacheDirPath);
		}
		return appCacheDir;
	}

	/**
	 * Returns false for an empty or missing path. A plain file is deleted and then its row is
	 * removed from the images media store. A folder goes to deleteDirectory, which may keep some
	 * subfolders.
	 */
	public static boolean delete(final Context context, final String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		if (file.isFile()) {
			// The media store entry is only removed after the file itself is gone.
			boolean isSuccess = deleteFile(path);
			if (isSuccess) {
				/**
				 * 删除文件通知媒体库
				 */
				RxUtil.opDb(() -> {
					try {
						// The selection matches the DATA column exactly against the path, wrapped
						// in double quotes inside the SQL text.
						context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								MediaStore.Images.Media.DATA + "=\"" + path + "\"", null);
					} catch (Exception e) {
						e.printStackTrace();
						mapPoit("devuser---合成视频删除文件通知媒体库失败");
					}
				}).compose(RxUtil.netUI()).subscribe();
			}
			return isSuccess;
		} else if (file.isDirectory()) {
			return deleteDirectory(path);
		} else {
			return false;
		}
	}

	public static void mapPoit(String... msg) {
		if (msg != null) {
			int length = msg.length;
		}
	}

	/**
	 * 删除单个文件
	 *
	 * @param filePath 被删除文件的完整路径
	 * @return 文件删除成功返回true，否则返回false
	 */

	public static boolean deleteFile(String filePath) {
		File file = new File(filePath);
		if (file.exists() && file.isFile()) {
			return file.delete();
		}
		return false;
	}

	/**
	 * 删除目录（文件夹）以及目录下的文件
	 *
	 * @param filePath 被删除目录的文件路径
	 * @return 目录删除成功返回true，否则返回false
	 */

	public static boolean deleteDirectory(String filePath) {
		//判断文件夹是否以分隔符结尾，不是的话补上
		if (!filePath.endsWith(File.separator)) {
			filePath += File.separator;
		}

		File dirFile = new File(filePath);

		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}

		boolean flag = true;
		File[] files = dirFile.listFiles(); //删除文件夹下的所有文件
		if (null != files) {
			for (File file : files) {
				if (file.isFile()) {
					flag = deleteFile(file.getAbsolutePath());
					if (!flag) {
						break;
					}
				} else if (file.isDirectory()) {
					// Only the skipped names are exempt. Their contents stay untouched.
					if (!"video".equals(file.getName()) && !"resources".equals(file.getName())) {
						flag = deleteDirectory(file.getAbsolutePath());
						if (!flag) {
							break;
						}
					}
				}
			}
		}
		if (!flag) {
			return false;
		}
		// 最后删除空文件夹
		return dirFile.delete();
	}

	/**
	 * The mFolderName parameter hides the static field of the same name. Returns false when the
	 * copy fails; a partly written target is then deleted.
	 */
	public static boolean copy(File file, String mFolderName, String fileName) {
		String filename = mFolderName + "/" + fileName;
		File folder = new File(mFolderName);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		try {
			File tFile = new File(filename);
			// An existing target is never overwritten.
			if (!tFile.exists()) {
				try (InputStream in = new FileInputStream(file);
						FileOutputStream out = new FileOutputStream(filename)) {
					byte[] buff = new byte[7 * 1024];
					int len = 0;
					// The loop ends when read returns -1, or 0, which a blocking file stream does
					// not return.
					while ((len = in.read(buff)) > 0) {
						out.write(buff, 0, len);
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			new File(filename).delete();
			return false;
		}

	}

	/**
	 * Returns the root video folder, not its video subfolder, after creating both. It returns null
	 * when external storage is not mounted. obtainVideoPath builds the same root without the mount
	 * check and without creating anything.
	 */
	public static String obtainVideoUri() {
		String openPath = null;
		if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)))
			return openPath;
		else {
			//外部存储空间的根目录
			String path = Environment.getExternalStorageDirectory() + File.separator + "meishubao1v1";
			String camera = path + File.separator + "video";
			File meishubaoFile = new File(path);
			if (!meishubaoFile.exists()) {
				meishubaoFile.mkdirs();
			}
			File cameraFile = new File(camera);
			if (!cameraFile.exists()) {
				cameraFile.mkdirs();
			}
			return path;
		}
	}

	/**
	 * Copies a raw resource into the file at dir, overwriting it, in 4 KB chunks. Any failure
	 * propagates to the caller.
	 */
	public static void outputFile(String dir, int resourcesId, Context context) throws Exception {
		try (FileOutputStream fos = new FileOutputStream(dir);
				InputStream is = context.getResources().openRawResource(resourcesId)) {
			int len = -1;
			byte[] data = new byte[4096];
			while ((len = is.read(data)) != -1) {
				fos.write(data, 0, len);
			}
			fos.flush();
		}
	}

	/**
	 * Adds a row for the file to the external video media store, stamped with the current time.
	 */
	public void updateVideo(String localUrl, Context context) {
		String mLocalUrl = localUrl;
		File file = new File(mLocalUrl);
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = getVideoContentValues(context, file, System.currentTimeMillis());
		contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

	}

	/**
	 * The one timestamp paramLong fills the taken, modified and added columns. The size is read
	 * from the file now, so the file should be fully written before this is called.
	 */
	public static ContentValues getVideoContentValues(Context paramContext, File paramFile, long paramLong) {
		ContentValues localContentValues = new ContentValues();
		localContentValues.put(MediaStore.Video.Media.TITLE, paramFile.getName());
		localContentValues.put("_display_name", paramFile.getName());
		localContentValues.put("mime_type", "video/3gp");
		localContentValues.put("datetaken", Long.valueOf(paramLong));
		localContentValues.put("date_modified", Long.valueOf(paramLong));
		localContentValues.put("date_added", Long.valueOf(paramLong));
		localContentValues.put("_data", paramFile.getAbsolutePath());
		localContentValues.put("_size", Long.valueOf(paramFile.length()));
		return localContentValues;
	}

	@SuppressWarnings("resource")
	public static String savaFileToSD(String filename, File collectFile, String pathName) throws Exception {
		String filePath = "";
		//如果SD卡不存在或无法使用，则无法把异常信息写入SD卡
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator + pathName;
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			filePath = path + File.separator + filename;
			try (FileOutputStream fos = new FileOutputStream(filePath);
					FileInputStream fis = new FileInputStream(collectFile)) {
				byte[] buffer = new byte[1024];
				int lenght = 0;
				while ((lenght = fis.read(buffer)) != -1) {
					fos.write(buffer, 0, lenght);
				}
			}
			return filePath;
		} else {
			ShowUtils.toast("SD卡不存在或者不可读写");
			return "";
		}
	}

	/**
	 * Writes the whole array in one call. Write errors are rethrown, while errors on close are
	 * only printed, so a returned path can still point to an incompletely flushed file.
	 */
	public static String copyFile(String filename, byte[] data, String pathName) throws IOException {
		String filePath = "";
		FileOutputStream fos = null;
		//如果SD卡不存在或无法使用，则无法把异常信息写入SD卡
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				String path = Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator + pathName;
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				filePath = path + File.separator + filename;
				fos = new FileOutputStream(filePath);
				fos.write(data);
			} catch (IOException e) {
				throw e;
			} finally {
				if (null != fos) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return filePath;
		} else {
			ShowUtils.toast("SD卡不存在或者不可读写");
			return "";
		}
	}

	/**
	 * Prefers the system's external cache folder. When that is null, it builds the same-shaped
	 * path under the storage root and creates it.
	 */
	public static String getCacheDir(Context context) {
		File cacheDir = context.getExternalCacheDir();
		if (cacheDir == null) {
			cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
					"/Android/data/" + context.getPackageName() + "/cache");
			cacheDir.mkdirs();
		}
		return cacheDir.getPath();
	}

	/**
	 * Picks frames from cacheDir/camera for a 150-frame set. Folders with 1–14 entries give "",
	 * and 15–150 entries are used in place. Above 150, frames are sampled evenly into the emptied
	 * videoimg folder.
	 */
	public static String isExistsFile(Context context, String cacheDir) {
		String longCacheDir = cacheDir + File.separator + "camera";
		if (TextUtils.isEmpty(longCacheDir)) {
			return "";
		}
		File cameraFile = new File(longCacheDir);
		File[] files = cameraFile.listFiles();
		if (files == null || files.length == 0) {
			return "";
		}
		int longLen = files.length;
		// An empty or missing camera folder has already returned "", so the lower bound only
		// restates that.
		if (longLen > 0 && longLen < 15) {
			return "";
		} else if (longLen >= 15 && longLen <= 150) {
			return longCacheDir;
		}
		// Sampling step, e.g. 300 files gives del = 2.0, so frames 0, 2, …, 298 are picked. For
		// 151 files, the last pick is round(149 × 151/150) = 150, still a valid index, because 149
		// × n/150 stays at least 0.5 below n whenever n > 150.
		float del = longLen / 150.0f;
		String outPath = cacheDir + File.separator + "videoimg";
		if (!new File(outPath).exists()) {
			new File(outPath).mkdirs();
		}
		// Empties the folder but keeps it, since this overload recurses without deleting the
		// folder itself.
		deleteDir(outPath);
		for (int i = 0; i < 150; i++) {
			int index = Math.round(i * del);
			File f = files[index];
			// Empty or vanished frames are skipped, so the output can have gaps in its numbering.
			if (f.exists() && f.length() > 0) {
				// Three-digit names (000.png … 149.png) sort in frame order. The folder is emptied
				// above, so no frame from an earlier run is kept.
				copy(f, outPath, String.format("%03d.png", i));
			}

		}
		return outPath;

	}

	public static void copyCover(Context context, String path) {
		try {
			outputFile(path, R.raw.video_cover, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the bitmap as JPEG at full quality. The File is returned even when writing failed, so
	 * callers should check that it exists or has length.
	 */
	public static File createNewFile(String path, Bitmap bitmap) {
		File file = new File(path);
		try (FileOutputStream fos = new FileOutputStream(file);
			 BufferedOutputStream bos = new BufferedOutputStream(fos)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;


	}


	/**
	 * True if the folder already existed or was created. False only when mkdirs fails.
	 */
	public static boolean createDirIfNotExists(String path) {

		boolean ret = true;

		File file = new File(path);

		if (!file.exists()) {

			ret = file.mkdirs();

		}

		return ret;

	}


	public static File getAdImageDir(Context applicationContext) {

		return getCacheDir(applicationContext, "ad_temp_dir");

	}


	/**
	 * Removes every file and, recursively, the contents of every subfolder. Subfolders themselves
	 * are kept, as is dirPath, because this overload never deletes a folder.
	 */
	public static void deleteDir(String dirPath) {

		File dir = new File(dirPath);

		if (dir.exists()) {

			String[] fileArray = dir.list();

			for (String f : fileArray) {

				File file = new File(dir, f);

				if (file.isFile()) {

					deleteFile(file.getAbsolutePath());

				} else {

					deleteDir(file.getAbsolutePath());

				}

			}

		}

	}


	/**
	 * Copies the raw resource only once. An existing file of that name is left as is, even if its
	 * content differs.
	 */
	public static void copyRawIfNotExists(String dirPath, Resources resources, int id, String fileName) throws IOException {
		createDirIfNotExists(dirPath);
		String pathName = dirPath + File.separator + fileName;
		File file = new File(pathName);
		if (file.exists()) {
			return;
		}
		// Both streams are opened before the try, so an exception from opening the resource leaves
		// fos unclosed.
		FileOutputStream fos = new FileOutputStream(pathName);
		InputStream ins = resources.openRawResource(id);
		try {
			int len = -1;
			byte[] data = new byte[4096];
			while ((len = ins.read(data)) != -1) {
				fos.write(data, 0, len);
			}
		} catch (IOException e) {
			throw e;
		} finally {
			fos.close();
			if (ins != null) {
				ins.close();
			}
		}
	}

	//创建默认白板图片路径
	public static boolean defaultWbFileIsExist() {
		boolean isExist = false;
		if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)))
			return isExist;
		else {
			//外部存储空间的根目录
			String path = Environment.getExternalStorageDirectory() + File.separator + "meishubao1v1_resources";
			String dirPath = path + File.separator + "img" + File.separator + "wb";
			File meishubaoFile = new File(path);//根目录文件夹
			if (!meishubaoFile.exists()) {
				meishubaoFile.mkdirs();
			}
			File cameraFile = new File(dirPath);//二级目录，存放相关图片文件夹
			if (!cameraFile.exists()) {
				cameraFile.mkdirs();
			}

			//空白图片文件夹
			String wbImgPath = dirPath + File.separator + "default_wb_img.jpg";//白板图片文件路径
			File wbImgFile = new File(wbImgPath);
			if (wbImgFile.exists()) {
				isExist = true;
			}
		}
		return isExist;
	}

	/**
	 * Scales to 300×400 for portrait or 400×300 for landscape, and saves as JPEG over the matching
	 * default whiteboard file.
	 */
	public static void saveBitmapToSd(Bitmap bitmap, boolean isPortrait) {
		//外部存储空间的根目录
		if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)))
			return;
		int width = isPortrait ? 300 : 400;
		int height = isPortrait ? 400 : 300;
		FileOutputStream fos = null;
		Bitmap newBm = null;
		try {
			newBm = BitmapUtil.getSizedBitmap(bitmap, width, height);
			if (newBm != null) {
				String path = Environment.getExternalStorageDirectory() + File.separator + "meishubao1v1_resources";
				String dirPath = path + File.separator + "img" + File.separator + "wb";
				File meishubaoFile = new File(path);//根目录文件夹
				if (!meishubaoFile.exists()) {
					meishubaoFile.mkdirs();
				}
				File cameraFile = new File(dirPath);//二级目录，存放相关图片文件夹
				if (!cameraFile.exists()) {
					cameraFile.mkdirs();
				}

				//空白图片文件夹
				String wbImgPath = dirPath + File.separator + (isPortrait ? "default_wb_img.jpg" : "default_wb_img_land.jpg");//白板图片文件路径
				fos = new FileOutputStream(wbImgPath);
				newBm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
				// Recycles both the scaled copy and the caller's input bitmap, even when saving
				// failed. The caller must not draw or reuse bitmap after this call.
				destoryBitmaps(newBm, bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}


		}
	}

	/**
	 * Skips null and already recycled entries, so the same bitmap may be passed twice.
	 */
	public static void destoryBitmaps(Bitmap... bitmaps) {
		if (bitmaps == null || bitmaps.length <= 0) {
			return;
		}
		for (Bitmap bitmap : bitmaps) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	//获取默认白板图片路径
	public static String obtainDefaultWbImg(boolean isPortrait) {
		String ImgPath = null;
		if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)))
			return ImgPath;
		else {
			//外部存储空间的根目录
			String path = Environment.getExternalStorageDirectory() + File.separator + "meishubao1v1_resources";
			String cameraPath = path + File.separator + "img" + File.separator + "wb";
			//空白图片文件夹
			String wbImgPath = cameraPath + File.separator + (isPortrait ? "default_wb_img.jpg" : "default_wb_img_land.jpg");//白板图片文件路径
			return wbImgPath;
		}
	}

	/**
	 * Path inside the whiteboard image folder. Nothing is created here.
	 */
	public static String obtainRedioPath() {
		String ImgPath = null;
		if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)))
			return ImgPath;
		else {
			//外部存储空间的根目录
			String path = Environment.getExternalStorageDirectory() + File.separator + "meishubao1v1_resources";
			String cameraPath = path + File.separator + "img" + File.separator + "wb";
			String wbImgPath = cameraPath + File.separator + "test.acc";
			return wbImgPath;
		}
	}


	/**
	 * Subfolder of the app cache folder from getCacheDir(Context), created on demand.
	 */
	public static File getCacheDir(Context applicationContext, String uniqueName) {

		File cacheDir = new File(getCacheDir(applicationContext));

		File dir = new File(cacheDir, uniqueName);

		if (!dir.exists()) {

			dir.mkdirs();

		}

		return dir;

	}


	public static File getImageCacheDir(Context context) {

		return getCacheDir(context, "upload_temp_dir");

	}


	/**
	 * Same folder as getLoadedFrameCacheDir, and wiped on every call, so files left there by
	 * either caller are lost.
	 */
	public static File getTempDir() {

		File tempDir = getImageCacheDir(BaseApp.getApplication());

		preparePath(tempDir);

		return tempDir;

	}

	/**
	 * The folder is deleted together with its contents and then recreated, so callers always get
	 * an empty folder. Errors are printed and not thrown.
	 */
	public static void preparePath(File path) {

		if (path == null) {

			return;

		}

		try {

			if (path.exists()) {

				deleteDir(path, true);

			}

			path.mkdirs();

		} catch (Exception e) {

			e.printStackTrace();

		}

	}


	/**
	 * Deletes only a plain file. Folders and missing files are ignored.
	 */
	public static void deleteFile(File file) {

		if (file == null) {

			return;

		}

		if (file.exists()) {

			if (file.isFile()) {

				file.delete();

			}

		}

	}


	public static void deleteDir(String dirPath, boolean deleteSelf) {

		deleteDir(new File(dirPath), deleteSelf);

	}


	/**
	 * Exceptions, including a null listFiles result, are silently dropped, so deletion may stop
	 * partway without notice.
	 */
	public static void deleteDir(File dir, boolean deleteSelf) {

		if (dir == null) {

			return;

		}

		if (dir.exists() && dir.isDirectory()) {

			try {

				File[] files = dir.listFiles();

				for (File f : files) {

					if (f.isFile()) {

						f.delete();

					} else {

						if (f.isDirectory()) {

							deleteDir(f, true);

						}

					}

				}

				// deleteSelf only decides whether dir itself is removed. Subdirectories are always
				// removed.
				if (deleteSelf) {

					dir.delete();

				}

			} catch (Exception e) {

			}

		}

	}


	/**
	 * Replaces the file with an empty one. The parent folder must already exist, or createNewFile
	 * fails and the error is only printed.
	 */
	public static void prepareFile(File file) {

		try {

			if (file != null) {

				if (file.exists()) {

					file.delete();

				}

				file.createNewFile();

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}


	/**
	 * Builds the File only. Neither it nor its content is created.
	 */
	public static File getStorageCacheFile(Context context, String name) {

		String path = getStorageCacheDir(context);

		File targetFile = new File(path + File.separator + name);

		return targetFile;

	}


	/**
	 * getExternalStorageBaseDir is only reached after the mount check here, so its null result
	 * does not occur on this path.
	 */
	public static String getStorageCacheDir(Context context) {

		if (hasExternalStorage()) {

			String extPath = getExternalStorageBaseDir(context) + "/cache";

			mkdirs(extPath);

			return extPath;

		}

		return context.getCacheDir().getAbsolutePath();

	}


	private static boolean hasExternalStorage() {

		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

	}


	/**
	 * Returns null when storage is not mounted. Otherwise it creates and returns
	 * Android/data/<package> under the storage root.
	 */
	private static String getExternalStorageBaseDir(Context context) {


		String root = "/Android/data/" + context.getPackageName();
		String path = null;
		if (hasExternalStorage()) {

			path = Environment.getExternalStorageDirectory().getAbsolutePath() + root;
			mkdirs(path);

		}
		return path;

	}


	private static void mkdirs(String path) {

		File dir = new File(path);

		if (!dir.exists()) {

			dir.mkdirs();

		}

	}

	/**
	 * 获取视频存储路径
	 */
	public static String obtainVideoPath() {
		return Environment.getExternalStorageDirectory() + File.separator + "meishubao1v1";
	}

	public static File getVideoFile(String fileName) {
		return new File(obtainVideoPath() + File.separator + fileName);
	}

	public static String getFolderName() {
		return mFolderName;
	}

	/**
	 * Starts two downloads into mFolderName and emits one concatenated status once both sides have
	 * emitted. Each side emits only from complete(), or at once with "" when its URL is empty. If
	 * a download never calls complete(), the zip never emits.
	 */
	public static Observable downFile(String resourseZip, String layoutZip) {
		android.util.Log.e("TAG", "layoutUrl：" + resourseZip + " imKeyUrl：" + layoutZip);
		Observable<String> layoutObservable = Observable.create(emitter -> {
			if (!TextUtils.isEmpty(resourseZip)) {

				RequestImpl.getInstance().downloadFile(resourseZip, mFolderName + resetFileName(resourseZip), new IRequest.DownloadCallback<String>() {
					@Override
					public void start(Disposable disposable) {

					}

					@Override
					public void success(String s) {

					}

					@Override
					public void failed(String error, String msg) {

					}

					@Override
					public void complete() {
						emitter.onNext("layoutUrl file download done");
					}

					@Override
					public void onProgress(long progress, long total) {

					}
				});
			} else {
				emitter.onNext("");
			}

		});
		Observable<String> imkObservable = Observable.create(emitter -> {
			if (!TextUtils.isEmpty(layoutZip)) {
				RequestImpl.getInstance().downloadFile(layoutZip, mFolderName + resetFileName(layoutZip), new IRequest.DownloadCallback<String>() {
					@Override
					public void start(Disposable disposable) {

					}

					@Override
					public void success(String s) {

					}

					@Override
					public void failed(String error, String msg) {

					}

					@Override
					public void complete() {
						emitter.onNext("imkurl file download done");
					}

					@Override
					public void onProgress(long progress, long total) {

					}
				});
			} else {
				emitter.onNext("");
			}
		});
		// zip pairs the first value from each source, so the result order is resourseZip's status,
		// then layoutZip's.
		return Observable.zip(layoutObservable, imkObservable, (status1, status2) -> status1.toString() + status2.toString())
				.doOnError(throwable -> Log.e("TAG", "文件下载错误"))
				.observeOn(AndroidSchedulers.mainThread());

	}

	public static String resetFileName(String s) {
		return s.substring(s.lastIndexOf("/")).replace("/", "");
	}

	/**
	 * Only the base name of the argument is used, so a full download URL maps to the file that
	 * downFile saved for it.
	 */
	public static String readFileBySDCard2(String fileName) {
		StringBuilder sb = new StringBuilder();
		sb.append("[");

		File file = null;
		try {
			String pathName = mFolderName + resetFileName(fileName); //文件路径
			file = new File(pathName);
			// A missing file throws here, before the inner try, so the builder still holds only
			// "[".
			InputStreamReader isr = new InputStreamReader(new FileInputStream(file));
			BufferedReader br = null;
			try {
				br = new BufferedReader(isr);
				String lr = null;
				while ((lr = br.readLine()) != null) {
					if (lr.length() == 0)
						continue;
					sb.append(lr);
					sb.append(",");
				}
				// Drops the trailing comma. With no non-empty lines it gives "[]". A missing file
				// returns "[".
				if (sb.charAt(sb.length() - 1) == ',') {
					sb = new StringBuilder(sb.substring(0, sb.length() - 1));
				}
				sb.append("]");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (isr != null) {
					try {
						isr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}


	public static String getSdcardPath() {
		String path = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在

			path = Environment.getExternalStorageDirectory().getAbsolutePath();// 获取跟目录

		}
		return path;
	}


	/**
	 * Uses mkdir, which creates one level only. If the subfolder cannot be made, the parent cache
	 * folder is returned instead.
	 */
	public static File getIndividualCacheDirectory(Context context, String cacheDir) {

		File appCacheDir = getCacheDirectory(context);

		File individualDir = new File(appCacheDir, cacheDir);

		if (individualDir.exists() || individualDir.mkdir()) {

			appCacheDir = individualDir;

		}

		return appCacheDir;

	}

	private static File getExternalCacheDir(Context context) {
		File dataDir = new File(new File(
				Environment.getExternalStorageDirectory(), "Android"), "data");
		File appCacheDir = new File(new File(dataDir, context.getPackageName()),
				"cache");
		if (!appCacheDir.exists()) {
			if (!appCacheDir.mkdirs()) {
				return null;
			}
			try {
				// The marker file asks the media scanner to skip this folder. It is written only
				// when the folder is first created, and its failure is ignored.
				new File(appCacheDir, ".nomedia").createNewFile();
			} catch (IOException e) {
			}
		}
		return appCacheDir;
	}

	private static boolean hasExternalStoragePermission(Context context) {
		int perm = context
				.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
		return perm == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Same as the JPEG overload, but with a caller-chosen format at quality 100.
	 */
	public static File createNewFile(String path, Bitmap bitmap, Bitmap.CompressFormat format) {
		File file = new File(path);
		try (FileOutputStream fos = new FileOutputStream(file);
			 BufferedOutputStream bos = new BufferedOutputStream(fos)) {
			bitmap.compress(format, 100, bos);
			bos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Like defaultWbFileIsExist, it creates the folders as a side effect, but it checks any file
	 * name in that folder.
	 */
	public static boolean defaultWbFileIsExistInSd(String fileName) {
		boolean isExist = false;
		if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)))
			return isExist;
		else {
			//外部存储空间的根目录
			String path = Environment.getExternalStorageDirectory() + File.separator + "meishubao1v1_resources";
			String dirPath = path + File.separator + "img" + File.separator + "wb";
			File meishubaoFile = new File(path);//根目录文件夹
			if (!meishubaoFile.exists()) {
				meishubaoFile.mkdirs();
			}
			File cameraFile = new File(dirPath);//二级目录，存放相关图片文件夹
			if (!cameraFile.exists()) {
				cameraFile.mkdirs();
			}

			//空白图片文件夹
			String wbImgPath = dirPath + File.separator + fileName;//白板图片文件路径
			File wbImgFile = new File(wbImgPath);
			if (wbImgFile.exists()) {
				isExist = true;
			}
		}
		return isExist;
	}

	/**
	 * Wipes the same upload_temp_dir as getTempDir() and getWorkFrameTempDir.
	 */
	public static File getTempDir(Context context) {

		File tempDir = getImageCacheDir(context.getApplicationContext());

		preparePath(tempDir);

		return tempDir;

	}

	public static File getWorkFrameTempDir(Context context) {

		File tempDir = getLoadedFrameCacheDir(context.getApplicationContext());

		preparePath(tempDir);

		return tempDir;

	}


	public static File getLoadedFrameCacheDir(Context context) {

		return getCacheDir(context, "upload_temp_dir");

	}


	/**
	 * Wipes the folder only when bool is true. Otherwise it returns it with its existing files.
	 */
	public static File getGuidePhotoDir(Context context, boolean bool) {

		File tempDir = getCacheDir(context.getApplicationContext(), "guide_photo_dir");

		if (bool) {

			preparePath(tempDir);

		}

		return tempDir;

	}

	/**
	 * Returns the emptied folder. getWorkCombineTempDirNew returns the same folder with its
	 * contents kept.
	 */
	public static File getWorkCombineTempDir(Context context) {

		File tempDir = getWorkCombineCacheDir(context.getApplicationContext());

		preparePath(tempDir);

		return tempDir;

	}

	public static File getWorkCombineTempDirNew(Context context) {

		File tempDir = getWorkCombineCacheDir(context.getApplicationContext());

		return tempDir;

	}


	public static File getWorkCombineCacheDir(Context context) {

		return getCacheDir(context, "work_combine_temp_dir");

	}


	public static File getClsrmCourseCacheDir(Context context) {

		return getCacheDir(context, "clsrm_course_temp_dir");

	}

	public static void downloadFile(String url, String path) {
		Request request = new Request.Builder().url(url).build();
		OkHttpClient client = new OkHttpClient();
		int len;
		byte[] buf = new byte[1024];
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			Response response = client.newCall(request).execute();
			// A non-successful response returns without creating the file. IOExceptions are
			// swallowed, and a partly written file is deleted. execute() blocks, so this must not
			// run on the Android main thread.
			if (!response.isSuccessful()) {
				response.close();
				return;
			}
			is = response.body().byteStream();
			fos = new FileOutputStream(path);

			// Copies the body in 1 KB chunks. The explicit closes are repeated in finally, where a
			// second close is harmless and any error there is ignored.
			while ((len = is.read(buf, 0, 1024)) != -1) {
				fos.write(buf, 0, len);
			}
			is.close();
			fos.flush();
			fos.close();
		} catch (IOException e) {
			if (fos != null) {
				new File(path).delete();
			}
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Divides by 1000 twice, giving decimal megabytes, e.g. 4096-byte blocks × 1,000,000 blocks =
	 * 4,096,000,000 bytes gives 4096.
	 */
	public static long formatSpace2M(long size) {
		return size / 1000 / 1000;
	}

	/**
	 * Measures the internal data partition, not external storage.
	 */
	public static long getTotalDisk() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSizeLong();
		long blockCount = stat.getBlockCountLong();
		return formatSpace2M(blockSize * blockCount);
	}

	public static long getFreeDisk() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSizeLong();
		// Available blocks are those usable by the app, which can be fewer than the free blocks.
		long availableBlocks = stat.getAvailableBlocksLong();
		return formatSpace2M(blockSize * availableBlocks);
	}

	//根据全路径获取文件名称
	public static String getFileName(String src) {
		return getFileName(src, false);
	}

	//根据全路径获取文件名称
	public static String getFileName(String src, boolean withSuffix) {
		int index = src.lastIndexOf("/");
		LoggerUtil.d("fmtag", " FileManager getFileName src = " + src + " index = " + index + " withSuffix" + withSuffix + " src.length = " + src.length());
		if ((index + 1) < src.length()) {
			int lastPointIndex = src.lastIndexOf(".");
			LoggerUtil.d("fmtag", " FileManager getFileName lastPointIndex = " + lastPointIndex);
			if (lastPointIndex < src.length() && lastPointIndex > index && !withSuffix) {
				return src.substring(index + 1, lastPointIndex);
			} else {
				return src.substring(index + 1);
			}
		}

		return "course" + System.currentTimeMillis();
	}
}
