/*
 * Two file helpers. One removes the APK for the installed versionName from a fixed folder on
 * external storage. The other appends a CRLF-ended line to a text file, creating the folder and
 * file first. Failures are logged or printed, never thrown.
 */
package com.sylarex.smartPartner.utils.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;

public class FileUtils {

	public static void deleteApk(Context context) {
		String deletePath = "";
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			// The file name is built from the installed versionName, so only the APK of the
			// running version is matched; for example, versionName 1.2 gives a name ending in
			// _1.2.apk.
			deletePath = Environment.getExternalStorageDirectory() + "/NewThinker/SylaRex_"+info.versionName+".apk";
			File file = new File(deletePath);
			if (file.exists()  && file.isFile()) {
				if (file.delete()) {
					Log.e("delApkFil","del: "+deletePath);
				} else {
					Log.e("delApkFil","delFailed: "+deletePath+ " filePath:"+file.getPath());
				}
			} else {
				Log.e("delApkFil","noFile: ");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}


	/****

	 * 根据路径创建文件

	 *

	 * @param path

	 * @param name

	 */

	private static void createFile(String path,String name) {

		createDir(path);

		try {

			// Path and name are joined with no separator, so path must end with '/'.
			File file = new File(path+name);

			if (!file.exists()) {


				file.createNewFile();

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}


	/****

	 * 根据路径创建文件夹

	 *

	 * @param path

	 */

	private static void createDir(String path) {

		try {

			File dir = new File(path);

			if (!dir.exists()) {

				dir.mkdir();

			}

		} catch (Exception e) {

			Log.i("error:", e+"");
		}

	}

	public static void appendLine(String strcontent, String flashDir, String fileName) {

		createFile(flashDir,fileName);

		String fullPath = flashDir + fileName;

		strcontent+="\r\n";

		try {
			File file = new File(fullPath);
			if (!file.exists()) {
				Log.d("FileUtils", "Create the file:" + fullPath);
				// This runs only if createFile above did not make the file; mkdirs also creates
				// any missing parent folders.
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			// Mode "rwd" writes content straight to storage, and seeking to the current length
			// makes each call append rather than overwrite from the start.
			RandomAccessFile raf = new RandomAccessFile(file, "rwd");
			raf.seek(file.length());
			raf.write(strcontent.getBytes());
			raf.close();
		} catch (Exception e) {
            Log.e("FileUtils", "Error on write File:" + e);
        }


	}

}
