/*
 * Lists the downloaded movies recorded by DownloadMovieFileDBHandler, plays a tapped one in an
 * embedded VideoView, and lets the user delete or rename one from a long-press menu. onCreate
 * opens the handler, then checkFiles matches every database row against its movie and thumbnail
 * files on disk, and then showList binds all rows to a CursorAdapter. The long-press menu stores
 * the row id in listID, and onContextItemSelected passes that id to a confirmation dialog. Each
 * dialog's positive listener changes the files, then reruns checkFiles and showList so the list
 * follows what is on disk. The action bar belongs to the parent activity, so this screen has to
 * run inside one.
 */
package com.garnevan.subview;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.garnevan.R;
import com.garnevan.downloadmovie.DownloadMovieFileDBHandler;
import com.garnevan.downloadmovie.FileCtl;
import com.garnevan.view.mainMetroActivity;

import java.io.File;

public class DownLoadMovieCtlListActivity extends ListActivity {

    /**
     * Set each time the rename dialog is built and read by ModifyDialogPositive when Confirm is
     * pressed, so it refers to the input box of the most recently shown dialog.
     */
    EditText fileName;
    DownloadMovieFileDBHandler dbHandler;
    ListView listView;
    VideoView videoView;
    Cursor cursor;
    Cursor selectCursor;
    Context context;
    EditText newFileNameText;
    ImageView logoImageView;

