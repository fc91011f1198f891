/*
 * Walks external storage depth-first and collects one FileTraversal for each folder that directly
 * holds image files. It also decodes thumbnails off the main thread. Within a folder, entries are
 * sorted, its own images are collected before its subfolders are visited, and hidden subfolders
 * are skipped. Decoding first reads only the bounds to pick a power-of-two sample size, then
 * decodes the image and passes a non-null result to the callback on the main thread.
 */
package z.com.help3utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地图片工具：遍历存储卡上的图片文件夹，异步加载缩略图
 */
public class Util {
	Context context;

	public Util(Context context) {
		this.context = context;
	}

	/**
	 * 遍历存储卡，每个含有图片的文件夹一项（filename 为文件夹名，filecontent 为图片路径）；
	 * 隐藏文件夹和带 .nomedia 的文件夹（如缓存目录）不算
	 */
	public List<FileTraversal> LocalImgFileList() {
		List<FileTraversal> data = new ArrayList<FileTraversal>();
		listAlldir(Environment.getExternalStorageDirectory(), data);
		return data;
	}

	private void listAlldir(File dir, List<FileTraversal> data) {
		File[] files = dir.listFiles();
		// listFiles returns null for unreadable paths. A .nomedia marker excludes the folder
		// together with its whole subtree.
		if (files == null || new File(dir, ".nomedia").exists()) {
			return;
		}
		// File ordering compares path names, which keeps both image order and folder visiting
		// order stable.
		Arrays.sort(files);
		FileTraversal ftl = new FileTraversal();
		ftl.filename = dir.getName();
		for (File f : files) {
			// Images are recognised by file extension only; the contents are not checked.
			if (f.isFile() && isImage(f.getName())) {
				ftl.filecontent.add(f.getAbsolutePath());
			}
		}
		if (ftl.filecontent.size() > 0) {
			// A folder with no images is left out, but its subfolders are still searched.
			data.add(ftl);
		}
		for (File f : files) {
			if (f.isDirectory() && !f.getName().startsWith(".")) {
				listAlldir(f, data);
			}
		}
	}

	private boolean isImage(String name) {
		// Lowercasing lets ".JPG" and ".Png" match.
		name = name.toLowerCase();
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
				|| name.endsWith(".gif") || name.endsWith(".bmp");
	}

	/**
	 * 后台解码缩略图，完成后在主线程回调 imgCallBack
	 */
	public void imgExcute(final ImageView imageView, final ImgCallBack icb, String... params) {
		new AsyncTask<String, Integer, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... path) {
				// Only the first path is decoded; further params are ignored.
				return getPathBitmap(path[0], 200);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// A failed decode returns null and skips the callback.
				if (bitmap != null) {
					icb.resultImgCall(imageView, bitmap);
				}
			}
		}.execute(params);
	}

	/** 按最长边不超过 size 的比例解码 */
	Bitmap getPathBitmap(String path, int size) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// For a 1600x1200 image and size 200, sample goes 2, 4, 8, then stops because 1600/16 =
		// 100 < 200, giving 200x150. Unreadable bounds are -1, so the loop never runs.
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= size) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
