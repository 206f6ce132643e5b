/*
 * Static helpers for downloaded movies: they build paths in the Garnevan folder under the save
 * path, write a JPEG thumbnail next to a video, and choose a file name not yet recorded in the
 * download database.
 */
package com.garnevan.downloadmovie;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.garnevan.data.GlobalValues;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCtl {
	Context myContext;
	
	public FileCtl(Context context) {
		this.myContext = context;
	}
	public static void makeFolder(){
		File sdfolder = new File(GlobalValues.getSavePath()+"/Garnevan/");
		// mkdir creates only this last directory; if the save path itself is missing, it returns
		// false and nothing is made, and that result is ignored.
		sdfolder.mkdir();	
	}
	
	public static String transferFPtoIP(String _filePath){
		// Text before the first ".mp4" gets ".jpg": "/a/clip.mp4" becomes "/a/clip.jpg", while a
		// path without ".mp4" just gains ".jpg" on the end.
		return _filePath.split("\\.mp4")[0] + ".jpg";
	}
	
	public static String makeThumbnailImage(String filePath) {
		String thumbImagePath = transferFPtoIP(filePath);
		Bitmap _bitmap = ThumbnailUtils.createVideoThumbnail(filePath ,MediaStore.Images.Thumbnails.MICRO_KIND);
		if(_bitmap == null) return null;
		// Width is kept and height scaled to three quarters; for example, a 96x96 frame becomes
		// 96x72.
		Bitmap _bitmap2 = Bitmap.createScaledBitmap(_bitmap, _bitmap.getWidth(), _bitmap.getHeight()*3/4, true);
		File file = new File(thumbImagePath);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			_bitmap2.compress(Bitmap.CompressFormat.JPEG, 75, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		// The path is returned even if writing failed; only a missing video frame yields null.
		return thumbImagePath;
	}
	
	public static String getNewFilePath(String _filename){
		return String.format("%s/Garnevan/%s", GlobalValues.getSavePath(), _filename);
	}	
	
	public static String fileNameHandlig(String fileName, DownloadMovieFileDBHandler handler) {
		String front = fileName.split("\\.mp4")[0];
		int count = 1;
		// The suffix is always built from the original stem, so with "a.mp4" and "a(1).mp4"
		// recorded the result is "a(2).mp4", not a stacked name.
		while(handler.isSelectToFileName(fileName)){
			fileName = front + "(" + count + ").mp4";
			count++;
		}
		return fileName;
	}
}
