/*
 * Drives the own profile's photo screen through its avatar and job-photo entries, answering each
 * system picker with a file written into the app's files directory, then checks what the backend
 * stored and what the screen shows. pick fakes the picker's reply, write puts the bytes on disk so
 * a file URI can reach them, and stored maps the URL saved in a profile field back to the
 * backend's image by the text after its last slash. The avatar reuses an image the backend already
 * holds, while the job photo uses a generated JPEG and random bytes.
 */
package com.quanevan.xiaoshifu.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.user.YSUserBean;
import com.quanevan.xiaoshifu.ui.mine.YSUserPageActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import backend.BackendServer;

/**
 * Native graphics makes Bitmap.compress and BitmapFactory really encode and decode pixels, which
 * the size and width checks below rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest extends MineTestBase {

    /** J20: a picked avatar is uploaded, saved and previewed; a job photo goes up compressed, or as picked when
     *  the compressor cannot read it. */
    @Test
    public void pickedPhotosAreUploadedAndSaved() throws Exception {
        BackendServer.User me = loginUser("13700000021");
        ActivityController<YSUserPageActivity> page = ownPage("用户详情");
        // Two hops reach the photo screen: the page's title_right opens the edit screen, whose
        // edit_tf entry opens the photo screen.
        click(page.get(), R.id.title_right);
        Activity edit = follow(page.get());
        click(edit, R.id.edit_tf);
        Activity photos = follow(edit);

        pick(photos, R.id.ll_avatar, null);
        assertEquals("cancel", lastToast());

        byte[] png;
        // The first image the backend already keeps serves as the avatar's bytes.
        synchronized (server) { png = server.images.values().iterator().next(); }
        pick(photos, R.id.ll_avatar, write("avatar.png", png));
        waitUntil("avatar saved", () -> "更新成功".equals(lastToast()));
        assertArrayEquals(png, stored(me, "miniHeadUrl"));
        assertEquals(me.baseUser.getString("miniHeadUrl"), YSUserBean.getInstance().baseUser.miniHeadUrl);
        waitUntil("avatar preview", () -> ((ImageView) photos.findViewById(R.id.iv_avatar)).getDrawable() != null);
        // Only miniHeadUrl is set by the avatar; headUrl stays empty until a job photo is saved.
        assertNull(me.baseUser.getString("headUrl"));

        // A camera-sized JPEG goes up compressed; one the compressor cannot read goes up as picked.
        Bitmap noise = Bitmap.createBitmap(1800, 1400, Bitmap.Config.ARGB_8888);
        // Seed 7 makes the noise, and so the file sizes, the same on every run.
        Random random = new Random(7);
        for (int y = 0; y < 1400; y++) for (int x = 0; x < 1800; x++) noise.setPixel(x, y, 0xFF000000 | random.nextInt());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        noise.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Clears earlier toasts so the wait sees only this save's success toast.
        ShadowToast.reset();
        pick(photos, R.id.ll_jobPhoto, write("camera.jpg", jpeg.toByteArray()));
        waitUntil("camera photo saved", () -> "更新成功".equals(lastToast()));
        byte[] sent = stored(me, "headUrl");
        // The upload must be under half the picked size yet keep the full 1800-pixel width, so
        // size is cut by re-encoding, not by scaling down.
        assertTrue(sent.length + " of " + jpeg.size(), sent.length < jpeg.size() / 2);
        assertEquals(1800, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());

        // 1100 × 1024 = 1,126,400 random bytes that no decoder can read, so the upload is expected
        // to fall back to the bytes as picked.
        byte[] notAnImage = new byte[1100 * 1024];
        random.nextBytes(notAnImage);
        ShadowToast.reset();
        pick(photos, R.id.ll_jobPhoto, write("job.jpg", notAnImage));
        waitUntil("job photo saved", () -> "更新成功".equals(lastToast()));
        assertArrayEquals(notAnImage, stored(me, "headUrl"));
        assertEquals(me.baseUser.getString("headUrl"), YSUserBean.getInstance().baseUser.headUrl);
    }

    /** Taps the entry and answers the system picker with the file (null = the user backs out). */
    private static void pick(Activity photos, int entry, File file) {
        click(photos, entry);
        Intent picker = shadowOf(photos).getNextStartedActivity();
        shadowOf(photos).receiveResult(picker, file == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                file == null ? null : new Intent().setData(Uri.fromFile(file)));
    }

    private static File write(String name, byte[] bytes) throws Exception {
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** The image the backend keeps under the URL saved in the profile field. */
    private byte[] stored(BackendServer.User me, String field) {
        synchronized (server) {
            String url = me.baseUser.getString(field);
            // Images are keyed by the URL's last path segment, so a URL ending in /a.png is looked
            // up as a.png.
            return server.images.get(url.substring(url.lastIndexOf('/') + 1));
        }
    }
}