    /**
     * Row id of the long-pressed item, written in onCreateContextMenu and read back in
     * onContextItemSelected.
     */
    long listID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarBackPage();
        setActionBarTitle();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.test_downlosdfilelist);
        context = this;

        videoView = (VideoView) findViewById(R.id.downloadFileMovieView);
        logoImageView = (ImageView) findViewById(R.id.billizondLogoImageView);
        listView = (ListView) findViewById(android.R.id.list);
        // Registering the list turns on long-press menus for its rows, which onCreateContextMenu
        // builds.
        registerForContextMenu(listView);

        dbHandler = DownloadMovieFileDBHandler.open(context);
        // The check runs before the first display query, so rows whose movie file is gone are
        // removed before they can be shown.
        checkFiles();
        showList();

    }

    /**
     * Runs the same check-then-rebind pass that onCreate runs.
     */
    public void buildFileList() {
        checkFiles();
        showList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so the parent's action bar shows this screen's title whenever
        // it returns to the foreground.
        setActionBarBackPage();
        setActionBarTitle();
        mainMetroActivity.topContext = this;
    }

    void showList() {
        // A new cursor over every row replaces the field; checkFiles closes the cursor it opened,
        // but this one stays open for the adapter to read.
        cursor = dbHandler.selectAll();

        CursorAdapter adapter = new CursorAdapter(context, cursor) {

            // These fields are set once, when the adapter is created, so every row uses the
            // display width measured at that moment.
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            int height = display.getHeight();
            int width = display.getWidth();

            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                return LayoutInflater.from(context).inflate(R.layout.test_downloadlistitem, parent, false);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                ImageView imageView = (ImageView) view.findViewById(R.id.videoPreView);

                TextView textView = (TextView) view.findViewById(R.id.downloadFileName);

                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                // Splits each row by display width: on a display 1080 pixels wide the thumbnail
                // gets 216 pixels and the name gets 864.
                layoutParams.width = (int) (width * 0.2);
                imageView.setLayoutParams(layoutParams);

                layoutParams = textView.getLayoutParams();
                layoutParams.width = (int) (width * 0.8);
                textView.setLayoutParams(layoutParams);

                textView.setTextSize(14);

                // FileCtl.transferFPtoIP derives the thumbnail path from the movie path, the same
                // mapping checkFiles uses to create or delete thumbnails.
                Bitmap bitmap = BitmapFactory.decodeFile(FileCtl.transferFPtoIP(cursor
                        .getString(cursor.getColumnIndex("filepath"))));
                imageView.setImageBitmap(bitmap);

                textView.setText(cursor.getString(cursor.getColumnIndex("filename")));
            }

        };

        setListAdapter(adapter);
    }

    private void checkFiles() {
        // Walks every row and applies three checks in order; when the movie file is missing, both
        // the first and the last check apply, so the stray thumbnail and the row are both deleted.
        cursor = dbHandler.selectAll();

        while (cursor.moveToNext()) {

            String movieFilePath = cursor.getString(cursor.getColumnIndex("filepath"));

            File movieFile = new File(movieFilePath);
            File imageFile = new File(FileCtl.transferFPtoIP(movieFilePath));

            if (!movieFile.isFile() && imageFile.isFile()) {
                imageFile.delete();
            }
            if (movieFile.isFile() && !imageFile.isFile()) {
                FileCtl.makeThumbnailImage(movieFilePath);
            }
            if (!movieFile.isFile()) {
                // Column 0 holds the row id passed to delete; this is also how a movie removed by
                // DeleteDialogPositive loses its row.
                dbHandler.delete(cursor.getInt(0));
            }

        }
        cursor.close();
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);

        // Playback takes the logo's place on screen, and the completion listener below swaps them
        // back.
        videoView.setVisibility(View.VISIBLE);
        logoImageView.setVisibility(View.INVISIBLE);
        // id is the adapter's row id for the tapped item; it is looked up again so the file path
        // can be read from column 2.
        selectCursor = dbHandler.selectID(id);

        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(selectCursor.getString(2));
        // The path has already been handed to the VideoView, so the cursor can be closed before
        // playback starts.
        selectCursor.close();
        videoView.start();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoView.setVisibility(View.GONE);
                logoImageView.setVisibility(View.VISIBLE);
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the handler opened in onCreate.
        dbHandler.close();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // position indexes the adapter, and getItemIdAtPosition turns it into the database row id
        // that the dialogs use.
        listID = listView.getItemIdAtPosition(info.position);
        // Item ids 2 and 3 are the values that onContextItemSelected switches on.
        menu.add(Menu.NONE, 2, Menu.NONE, getString(R.string.FileDelete));
        menu.add(Menu.NONE, 3, Menu.NONE, getString(R.string.ModifyFileName));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Playback stops before either action, so the player lets go of the file before it is
        // deleted or renamed.
        videoView.stopPlayback();

        switch (item.getItemId()) {
        case 2:
            deleteMovieFileAndImageFile(listID);
            break;
        case 3:
            modifyMovieFileNameAndImageFileName(listID);
            break;
        }

        // Both actions only show a dialog at this point; the file work happens later, in the
        // dialog listeners.
        return super.onContextItemSelected(item);
    }

    void deleteMovieFileAndImageFile(long id) {
        showDeleteDalog(id);
    }

    boolean showDeleteDalog(long id) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.test_deletedownloadmoviedialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.FileDelete))
                .setView(relativeLayout)
                .setPositiveButton(getString(R.string.Confirm), new DeleteDialogPositive(id))
                .setNegativeButton(getString(R.string.Cancel), new DeleteDialogNagative());

        alertDialogBuilder.show();
        // Returns false in every case; the user's choice is handled by the button listeners, not
        // by this return value.
        return false;
    }

    void modifyMovieFileNameAndImageFileName(long id) {
        showModifyDialog(id);
    }

    void showModifyDialog(long id) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialog_layout = inflater.inflate(R.layout.test_modifydownloadmoviefilename, null);
        // Stored in the field rather than a local so that ModifyDialogPositive can read the text
        // after the dialog is closed.
        fileName = (EditText) dialog_layout.findViewById(R.id.modifyEditText);
        new AlertDialog.Builder(context).setTitle(getString(R.string.InsertFileName))
                .setView(dialog_layout)
                .setPositiveButton(getString(R.string.Confirm), new ModifyDialogPositive(id))
                .setNegativeButton(getString(R.string.Cancel), new ModifyDialogNegative())
                .show();

    }

    /**
     * Renames the chosen movie and its thumbnail to a name the user typed and records the new name
     * and path in the database row.
     */
    class ModifyDialogPositive implements DialogInterface.OnClickListener {

        long id;

        public ModifyDialogPositive(long id) {
            this.id = id;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String newFileNameString = fileName.getText().toString();

            // The extension is added to the typed text, so "trip" becomes "trip.mp4" before
            // FileCtl.fileNameHandlig and getNewFilePath build the final name and path.
            newFileNameString = newFileNameString + ".mp4";

            newFileNameString = FileCtl.fileNameHandlig(newFileNameString, dbHandler);

            String newFilePath = FileCtl.getNewFilePath(newFileNameString);

            String newImagePath = FileCtl.transferFPtoIP(newFilePath);
            // Column 2 still holds the old path here, because the row is read before it is
            // updated.
            Cursor selectCursor = dbHandler.selectID(id);

            File filePath = new File(selectCursor.getString(2));
            File file = new File(newFilePath);
            // The movie is renamed first, then its thumbnail; both the old and the new thumbnail
            // paths come from transferFPtoIP, so the thumbnail stays paired with the movie.
            filePath.renameTo(file);

            File fileImagePath = new File(FileCtl.transferFPtoIP(selectCursor.getString(2)));
            selectCursor.close();
            file = new File(newImagePath);
            fileImagePath.renameTo(file);

            // The database is updated only after both renames have run, using the same row id.
            dbHandler.updateDBChangeFileName(id, newFileNameString, newFilePath);
            Toast.makeText(context, "\ud30c\uc77c \uc218\uc815", Toast.LENGTH_LONG).show();

            // Querying the table again makes the list show the new name.
            checkFiles();
            showList();
        }
    }

    class ModifyDialogNegative implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }

    }

    /**
     * Deletes only the movie and thumbnail files; the database row is removed afterwards by
     * checkFiles, which drops any row whose movie file no longer exists.
     */
    class DeleteDialogPositive implements DialogInterface.OnClickListener {

        long id;

        public DeleteDialogPositive(long id) {
            this.id = id;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            Cursor selectCursor = dbHandler.selectID(id);
            File filePath = new File(selectCursor.getString(2));
            filePath.delete();
            // The thumbnail path has to be derived from column 2 before the cursor is closed.
            filePath = new File(FileCtl.transferFPtoIP(selectCursor.getString(2)));
            selectCursor.close();
            filePath.delete();
            Toast.makeText(context, getString(R.string.FileDelete), Toast.LENGTH_LONG).show();

            checkFiles();
            showList();
        }

    }

    class DeleteDialogNagative implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }

    }

    public void setActionBarBackPage() {
        // getParent() returns the hosting activity, so the action bar changed here is the
        // parent's, and this call needs a parent to exist.
        ActionBar actionBar = getParent().getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        // The second setIcon call below replaces this transparent icon, so the launcher icon is
        // what ends up shown.
        actionBar.setIcon(android.R.color.transparent);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ic_launcher);
        actionBar.setTitle("Home");
    }

    public void setActionBarTitle() {
        ActionBar actionBar = getParent().getActionBar();
        LayoutInflater viewInflater = getLayoutInflater();
        View actionBarTitleView = viewInflater.inflate(R.layout.actiontitle, null);
        // A centred custom title that is as wide as its text and as tall as the bar.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
        TextView textView = (TextView) actionBarTitleView.findViewById(R.id.actionbar_textview);
        textView.setText(getString(R.string.DownLoadFile));
        actionBar.setCustomView(actionBarTitleView, layoutParams);
    }
}
