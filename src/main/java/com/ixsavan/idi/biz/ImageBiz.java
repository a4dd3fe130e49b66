/*
 * Lets an activity get an image from the camera or the gallery, optionally square-crop it, and
 * load it as a bitmap turned upright by its EXIF orientation. showDialog offers the choices,
 * onClick starts the camera or picker with startActivityForResult, and the activity must pass its
 * results to handleActivityResult, which may launch a crop and be called again with the crop's
 * result. The working file Uri is kept in imageUri across these steps, so saveState and
 * restoreState must bracket activity recreation while the external app runs. The picker dialog is
 * held in a static field, so all instances share one dialog.
 */
package com.ixsavan.idi.biz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import com.ixsavan.idi.R;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.CommonUtils;
import unnamed.LogTags;
import unnamed.ResultListener;

public class ImageBiz implements View.OnClickListener {
    private static final String TAG = LogTags.getTag(ImageBiz.class);
    /**
     * Shared by every instance so that a second showDialog call does nothing while a dialog is
     * already on screen, and so the static dismissDialog can close it.
     */
    private static AlertDialog dialog;

    /**
     * File Uri of the current working image; the camera writes to it, the gallery copy is written
     * to it, and the crop and load steps read it back.
     */
    private Uri imageUri;
    Activity activity;
    Bitmap bitmap;
    File imageFile;
    /**
     * NONE skips the crop step; every other value routes results through startCrop.
     */
    private CropType cropType;
    public ResultListener listener;

    public enum CropType {
        NONE,
        AVATAR,
        BANNER,
        USER_BACKGROUND
    }

    public ImageBiz(Activity activity, CropType cropType) {
        this.activity = activity;
        this.cropType = cropType;
        // Clears any dialog left from an earlier instance so the next showDialog builds a fresh
        // one bound to this activity.
        ImageBiz.dialog = null;
        String message = "ImageBiz:" + cropType;
    }

    /**
     * imageUri must be saved because the camera app may run long enough for the activity to be
     * destroyed, and request codes 109 and 112 read it on return.
     */
    public final void saveState(Bundle bundle) {
        if (this.bitmap != null) {
            bundle.putParcelable("bitmap", this.bitmap);
        }
        if (this.imageUri != null) {
            bundle.putParcelable("KEY_IMAGE_URI", this.imageUri);
        }
        String sb = new StringBuilder("saveInstanceState:")
                .append(this.imageUri != null ? this.imageUri.getPath() : "null")
                .toString();
    }

