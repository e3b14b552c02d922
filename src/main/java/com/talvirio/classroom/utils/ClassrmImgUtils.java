/*
 * Gathers static image helpers: resolving a content Uri to a file path, reading image bounds and
 * EXIF orientation, downscaling and JPEG-recompressing images toward a target byte size, copying,
 * deleting and media-scanning files, and sizing an ImageView to a loaded drawable. The main path
 * is the five-argument compressImage. It reads bounds without decoding pixels, fits them into a
 * bounding box, picks an inSampleSize via calculateInSampleSize and draws the sampled bitmap onto
 * a target-size canvas. It then rotates by EXIF and lowers JPEG quality until approachTo reports
 * the byte count is within 15% of the target. isCompressImage applies the same 4096 px and 20*1024
 * limits as the two-argument compressImage, so callers can skip that work for small files. The
 * only shared state is the public static fields, and both the Bitmap overload of compressImage and
 * rotaingImageView may recycle the bitmap passed in, so callers must not reuse it afterwards.
 */
package com.talvirio.classroom.utils;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welravel.base.utils.DensityUtil;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.imageloader.base.callback.LoadCallBack;
import com.talvirio.utils.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理，包括缩放、压缩、旋转、拷贝等
 */

public class ClassrmImgUtils {

	/**
	 * Subdirectory appended to the cache root by getSDPath; the leading slash lets it be
	 * concatenated straight after the root path.
	 */
	public static String imagedir = "/msbone";
	public static int sk = 150;// 缩略图大小
	public static int xk = 400;// 预览图大小

