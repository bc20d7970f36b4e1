// Stand-in for EasyPhotos 3.0.x (com.huantansheng.easyphotos), written from this app's calls.
// start(requestCode) opens the system image picker (with the camera offered beside it when asked) from a
// headless fragment; the picked image is copied into the cache dir and handed to the activity's
// onActivityResult(requestCode, RESULT_OK, data) with one Photo under EasyPhotos.RESULT_PHOTOS.
// A cancelled pick reaches the activity as the fragment's own result (RESULT_CANCELED).
package com.huantansheng.easyphotos.Builder;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class AlbumBuilder {
    private final FragmentActivity activity;
    private final boolean isShowCamera;
    private String fileProviderAuthority;

    public AlbumBuilder(FragmentActivity activity, boolean isShowCamera) {
        this.activity = activity;
        this.isShowCamera = isShowCamera;
    }

    public AlbumBuilder setFileProviderAuthority(String fileProviderAuthority) {
        this.fileProviderAuthority = fileProviderAuthority;
        return this;
    }

    public void start(int requestCode) {
        PickerFragment fragment = new PickerFragment();
        Bundle args = new Bundle();
        args.putInt("requestCode", requestCode);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "EasyPhotosPicker").commitNow();

        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        Intent intent = pick;
        if (isShowCamera && fileProviderAuthority != null) {
            File file = new File(new File(activity.getCacheDir(), "easyphotos"), "IMG_" + System.currentTimeMillis() + ".jpg");
            file.getParentFile().mkdirs();
            try {
                Uri output = FileProvider.getUriForFile(activity, fileProviderAuthority, file);
                Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent = Intent.createChooser(pick, "选择图片").putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
                args.putString("cameraPath", file.getPath());
                args.putParcelable("cameraUri", output);
            } catch (IllegalArgumentException e) {
                // no provider for this authority in the manifest: picker only
            }
        }
        // Unlike the library, which opens its own album screen for start(requestCode), this stub
        // hands the choice to the system picker, or to a chooser that also offers the camera,
        // launched from the headless fragment.
        fragment.startActivityForResult(intent, requestCode);
    }

    public static class PickerFragment extends Fragment {

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Activity activity = getActivity();
            Bundle args = getArguments();
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (resultCode != Activity.RESULT_OK || activity == null) {
                return;
            }
            Photo photo = null;
            Uri uri = data != null ? data.getData() : null;
            String cameraPath = args.getString("cameraPath");
            try {
                if (uri != null) {
                    photo = copyToCache(activity, uri);
                } else if (cameraPath != null && new File(cameraPath).length() > 0) {
                    photo = new Photo(new File(cameraPath).getName(), args.getParcelable("cameraUri"), cameraPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (photo == null) {
                return;
            }
            ArrayList<Photo> photos = new ArrayList<>();
            photos.add(photo);
            Intent result = new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos);
            // after the activity has finished handling the picker's own result
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    // The library returns its album screen's result through the normal
                    // activity-result path; this stub calls the activity's onActivityResult
                    // directly by reflection instead.
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, args.getInt("requestCode"), Activity.RESULT_OK, result);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            });
        }

        private static Photo copyToCache(Activity activity, Uri uri) throws Exception {
            String name = null;
            try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            }
            if (name == null || name.isEmpty()) {
                name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "IMG_" + System.currentTimeMillis() + ".jpg";
            }
            File dir = new File(activity.getCacheDir(), "easyphotos");
            dir.mkdirs();
            File file = new File(dir, System.currentTimeMillis() + "_" + name.replace('/', '_'));
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return new Photo(name, uri, file.getPath());
        }
    }
}