    public final void restoreState(Bundle savedInstanceState) {
        this.imageUri = (Uri) savedInstanceState.getParcelable("KEY_IMAGE_URI");
        this.bitmap = (Bitmap) savedInstanceState.getParcelable("bitmap");
        String sb = new StringBuilder("loadInstanceState:")
                .append(this.imageUri != null ? this.imageUri.toString() : "null")
                .toString();
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * Shows the gallery choice and, if showDeleteOption is true, the delete choice.
     */
    public final void showImageDialog(boolean showDeleteOption) {
        showDialog(showDeleteOption, true);
    }

    public final void showDefaultDialog() {
        showDialog(false, true);
    }

    /**
     * The delete row is only made visible and clickable when showDeleteOption is true; the gallery
     * row is hidden when showGalleryOption is false.
     */
    public final void showDialog(boolean showDeleteOption, boolean showGalleryOption) {
        if (ImageBiz.dialog == null || !ImageBiz.dialog.isShowing()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity);
            View popupLayout = LayoutInflater.from(this.activity).inflate(R.layout.dialog_image, null);
            alertDialogBuilder.setView(popupLayout);
            popupLayout.findViewById(R.id.di_camera).setOnClickListener(this);
            popupLayout.findViewById(R.id.di_album).setOnClickListener(this);
            if (showDeleteOption) {
                popupLayout.findViewById(R.id.di_image).setVisibility(View.VISIBLE);
                popupLayout.findViewById(R.id.di_image).setOnClickListener(this);
            }
            if (!showGalleryOption) {
                popupLayout.findViewById(R.id.di_album).setVisibility(View.GONE);
            }
            ImageBiz.dialog = alertDialogBuilder.create();
            ImageBiz.dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Camera, gallery and delete clicks fall through to the dismiss below; any other view id
        // returns and leaves the dialog open.
        switch (v.getId()) {
            case R.id.di_camera:
                openCamera();
                break;
            case R.id.di_album:
                openGallery();
                break;
            case R.id.di_image:
                if (this.listener != null) {
                    // A null result signals the delete choice to the listener.
                    this.listener.onResult(null);
                    break;
                }
                break;
            default:
                return;
        }
        ImageBiz.dismissDialog();
    }

    public static void dismissDialog() {
        if (ImageBiz.dialog != null && ImageBiz.dialog.isShowing()) {
            ImageBiz.dialog.dismiss();
        }
    }

    /**
     * Returns the loaded bitmap only for codes 109 and 110 and for a crop result with an image
     * path; codes 107 and 108 start the crop and return null, as does any cancelled result or
     * exception.
     */
    public final Bitmap handleActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap result = null;
        try {
            if (resultCode != Activity.RESULT_OK) {
                String message = "resultCode: " + resultCode;
            } else {
                switch (requestCode) {
                    // Camera shot with cropping: the photo is already in the imageUri file, so it
                    // goes straight to the crop activity.
                    case 107:
                        startCrop();
                        break;
                    // Gallery pick with cropping: the picked content is copied into a new file at
                    // imageUri because the crop activity is given a file path, not a content Uri.
                    case 108:
                        InputStream in = null;
                        OutputStream out = null;
                        try {
                            Uri sourceImage = data.getData();
                            imageUri = createImageUri();
                            in = activity.getContentResolver().openInputStream(sourceImage);
                            out = new FileOutputStream(imageUri.getPath());
                            copyStream(in, out);
                            out.close();
                            in.close();
                            startCrop();
                        } catch (Exception e) {
                            e.getMessage();
                            closeQuietly(out);
                            closeQuietly(in);
                            CommonUtils.showToastResource(activity, R.string.error_get_image);
                        }
                        break;
                    // Camera shot without cropping.
                    case 109:
                        if (imageUri == null) {
                            // If imageUri was lost, falls back to a path stored under the
                            // KEY_IMAGE_URI setting.
                            imageUri = Uri.fromFile(new File(CommonUtils.getSetting(activity, "KEY_IMAGE_URI")));
                        }
                        String imagePath = imageUri.getPath();
                        imageFile = new File(imagePath);
                        int rotation = readExifRotation(imagePath);
                        bitmap = CommonUtils.loadScaledBitmap(imagePath);
                        rotateBitmap(rotation);
                        if (bitmap == null) {
                            CommonUtils.showToastResource(activity, R.string.error_get_image);
                        }
                        // Asks the media scanner to index the new photo file.
                        activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", imageUri));
                        result = bitmap;
                        break;
                    // Gallery pick without cropping: the picked Uri becomes imageUri and is
                    // resolved to a file and bitmap by loadBitmapFromUri.
                    case 110:
                        bitmap = null;
                        imageUri = data.getData();
                        loadBitmapFromUri(imageUri);
                        if (bitmap == null) {
                            CommonUtils.showToastResource(activity, R.string.error_get_image);
                        }
                        result = bitmap;
                        break;
                    // Crop result: the bitmap is reloaded from imageUri, the file given to the
                    // crop; no bitmap is returned if the crop returned no image-path extra.
                    case 112:
                        String path = data.getStringExtra("image-path");
                        if (path == null) {
                            break;
                        }
                        bitmap = CommonUtils.loadScaledBitmap(imageUri.getPath());
                        result = bitmap;
                        break;
                }
            }
        } catch (Exception e) {
            e.toString();
            e.getStackTrace().toString();
            CommonUtils.showToastResource(activity, R.string.error_get_image);
        }
        return result;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees, for example ORIENTATION_ROTATE_90 gives
     * 90. A missing tag defaults to normal, and flipped or other values, as well as a read
     * failure, give 0.
     */
    private static int readExifRotation(String filePath) {
        int orientation = -1;
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            orientation = exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, 1);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return degree;
    }