	/*
	 * 获取图片缓存目录路径，目录不存在时创建
	 */
	public static String getSDPath(Context mContext) {
		// A null context gives null rather than falling back to the external storage root.
		if (mContext == null) {
			return null;
		}
		// getExternalCacheDir can return null when shared storage is unavailable; in that case a
		// fixed directory under the external storage root is built and created instead.
		File f = mContext.getExternalCacheDir();
		if (f == null) {
			f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + "com.talvirio" + ".onetoone/");
			f.mkdirs();
		}
		if (f != null) {
			// File.toString is used in the concatenation, so a root of "/x/cache" gives
			// "/x/cache/msbone"; mkdirs also creates any missing parents.
			File fs = new File(f + imagedir);
			if (!fs.exists()) {
				fs.mkdirs();
			}
		}
		if (f == null) {
			return null;
		}
		// The result ends with "/", so callers append a bare file name, e.g. "/x/cache/msbone/" +
		// "a.jpg".
		return f.toString() + imagedir + "/";

	}

	/**
	 * 将bitmap缩放 根据 最大值的来缩放
	 * 
	 * @param bitmap
	 * @param srcPath
	 * @param bitMaxWidth
	 * @param bitMaxHeight
	 * @param thumbSize
	 * @return
	 */
	public static Object[] getimage(Bitmap bitmap, String srcPath, int bitMaxWidth, int bitMaxHeight, int thumbSize) {

		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		// A supplied Bitmap only provides the dimensions; the pixels are still decoded from
		// srcPath below, so srcPath must be readable in both cases.
		if (bitmap == null) {
			BitmapFactory.decodeFile(srcPath, newOpts);
		} else {
			newOpts.outWidth = bitmap.getWidth();
			newOpts.outHeight = bitmap.getHeight();
		}
		newOpts.inJustDecodeBounds = false;
		int srcWidth = newOpts.outWidth;// 读出来的bmp宽度
		int srcHeight = newOpts.outHeight;// 读出来的bmp高度
		// Worked case: a 3000x2000 landscape with bitMaxWidth 1000 gives be = 3, while 1500x1000
		// truncates to 1. A square image matches neither branch and keeps be at 1.
		int be = 1;// be=1表示不缩放
		/** 边长大于给定的缩放边长才需要缩放 **/
		if (srcWidth > srcHeight && srcWidth > bitMaxWidth) {
			be = (int) (newOpts.outWidth / ((float) bitMaxWidth));
		} else if (srcWidth < srcHeight && srcHeight > bitMaxHeight) {
			be = (int) (newOpts.outHeight / ((float) bitMaxHeight));
		}
		// 设置缩放比例，这个数字越大，图片被压缩的越小
		newOpts.inSampleSize = be <= 0 ? 1 : be;
		// 重新读入图片，保存到options中去
		Bitmap sbitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 得到新的图片

		if (sbitmap == null) {// 如果失败 返回null
			return null;
		}
		// Returns a two-element array holding the recompressed Bitmap and the Integer quality
		// value; thumbSize is a kilobyte limit there.
		Object[] image = compressImage(sbitmap, thumbSize);
		return image;
	}

	/**
	 * 图片压缩策略
	 * 
	 * @param image
	 * @param maxSize
	 * @return
	 */
	private static Object[] compressImage(Bitmap image, int maxSize) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int compressRatio = 100;
		Bitmap bitmap = null;
		image.compress(Bitmap.CompressFormat.JPEG, compressRatio, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		// Integer division means the loop keeps going while the size is at least (maxSize + 1) *
		// 1024 bytes; with maxSize 150 that is 154,624 bytes. Its first pass re-encodes at quality
		// 100. Each later pass is 10 lower, so the lowest quality tried is 10, after which the
		// ratio reaches 0 and the loop breaks. The ratio returned is the value after the last
		// decrement.
		while (baos.toByteArray().length / 1024 > maxSize) { // 循环判断如果压缩后图片是否大于maxSize(kb),大于继续压缩
			baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
			image.compress(Bitmap.CompressFormat.JPEG, compressRatio, baos);// 将压缩后的图片保存到baos中
			compressRatio = compressRatio - 10;// 图片质量每次减少10
			if (compressRatio < 10) {// 如果图片质量小于10，跳出循环
				break;
			}
		}
		// The input bitmap is recycled here, so it is unusable after this call; the returned
		// Bitmap is a fresh decode of the kept JPEG bytes.
		if (image != null && !image.isRecycled()) {
			image.recycle();
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		// decodeStream yields null when the bytes cannot be decoded, and that null is then
		// returned in the first array slot.
		bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		Log.i("jindan", "getimage===" + bitmap);
		return new Object[] { bitmap, compressRatio };
	}

	/**
	 * 保存图片到sd卡
	 * 
	 * @param bitmap
	 * @param filename
	 * @param quality
	 */
	public static void dumpBitmap(Bitmap bitmap, String filename, int quality) {
		// A null bitmap writes nothing and creates no file.
		if (bitmap != null) {
			FileOutputStream fos = null;
			try {

				// FileOutputStream creates or truncates the file. A missing parent directory
				// throws FileNotFoundException, which is logged below without telling the caller.
				fos = new FileOutputStream(filename);

				// Output is always JPEG whatever the file name's extension; quality follows
				// Bitmap.compress, 0 to 100.
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);

			} catch (IOException e) {
				Log.i("jidnan", e.getMessage() + "===" + filename);
				ClassroomApp.logger.error(ClassrmImgUtils.class.getName(), e);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						ClassroomApp.logger.error(ClassrmImgUtils.class.getName(), e);
					}
				}
			}
		}
	}

	/**
	 * Try to return the absolute file path from the given Uri
	 * @param context
	 * @param uri
	 * @return the file path or null
	 */
	public static String getRealPathFromUri(final Context context, final Uri uri) {

		// Document Uris exist only from KitKat (API 19); older devices have plain content and file
		// Uris, so they go directly to a _data query.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return getRealPathFromUriAboveApi19(context, uri);
		} else {
			return getRealPathFromUriBelowAPI19(context, uri);
		}

	}

	/**
	 * 低于API19的获取方法
	 * @param context
	 * @param uri
	 * @return
	 */
	private static String getRealPathFromUriBelowAPI19(Context context, Uri uri) {
		// Every Uri is sent to the content query here; file Uris are not read with getPath on this
		// branch.
		return getDataColumn(context, uri, null, null);
	}

	/**
	 * 高于API19之后获取方法
	 * @param context
	 * @param uri
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static String getRealPathFromUriAboveApi19(Context context, Uri uri) {
		String filePath = null;
		// Handled kinds are media and downloads documents, generic content Uris and file Uris; any
		// other Uri, including documents from other providers, leaves filePath null.
		if (DocumentsContract.isDocumentUri(context, uri)) {
			// MediaProvider
			if (isMediaDocument(uri)) {
				final String docId = DocumentsContract.getDocumentId(uri);
				// Media document ids have the form "type:rowId", so split[1] is the row id used in
				// the _ID selection against the external images table.
				final String[] split = docId.split(":");

				String selection = MediaStore.Images.Media._ID + "=?";
				String[] selectionArgs = new String[] { split[1] };
				filePath = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
			}
			// DownloadsProvider
			else if (isDownloadsDocument(uri)) {

				final String id = DocumentsContract.getDocumentId(uri);
				// The document id must parse as a long. Other ids leave the path null.
				try {
					final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

					filePath = getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					ClassroomApp.logger.error(ClassrmImgUtils.class.getName(), e);
				}
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			// A non-document content Uri is asked for its own _data column.
			filePath = getDataColumn(context, uri, null, null);
		} else if ("file".equals(uri.getScheme())) {
			filePath = uri.getPath();
		}
		return filePath;
	}

	/**
	 * @param uri The Uri to check.
	 * @return Whether the Uri authority is MediaProvider.
	 */
	private static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	/**
	 * @param uri The Uri to check.
	 * @return Whether the Uri authority is DownloadsProvider.
	 */
	private static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	/**
	 * Get the value of the data column for this Uri. This is useful for
	 * MediaStore Uris, and other file-based ContentProviders.
	 *
	 * @param context The context.
	 * @param uri The Uri to query.
	 * @param selection (Optional) Filter used in the query.
	 * @param selectionArgs (Optional) Selection arguments used in the query.
	 * @return The value of the _data column, which is typically a file path.
	 */
	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = { column };

		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			// A null cursor or one with no rows falls through to return null.
			if (cursor != null && cursor.moveToFirst()) {
				// Throws IllegalArgumentException when the provider has no _data column; the catch
				// below logs it, and the method returns null.
				final int column_index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(column_index);
			}
		} catch (Exception e) {
			ClassroomApp.logger.error(ClassrmImgUtils.class.getName(), e);
		} finally {
			// The finally block closes the cursor even when the value is returned from inside the
			// try.
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * 获取图片的宽高信息
	 * 
	 * @param file
	 * @return
	 */
	public static int[] getImageWidthHeight(String file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds only the header is read: decodeFile returns null and fills
		// outWidth and outHeight.
		BitmapFactory.decodeFile(file, options);
		int width = options.outWidth;
		int height = options.outHeight;
		// When the file is missing or not a decodable image, BitmapFactory leaves both values at
		// -1.
		int wh[] = { width, height };
		return wh;
	}

	/**
	 * 获取图片角度
	 * 
	 * @param path
	 * @return
	 */
	public static int getExifOrientation(String path) {
		ExifInterface exif = null;
		try {
			// An IOException is logged and exif stays null, so the method falls through to 0.
			exif = new ExifInterface(path);
		} catch (IOException ex) {
			ex.printStackTrace();
			ClassroomApp.logger.error(ClassrmImgUtils.class.getName(), ex);
		}
		if (exif != null) {
			// The -1 default marks a missing tag; flip and transpose values also reach the final
			// return 0, exactly like normal orientation.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				// We only recognize a subset of orientation tag values.
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;

				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;

				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				}

			}
		}
		return 0;
	}

	/**
	 * 图片转化
	 * 
	 * @param angle
	 * @param bitmap
	 * @return
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// postRotate takes degrees, and createBitmap sizes the output to the rotated bounds, so
		// rotating a 400x300 bitmap by 90 gives 300x400.
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// Callers must pass a non-null bitmap, since its size is read above. createBitmap can hand
		// back the same instance for an identity matrix such as angle 0, so recycling only a
		// different instance keeps the returned bitmap valid.
		if (bitmap != null && !bitmap.isRecycled() && resizedBitmap != bitmap) {
			bitmap.recycle();
		}
		return resizedBitmap;
	}

	/**
	 * 图片是否需要压缩
	 * 
	 * @param path
	 * @return
	 */
	public static boolean isCompressImage(String path) {
		File tempFile = null;
		Bitmap bitmap = null;
		try {
			tempFile = new File(path);
			if (tempFile.exists() && tempFile.length() >= 0) {

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;// 设置成了true,不占用内存，只获取bitmap宽高
				// Only bounds are decoded, so decodeFile returns null here and the finally block
				// has nothing to recycle.
				bitmap = BitmapFactory.decodeFile(path, options);
				int realWidth = options.outWidth;
				int realHeight = options.outHeight;
				int standardSize = 4096;
				int standardSize2 = 20;
				// Either side above 4096 px answers true.
				if (realWidth > standardSize || realHeight > standardSize) {
					return true;
				}
				// With compareTo 20 * 1024 the lower bound in approachTo is 17,825,792 bytes, so a
				// 18 MB file answers true, while a 10 MB file within 4096 px answers false.
				if (approachTo(standardSize2 * 1024, tempFile.length()) >= 0) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ClassroomApp.logger.error(ClassrmImgUtils.class.getName(), e);
			// Any exception answers true, sending callers down the compression path.
			return true;
		}finally{
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		// A missing file also answers false.
		return false;
	}

	/**
	 * 图片压缩
	 * 
	 * @param srcPath 需要压缩的图片文件路径
	 * @param desPath 压缩后生成的文件路径（不含扩展名）
	 * @return 压缩后文件路径
	 */
	public static String compressImage(String srcPath, String desPath) {
		// The size argument is in kilobytes and approachTo multiplies it by 1024, so the accepted
		// band here is about 17.8 to 24.1 million bytes inside a 4096x4096 box.
		return compressImage(srcPath, 20 * 1024, 4096, 4096, desPath);
	}

	/**
	 * Returns desPath with ".jpg" once encoding reaches the write step. If the target bitmap
	 * cannot be allocated it returns desPath without the extension. Write errors are only logged,
	 * and the extended path is still returned.
	 */
	public static String compressImage(String srcPath, int standardSize, int standardWidth, int standardHeight, String desPath) {
		Log.i("lhq", "↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓   开始压缩图片   ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓");
		File tempFile = new File(srcPath);
		tempFile.exists();
		tempFile.length();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;// 设置成了true,不占用内存，只获取bitmap宽高
		// Fills options.outWidth and outHeight, which the ratio below, calculateInSampleSize and
		// the scale factors all read.
		BitmapFactory.decodeFile(srcPath, options);
		int realHeight = options.outHeight;
		int realWidth = options.outWidth;
		Log.i("lhq", "原始图片的大小:width = " + realWidth + ",height = " + realHeight);
		float standardRatio = (float) standardWidth / standardHeight;
		float realRatio = (float) realWidth / realHeight;
		// 获取不到原始图片的宽高时，尝试从Exif中读取
		if (realHeight == -1 || realWidth == -1) {
			try {
				ExifInterface exif = new ExifInterface(srcPath);
				realHeight = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 1);
				realWidth = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 1);
				// EXIF sizes default to 1 when the tags are missing, keeping the ratio division
				// finite. They are copied into options so that later steps see them too.
				options.outWidth = realWidth;
				options.outHeight = realHeight;
				realRatio = (float) realWidth / realHeight;
				Log.i("lhq", "使用Exif获取尺寸 :width = " + realWidth + ",height = " + realHeight);
			} catch (IOException e) {
				e.printStackTrace();
				Log.i("lhq", "compressImage: / 想要的最大图片比例 " + e.getMessage());
				ClassroomApp.logger.error("compressImage: / 想要的最大图片比例 ", e);
			}
		}

		int desWidth = standardWidth;
		int desHeight = standardHeight;
		// Fits the image into the box keeping its aspect ratio: 6000x3000 has ratio 2.0 > 1.0,
		// giving 4096x2048, and 3000x6000 gives 2048x4096. An oversized image whose ratio equals
		// the box's takes the box size. Images already inside the box keep their own size.
		if (realHeight > standardHeight || realWidth > standardWidth) {
			if (realRatio < standardRatio) {
				desWidth = (int) ((standardHeight / (float) realHeight) * realWidth);
				desHeight = standardHeight;
			} else if (realRatio > standardRatio) {
				desHeight = (int) ((standardWidth / (float) realWidth) * realHeight);
				desWidth = standardWidth;
			}
		} else {
			desWidth = realWidth;
			desHeight = realHeight;
		}

		// For 6000x3000 into 4096x2048, both rounded ratios are 1, but 18,000,000 pixels exceed
		// 4096 * 2048 * 2 = 16,777,216, so the value becomes 2.
		options.inSampleSize = calculateInSampleSize(options, desWidth, desHeight);// 声明配置
		options.inJustDecodeBounds = false;
		options.inDither = false;
		// Gives the decoder a 16 KB scratch buffer.
		options.inTempStorage = new byte[16 * 1024];
		FileOutputStream fos = null;
		Bitmap tempBitmap = null;
		try {
			// An OutOfMemoryError is logged and tempBitmap stays null; drawing is then skipped,
			// and the empty target bitmap is still encoded and written.
			tempBitmap = BitmapFactory.decodeFile(srcPath, options);
			Log.i("lhq", "压缩图片 - 从图片文件中提取Bitmap完成, inSampleSize = " + options.inSampleSize);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Log.i("lhq", "compressImage: 根据计算的 inSampleSize 的值从图片文件中提取Bitmap " + e.getMessage());
			ClassroomApp.logger.error(ClassrmImgUtils.class.getName(), e);
		}
		Bitmap desBitmap = null;
		try {
			// ARGB_8888 uses 4 bytes per pixel, so 4096x2048 needs 32 MiB. When bounds and EXIF
			// both fail, the sizes stay -1 and fall into the else branch above. createBitmap then
			// throws IllegalArgumentException, and the method returns early.
			desBitmap = Bitmap.createBitmap(desWidth, desHeight, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Log.i("lhq", "compressImage: 根据实际需要的图片尺寸创建新Bitmap " + e.getMessage());
			ClassroomApp.logger.error(ClassrmImgUtils.class.getName(), e);
			return desPath;
		} catch (IllegalArgumentException e) {
			ClassroomApp.logger.error(ClassrmImgUtils.class.getName(), e);
			return desPath;
		}
		// Scale factors are taken against the full-resolution bounds in options, and the canvas
		// matrix applies them about the centre of the target bitmap.
		float ratioX = desWidth / (float) options.outWidth;
		float ratioY = desHeight / (float) options.outHeight;
		float pivotX = desWidth / 2f;
		float pivotY = desHeight / 2f;

		Matrix scaledMatrix = new Matrix();
		scaledMatrix.setScale(ratioX, ratioY, pivotX, pivotY);
		Canvas desCanvas = new Canvas(desBitmap);
		desCanvas.setMatrix(scaledMatrix);
		Log.e("lhq", "compressImage: 将从图片文件中提取的Bitmap画到新创建的Bitmap中 ");
		if (tempBitmap != null && !tempBitmap.isRecycled()) {
			// The decoded bitmap is positioned so its centre sits on the pivot before the canvas
			// matrix is applied.
			desCanvas.drawBitmap(tempBitmap, pivotX - tempBitmap.getWidth() / 2, pivotY - tempBitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
		}
		/// 解析图片的Exif旋转信息,用于摆正图片
		try {
			ExifInterface exif = new ExifInterface(srcPath);
			// A missing tag reads as ORIENTATION_UNDEFINED, which leaves matrix1 as identity.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			Matrix matrix1 = new Matrix();
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix1.postRotate(90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix1.postRotate(180);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix1.postRotate(270);
				break;
			}

			// For 90 and 270 the width and height swap, e.g. 4096x2048 becomes 2048x4096. The
			// surrounding catch takes any Throwable, so a failure leaves the unrotated bitmap in
			// use.
			desBitmap = Bitmap.createBitmap(desBitmap, 0, 0, desBitmap.getWidth(), desBitmap.getHeight(), matrix1, true);
			Log.e("lhq", "compressImage: 解析图片的Exif旋转信息,用于摆正图片 ");
		} catch (Throwable e) {
			e.printStackTrace();
			Log.i("lhq", "compressImage: 解析图片的Exif旋转信息,用于摆正图 异常 " + e.getMessage());
			ClassroomApp.logger.error(ClassrmImgUtils.class.getName(), e);
		}
		ByteArrayOutputStream baos = null;
		try {
			// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
			baos = new ByteArrayOutputStream();
			// This first full-quality encode supplies the size the loop tests.
			boolean compressRes = desBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			int compressRatio = 100;
			Log.e("lhq", "compressImage: 循环判断压缩后图片是否符合规定大小 maxSize = " + standardSize + " baos.toByteArray().length = " + baos.toByteArray().length + " compressRes = " + compressRes);
			// The loop ends as soon as the encoded size is no more than 115% of standardSize, or
			// after quality 1 has been tried. Its first pass encodes at quality 100 again, then
			// lowers the quality by 3 per pass.
			while (compressRatio >= 0 && approachTo(standardSize, baos.toByteArray().length) > 0) {
				baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
				compressRes = desBitmap.compress(Bitmap.CompressFormat.JPEG, compressRatio, baos);
				compressRatio = compressRatio - 3;
				Log.e("lhq", "compressImage: while (approachTo compressRes = " + compressRes + " compressRatio = " + compressRatio);
			}
			// After the loop the ratio sits 3 below the last quality actually used, and adding 3
			// recovers it. If the loop encoded at 100, 97 and 94, the value goes from 91 back to
			// 94. If the loop never ran, the value stays 100.
			if (compressRatio != 100) {
				compressRatio += 3;
			}
			// 压缩过头处理
			if (compressRatio != 100 && approachTo(standardSize, baos.toByteArray().length) < 0) {
				baos.reset();
				compressRes = desBitmap.compress(Bitmap.CompressFormat.JPEG, compressRatio + 1, baos);
				Log.e("lhq", "compressImage: 压缩过头处理 compressRes = " + compressRes + " compressRatio = " + (compressRatio + 1));
			}
			// 创建存储压缩后图片的文件
			desPath = desPath + ".jpg";
			Log.i("lhq", "compressImage:压缩后文件重新写入 baos length " + baos.toByteArray().length + " baos.size = " + baos.size() + " filePath = " + desPath);
			// Throws FileNotFoundException when the parent directory is missing; the catch logs
			// it, and the path is still returned.
			fos = new FileOutputStream(desPath);
			fos.write(baos.toByteArray());
			baos.flush();
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.i("lhq", "compressImage: 最后两个 异常 FileNotFoundException " + e.getMessage());
			ClassroomApp.logger.error(ClassrmImgUtils.class.getName(), e);
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("lhq", "compressImage: 最后两个 异常 IOException " + e.getMessage());
			ClassroomApp.logger.error(ClassrmImgUtils.class.getName(), e);
		} finally {
			Log.i("lhq", "compressImage: finally");
			try {
				if (fos != null) {
					Log.i("lhq", "compressImage: finally out");
					fos.flush();
					fos.close();
				}
				if (baos != null) {
					Log.i("lhq", "compressImage: finally baos");
					baos.flush();
					baos.close();
				}
				// desBitmap is recycled in every case, so no bitmap escapes this method.
				if (desBitmap != null) {
					desBitmap.recycle();
				}
			} catch (IOException e) {
				e.printStackTrace();
				ClassroomApp.logger.error(ClassrmImgUtils.class.getName(), e);
			}
			// 无论压缩是否出错都返回目标路径
			return desPath;
		}
	}

	/**
	 * 两个值的区间比较
	 * @param compareTo
	 * @param compared
	 * @return 是否超出了预设的范围
	 */
	private static int approachTo(int compareTo, long compared) {
		// compareTo is in kilobytes and is scaled by 1024 to compare against a byte count. With
		// compareTo 100 the bounds are 117,760 and 87,040: 120,000 gives 1, 90,000 gives 0 and
		// 80,000 gives -1.
		double approachPercentage = 0.15;
		double t1 = compareTo * (1 + approachPercentage) * 1024;
		double t2 = compareTo * (1 - approachPercentage) * 1024;

		Log.d("lhq", "approachTo: approachTopSize = " + t1 + " approachBottomSize = " + t2);

		if (compared > t1) {
			return 1;
		}
		if (compared < t2) {
			return -1;
		}
		return 0;
	}

	/**
	 * 计算图片计算缩放比例
	 *
	 * @param options
	 * @param desWidth
	 * @param desHeight
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int desWidth, int desHeight) {
		final int realHeight = options.outHeight;
		final int realWidth = options.outWidth;
		int inSampleSize = 1;

		//计算缩放比
		if (realHeight > desHeight || realWidth > desWidth) {
			final int heightRatio = Math.round((float) realHeight / (float) desHeight);
			final int widthRatio = Math.round((float) realWidth / (float) desWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		// 目标尺寸容许的像素倍数
		float allowance = 2;
		// The sample size then grows until the sampled pixel count is at most twice the target
		// area. For the example, 18,000,000 / 9 = 2,000,000 is not above 2,000,000, so 3 is kept.
		// The decoder rounds non-power-of-two values down, so 3 decodes like 2.
		float desSize = desWidth * desHeight * allowance;

		while ((float) (realHeight * realWidth) / (inSampleSize * inSampleSize) > desSize) {
			inSampleSize++;
		}
		return inSampleSize;
	}

	/**
	 * 网络图片显示在imageview中，保证图片不会变形
	 *
	 * @param context
	 * @param imageView
	 */
	public static void loadIntoUseFitWidth(final Context context, String path, final FrameLayout paintingContainer, final ImageView imageView) {
		// Only onLoadSuccess has a body; the error, start and progress callbacks do nothing, so on
		// failure this code changes no sizes.
		ImageLoader.with(context).load(path).placeholder(R.mipmap.banner).diskCacheStrategy("Source").into(new LoadCallBack<Drawable>() {
			/**
			 * 请求成功回调
			 *
			 * @param object
			 */
			@Override
			public void onLoadSuccess(Drawable object) {
				if (imageView == null) return;
				int height = 0;
				// FIT_XY stretches the drawable to the exact box computed below; because that box
				// keeps the drawable's aspect ratio, the image is not distorted.
				if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				}
				//重新定位ImageView容器的高
				ViewGroup.LayoutParams params = imageView.getLayoutParams();

				//根据图片资源的宽高、ImageView的宽和ImageView的视图宽高，计算出ImageView应该设置的高
				int viewWidth = imageView.getWidth();
				int estimatedHeight = imageView.getPaddingTop() + imageView.getPaddingBottom();
				// Example: a 1080 px wide view with no padding and a 720x480 drawable gives a
				// scale of 1.5 and a height of 720. Before layout getWidth is 0, so the height
				// collapses to the vertical padding.
				float scaleByWidth = (viewWidth - imageView.getPaddingLeft() - imageView.getPaddingRight()) / (float) object.getIntrinsicWidth();

				height = estimatedHeight + Math.round(object.getIntrinsicHeight() * scaleByWidth);

				//重新设置ImageView的高度
				params.height = height;
				imageView.setLayoutParams(params);

				if (paintingContainer != null) {
					int typeBarHeight = DensityUtil.dip2px(context, 30);
					// The container is made 30 dp, converted to pixels by DensityUtil, taller than
					// the image.
					paintingContainer.getLayoutParams().height = height + typeBarHeight;
				}
				imageView.setImageDrawable(object);
			}

			/**
			 * 请求错误回调
			 *
			 * @param errDrawable
			 */
			@Override
			public void onLoadError(Drawable errDrawable, Exception e) {

			}

			/**
			 * 请求开始
			 *
			 * @param placeholderDrawable
			 */
			@Override
			public void onLoadStarted(Drawable placeholderDrawable) {

			}

			@Override
			public void onProgress(int progress, String url) {

			}
		});
	}

	/**
	 * Same sizing callback as the path overload; only the load source differs.
	 */
	public static void loadIntoUseFitWidth(final Context context, byte[] bytes, final FrameLayout paintingContainer, final ImageView imageView) {
		ImageLoader.with(context).load(bytes).placeholder(R.mipmap.banner).diskCacheStrategy("Source").into(new LoadCallBack<Drawable>() {
			/**
			 * 请求成功回调
			 *
			 * @param object
			 */
			@Override
			public void onLoadSuccess(Drawable object) {
				if (imageView == null) return;
				int height = 0;
				if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				}
				//重新定位ImageView容器的高
				ViewGroup.LayoutParams params = imageView.getLayoutParams();

				//根据图片资源的宽高、ImageView的宽和ImageView的视图宽高，计算出ImageView应该设置的高
				int viewWidth = imageView.getWidth();
				int estimatedHeight = imageView.getPaddingTop() + imageView.getPaddingBottom();
				float scaleByWidth = (viewWidth - imageView.getPaddingLeft() - imageView.getPaddingRight()) / (float) object.getIntrinsicWidth();

				height = estimatedHeight + Math.round(object.getIntrinsicHeight() * scaleByWidth);

				//重新设置ImageView的高度
				params.height = height;
				imageView.setLayoutParams(params);

				if (paintingContainer != null) {
					int typeBarHeight = DensityUtil.dip2px(context, 30);
					paintingContainer.getLayoutParams().height = height + typeBarHeight;
				}
				imageView.setImageDrawable(object);
			}

			// Empty on purpose in this code: errors leave the view's size and scale type
			// unchanged.
			@Override
			public void onLoadError(Drawable errDrawable, Exception e) {

			}

			@Override
			public void onLoadStarted(Drawable placeholderDrawable) {

			}

			@Override
			public void onProgress(int progress, String url) {

			}
		});
	}

	/**
	 * 文件拷贝同步
	 *
	 * @param srcFile 原文件
	 * @return 拷贝文件路径，失败时返回空字符串
	 */
	public static String fileCopy(String srcFile) {
		// The copy name inserts "cp" before the last dot, so "/a/b/photo.jpg" becomes
		// "/a/b/photocp.jpg". A path with no dot makes lastIndexOf return -1, and substring throws
		// before any file is opened.
		String copyFileName = srcFile.substring(0, srcFile.lastIndexOf(".")) + "cp" + srcFile.substring(srcFile.lastIndexOf("."));
		File oldFile = new File(srcFile);
		File newFile = new File(copyFileName);
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		byte[] buffer = new byte[1024];
		try {
			inputStream = new FileInputStream(oldFile);
			outputStream = new FileOutputStream(newFile);
			int length;
			// Copies in 1 KB chunks until read returns -1 at end of file.
			while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
				outputStream.write(buffer, 0, length);
			}
		} catch (FileNotFoundException e) {
			ClassroomApp.logger.error(ClassrmImgUtils.class.getName(), e);
			return "";
		} catch (IOException e) {
			ClassroomApp.logger.error(ClassrmImgUtils.class.getName(), e);
			return "";
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					// The finally block runs before either the "" return or the normal return, so
					// both streams are closed on every path.
					outputStream.flush();
					outputStream.close();
				}
			} catch (IOException e) {
				ClassroomApp.logger.error(ClassrmImgUtils.class.getName(), e);
			}
		}
		return copyFileName;
	}

	/**
	 * 文件拷贝
	 * @param srcFile
	 * @param destFile
	 */
	public static void fileCopy(String srcFile, String destFile) {
		// Failures are only logged and nothing is returned. If an error occurs mid-copy, the
		// destination may hold part of the data.
		File oldFile = new File(srcFile);
		File newFile = new File(destFile);
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		byte[] buffer = new byte[1024];
		try {
			inputStream = new FileInputStream(oldFile);
			outputStream = new FileOutputStream(newFile);
			int length;
			while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
				outputStream.write(buffer, 0, length);
			}
		} catch (FileNotFoundException e) {
			ClassroomApp.logger.error(ClassrmImgUtils.class.getName(), e);
		} catch (IOException e) {
			ClassroomApp.logger.error(ClassrmImgUtils.class.getName(), e);
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.flush();
					outputStream.close();
				}
			} catch (IOException e) {
				ClassroomApp.logger.error(ClassrmImgUtils.class.getName(), e);
			}
		}
	}

	/**
	 * 删除指定文件
	 *
	 * @param filePath 文件地址
	 */
	public static void deleteFile(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			// After a failed delete, a garbage collection is requested and the delete is retried
			// once; the second result is ignored.
			boolean delete = file.delete();
			System.gc();
			if (!delete) {
				file.delete();
			}
		}
	}

	/**
	 * 发送广播刷新本地
	 *
	 * @param context
	 * @param filePath
	 */
	public static void galleryAddPic(Context context, String filePath) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(filePath);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}

}
