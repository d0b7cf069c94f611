/*
 * Lets the user pick either an image or a landscape file through a system chooser, and reports the
 * chosen landscape id to one registered handler. start() launches a chooser for image content,
 * with the landscape gallery activity added as an extra choice, and the host activity must pass
 * the returned Intent to onPictureSelected. A path ending in ".ywlj" is passed on unchanged. Any
 * other content is decoded to a bitmap, re-encoded as a JPEG under a random name in an
 * external-storage cache directory, and reported as "picture." plus that file name. The handler
 * has to be set with setOnSelectHandler before a result arrives, or the selection is dropped.
 */
package yo.app.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rs.lib.D;

import yo.lib.YoLibrary;
import yo.lib.system.gallery.LandscapeGallery;

public class OpenLandscapeFileControler {
    /**
     * Receives the path or id of the selected landscape.
     */
    public interface OnSelect {
        void run(String partId);
    }

    /**
     * Request code sent with the chooser launch, so the host's onActivityResult can match it
     * before calling onPictureSelected; it defaults to 0.
     */
    public int galleryRequestCode = 0;
    private Activity myActivity;

    private OnSelect myOnSelect;

    public OpenLandscapeFileControler(Activity activity) {
        myActivity = activity;
    }

    public void dispose() {

    }

    public void start() {
        open();
    }

    private void open() {
        Intent browseIntent = new Intent();
        browseIntent.setType("image/*");
        browseIntent.setAction(Intent.ACTION_GET_CONTENT);
        Intent chooserIntent = Intent.createChooser(browseIntent, "");
        // The landscape gallery is offered next to the system image pickers
        List<Intent> extraIntents = new ArrayList<Intent>();
        Intent explorerIntent = new Intent(myActivity, LandscapeGallery.class);
        extraIntents.add(explorerIntent);
        // EXTRA_INITIAL_INTENTS expects a Parcelable array, so the list is converted; these
        // entries are shown alongside the targets resolved for the image type.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents.toArray(new Parcelable[extraIntents.size()]));
        myActivity.startActivityForResult(chooserIntent, galleryRequestCode);
    }

    /**
     * A null Intent means no result was delivered, for example when the chooser was cancelled;
     * requestCode is only logged here, not checked.
     */
    public void onPictureSelected(int requestCode, Intent data) {
        if (data != null) {
            Uri targetUri = data.getData();
            D.p("AppController.onPictureSelected(), resultCode=" + requestCode);
            // The choice rests only on the URI path suffix: ".../city.ywlj" opens as a landscape,
            // while ".../photo.png" or a content URI with no such suffix is imported as a picture.
            if (targetUri.getPath().endsWith(".ywlj"))
                openYwlLandscape(targetUri);
            else
                importPicture(targetUri);
        }
    }

    private void openYwlLandscape(Uri file) {
        // The raw URI path, not a resolved file, becomes the landscape id.
        String ywlPath = file.getPath();
        selectLandscape(ywlPath);
    }

    private void importPicture(Uri targetUri) {
        InputStream reader = null;
        try {
            ContentResolver r = myActivity.getContentResolver();
            reader = r.openInputStream(targetUri);
        } catch (FileNotFoundException e) {
            Toast.makeText(myActivity.getBaseContext(), "Can't load photo", Toast.LENGTH_SHORT).show();
            D.severe(e);
            return;
        }
        // Default options decode the image at full size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeStream(reader, null, options);
        if (bitmap == null) {
            Toast.makeText(myActivity.getBaseContext(), "Can't load photo", Toast.LENGTH_SHORT).show();
            return;
        }
        // mkdirs creates any missing parent folders and does nothing harmful when the cache
        // directory already exists.
        File cacheFile = new File(Environment.getExternalStorageDirectory() + "/" + YoLibrary.landscapePictureCacheExternalStoragePath + "/");
        cacheFile.mkdirs();
        // A random UUID name keeps repeated imports from overwriting earlier cached pictures.
        String fileName = UUID.randomUUID().toString() + ".jpg";
        File destinationFile = new File(cacheFile, fileName);
        String path = destinationFile.getAbsolutePath();
        try {
            exportBitmap(bitmap, CompressFormat.JPEG, 100, path);
        } catch (IOException e) {
            Toast.makeText(myActivity.getBaseContext(), "Can't import photo", Toast.LENGTH_SHORT).show();
            return;
        }
        // This runs only after the JPEG write succeeded, so the handler gets an id for a file that
        // is on disk.
        selectLandscape("picture." + fileName);
    }

    /**
     * With no handler registered, the selection is silently discarded.
     */
    private void selectLandscape(String partId) {
        if (myOnSelect != null) {
            myOnSelect.run(partId);
        }
    }

    /**
     * Quality 100 is the highest JPEG setting; an IOException from opening, flushing or closing
     * the stream reaches importPicture, which shows the import-failed toast.
     */
    protected void exportBitmap(Bitmap bitmap, CompressFormat format, int imageQuality, String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        bitmap.compress(format, imageQuality, out);
        out.flush();
        out.close();

        D.p("Picture imported to file, path: \"" + path + "\"");
    }

    /**
     * Replaces any earlier handler; passing null turns delivery off.
     */
    public void setOnSelectHandler(OnSelect value) {
        myOnSelect = value;
    }

}