    /**
     * Replaces bitmap with a rotated copy; with rotation 0 or no bitmap it is left as is. Passing
     * true for filter smooths the rotated pixels.
     */
    private void rotateBitmap(int rotation) {
        if (bitmap != null && rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
    }

    @SuppressLint({"NewApi"})
    private void loadBitmapFromUri(Uri selected) throws InterruptedException {
        int displayNameColumn;
        String contentUri;
        Cursor cursor = activity.getContentResolver().query(selected, new String[] {"_data", "_display_name"}, null, null, null);
        if (selected.toString().startsWith("content://com.android.gallery3d.provider")) {
            // Rewrites the authority so that the com.google check below also matches this
            // provider.
            selected = Uri.parse(selected.toString().replace("com.android.gallery3d",
                    "com.google.android.gallery3d"));
        }
        if (cursor != null) {
            cursor.moveToFirst();
            int dataColumn = cursor.getColumnIndex("_data");
            int orientation;
            if (selected.toString().startsWith("content://com.google.android.gallery3d")) {
                displayNameColumn = cursor.getColumnIndex("_display_name");
                if (displayNameColumn != -1) {
                    // Remote gallery images are fetched in the background
                    final Uri toImage = selected;
                    // bitmap and imageFile are assigned on this thread, which this method waits
                    // for before the fallback below.
                    Thread download = new Thread(new Runnable() {
                        public final void run() {
                            imageFile = new File(CommonUtils.getStorageDir(), "" + System.currentTimeMillis());
                            bitmap = CommonUtils.downloadBitmap(activity, imageFile, toImage);
                            int orientation = readExifRotation(imageFile.getPath());
                            rotateBitmap(orientation);
                        }
                    });
                    download.start();
                    download.join();
                }
                cursor.close();
            } else if (selected.toString().startsWith("content://com.android.providers.media.documents")) {
                // A documents id has the form type:id, for example image:42, so index 1 holds the
                // MediaStore row id used for the _data lookup.
                String[] selecteds = DocumentsContract.getDocumentId(selected).split(":");
                // queryDataColumn returns null when no row matches.
                contentUri = queryDataColumn(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[] {selecteds[1]});
                imageFile = new File(contentUri);
                orientation = readExifRotation(contentUri);
                bitmap = CommonUtils.loadScaledBitmap(contentUri);
                rotateBitmap(orientation);
                cursor.close();
                return;
            } else {
                try {
                    // Reads the file path column; if it throws, the cursor is closed before the
                    // exception is passed on.
                    contentUri = cursor.getString(dataColumn);
                } catch (RuntimeException e) {
                    cursor.close();
                    throw e;
                }
                imageFile = new File(contentUri);
                orientation = readExifRotation(contentUri);
                bitmap = CommonUtils.loadScaledBitmap(contentUri);
                rotateBitmap(orientation);
                cursor.close();
                return;
            }
        } else if (selected != null && selected.toString().length() > 0) {
            final Uri toImage = selected;
            // No cursor for the Uri: the image is fetched through CommonUtils.downloadBitmap into
            // a new file named by the current time, and the caller waits on join.
            Thread download = new Thread(new Runnable() {
                public final void run() {
                    imageFile = new File(CommonUtils.getStorageDir(), "" + System.currentTimeMillis());
                    bitmap = CommonUtils.downloadBitmap(activity, imageFile, toImage);
                    int orientation = readExifRotation(imageFile.getPath());
                    rotateBitmap(orientation);
                }
            });
            download.start();
            download.join();
        }
        InputStream is = null;
        OutputStream fos = null;
        try {
            is = activity.getContentResolver().openInputStream(imageUri);
            String imagePath = CommonUtils.getTempImagePath(activity);
            fos = new FileOutputStream(imagePath);
            // Copies in 16 KB blocks until read returns -1, then closes both streams before
            // reading EXIF and decoding the written file.
            byte[] data = new byte[16384];
            while (true) {
                int count = is.read(data, 0, data.length);
                if (count != -1) {
                    fos.write(data, 0, count);
                } else {
                    fos.flush();
                    is.close();
                    fos.close();
                    imageFile = new File(imagePath);
                    int rotation = readExifRotation(imagePath);
                    bitmap = CommonUtils.loadScaledBitmap(imagePath);
                    rotateBitmap(rotation);
                    return;
                }
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            // Closes the streams again when an IOException cut the copy short; on success they are
            // already closed.
            closeQuietly(is);
            closeQuietly(fos);
        }
        LogTags.logWarning("bitmap selected is null: " + (bitmap == null));
    }

    /**
     * Returns the _data path of the first row that matches the selection, or null when the query
     * gives no cursor or no rows; the cursor is closed on every path.
     */
    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] {"_data"},
                    selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String string = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            return string;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Creates a fresh target file Uri first so that the camera app writes its full-size photo
     * there via the output extra.
     */
    public final void openCamera() {
        CommonUtils.hideKeyboard(this.activity);
        this.imageUri = createImageUri();
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output", this.imageUri);

        int code;
        try {
            intent.putExtra("return-data", true);
            // Chooses 109 to load directly or 107 to crop first; handleActivityResult switches on
            // these codes.
            if (cropType == CropType.NONE) {
                code = 109;
            } else {
                code = 107;
            }
            activity.startActivityForResult(intent, code);
        } catch (ActivityNotFoundException e) {
            e.getMessage();
        }
    }

    /**
     * Uses DCIM/iDi on external storage when it is mounted, else an iDi folder in the app cache;
     * the file is named by the current time in milliseconds plus .jpg.
     */
    private Uri createImageUri() {
        File imageStorageDir;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            imageStorageDir = new File(new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().toString())).append("/DCIM/iDi").toString());
            LogTags.logWarning(imageStorageDir.getPath());
            imageStorageDir.mkdirs();
        } else {
            imageStorageDir = new File(new StringBuilder(String.valueOf(this.activity.getCacheDir().toString())).append("/iDi").toString());
            imageStorageDir.mkdirs();
        }
        return Uri.fromFile(new File(imageStorageDir,
                new StringBuilder(String.valueOf(System.currentTimeMillis())).append(".jpg").toString()));
    }

    /**
     * Chooses 110 to load directly or 108 to copy and crop first.
     */
    public final void openGallery() {
        CommonUtils.hideKeyboard(this.activity);
        int code;
        if (cropType == CropType.NONE) {
            code = 110;
        } else {
            code = 108;
        }
        Intent photoPickerIntent = new Intent("android.intent.action.PICK");
        photoPickerIntent.setType("image/*");
        activity.startActivityForResult(photoPickerIntent, code);
    }

    public final Uri getImageUri() {
        return imageUri;
    }

    public final void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * Sends the imageUri file path to the crop activity with an aspect of 2 by 2, a square crop,
     * and awaits code 112.
     */
    private void startCrop() {
        Intent intent = new Intent(activity, CropImage.class);
        intent.putExtra("image-path", imageUri.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 2);
        activity.startActivityForResult(intent, 112);
    }

    /**
     * Copies in 1 KB blocks until read returns -1; the caller closes both streams.
     */
    private static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int bytesRead = input.read(buffer);
            if (bytesRead == -1) {
                return;
            }
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Closes the stream if it is non-null and ignores any IOException, so it can run on error
     * paths without masking the first failure.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
