/*
 * Downloads the movie selected in GlobalValues to a local .mp4 file while a horizontal progress
 * dialog shows the percentage and byte counts, then closes itself. onCreate works out the title
 * and URL, builds the target path and sets up the dialog, then starts DownloadFile, whose
 * onPreExecute shows the dialog. The background step streams the file in 1024-byte chunks and
 * publishes percentages. onProgressUpdate refreshes the dialog and, on reaching 100, dismisses it,
 * shows a toast and finishes. Failures come back as a message string, which onPostExecute shows
 * before finishing.
 */
package com.garnevan.subview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.garnevan.R;
import com.garnevan.data.DataParser;
import com.garnevan.data.GlobalValues;
import com.garnevan.downloadmovie.FileCtl;
import com.garnevan.view.mainMetroActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class MovieDownLoader extends Activity {
   // Progress Dialog
   ProgressDialog mProgressDialog;
   Context mContext;

   int index;
   String title;
   String url;
   
   String filePath;

   @Override
   public void onCreate(Bundle savedInstanceBundle) {
      super.onCreate(savedInstanceBundle);

      mContext = this;

      index = GlobalValues.getMovieIndex();

      // The stored index picks one map from the global movie list, and its title and URL are read
      // according to the current movie type.
      Map mMovieMap = (Map) GlobalValues.getMovieList().get(index);

      title = DataParser.getTitle(mMovieMap, GlobalValues.getMovieType(), index);
      url = DataParser.getUrl(mMovieMap, GlobalValues.getMovieType());
      // The path is in the Garnevan folder under the save path and built from the movie title, so
      // it is checked before writing.
      filePath = FileCtl.getNewFilePath(title + ".mp4");

      mProgressDialog = new ProgressDialog(mContext);
      mProgressDialog.setMessage("A message");
      mProgressDialog.setIndeterminate(false);
      // A maximum of 100 matches the percentages that DownloadFile publishes.
      mProgressDialog.setMax(100);
      mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

      new DownloadFile().execute(url);

   }

   @Override
   protected void onResume() {
      super.onResume();
      mainMetroActivity.topContext = this;
   }

   /**
    * Canonical paths resolve "..", so base/../x.mp4 becomes a sibling of base. The loop walks up
    * from the target's parent: with base /d and target /d/sub/x.mp4 it checks /d/sub, then /d, and
    * returns true; with target /x.mp4 it reaches the root without a match and returns false. A
    * target equal to base never matches, because the walk starts at the target's parent.
    */
   private static boolean isInsideFolder(File baseDir, File target) throws IOException {
      File base = baseDir.getCanonicalFile();
      for (File parent = target.getCanonicalFile().getParentFile(); parent != null; parent = parent.getParentFile()) {
         if (parent.equals(base)) {
            return true;
         }
      }
      return false;
   }

   private class DownloadFile extends AsyncTask<String, Integer, String> {
      /**
       * Kept as fields rather than locals so that onProgressUpdate, running on the UI thread, can
       * show them in the dialog title.
       */
      long total;
      long fileLength;

      @Override
      protected String doInBackground(String... psParams) {
         try {
            // psParams[0] is the URL passed to execute in onCreate.
            URL url = new URL(psParams[0]);
            URLConnection connection = url.openConnection();
            connection.connect();
            // used to show a 0-100% progress bar
            fileLength = connection.getContentLength();
            // download the file
            Log.i("filename", filePath);

            // If the title resolves to a place outside the Garnevan folder, nothing is
            // downloaded.
            if (!isInsideFolder(new File(FileCtl.getNewFilePath("")), new File(filePath))) {
               return null;
            }

            InputStream input = new BufferedInputStream(url.openStream());
            OutputStream output = new FileOutputStream(filePath);

            byte data[] = new byte[1024];
            total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
               total += count;
               // Example: 512000 of 1024000 bytes gives 50. If the server sends no length,
               // getContentLength is -1, progress stays 0 and 100 follows once the file is written.
               publishProgress(fileLength > 0 ? (int) (total * 100 / fileLength) : 0);
               output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();
            if (fileLength <= 0)
               publishProgress(100);
         } catch (Exception e) {
            // The error is shown in onPostExecute, which closes the screen.
            return String.valueOf(e.getMessage());
         }
         return null;
      }

      @Override
      protected void onPostExecute(String error) {
         super.onPostExecute(error);
         if (error != null) {
            mProgressDialog.dismiss();
            Toast.makeText(MovieDownLoader.this, "Error:" + error, Toast.LENGTH_LONG).show();
            finish();
         }
      }

      @Override
      protected void onPreExecute() {
         super.onPreExecute();
         mProgressDialog.show();
      }

      @Override
      protected void onProgressUpdate(Integer... progress) {
         super.onProgressUpdate(progress);

         mProgressDialog.setProgress(progress[0]);
         // The title shows the bytes read so far out of the content length, and the length reads
         // -1 when the server sends none.
         mProgressDialog.setTitle(filePath + "(" + total + "/" + fileLength + ")");

         // 100 arrives either when total reaches the reported length or from the explicit call
         // made after a download of unknown length.
         if (progress[0] == 100) {
            mProgressDialog.dismiss();
            Toast.makeText(MovieDownLoader.this,
                  getString(R.string.DownloadOK) + filePath + ")", Toast.LENGTH_LONG)
                  .show();
            finish();
         }

      }
   }
}
