/*
 * Runs DiyStickerAssetsManager against real files in PicSlide/diySticker under the public
 * Downloads folder. The test writes four files and builds the manager, which lists what it finds.
 * It then adds a sticker through the static PendingRegistry and removes one by index. Finally it
 * checks the files on disk and the media-scan broadcast that Robolectric's shadow application
 * records.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import app.util.PendingRegistry;
import biz.renvania.videoeditor.maker.picslide.type.StickerTypeEnum;
import mobi.alriro.ffplayerlib.resource.ImgStickerRes;

@RunWith(RobolectricTestRunner.class)
public class DiyStickerAssetsManagerTest {

    /**
     * Lists the user's sticker files newest first, drops empty files and leaves badly named ones;
     * addRes puts the pending sticker first, removeRes deletes the file and asks for a media scan.
     */
    @Test
    public void listsAddsAndRemovesUserStickers() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "PicSlide/diySticker");
        // The number after "s_" orders the files. s_2000 is expected ahead of s_1000, so the
        // larger number, the newer one, comes first.
        File older = write(dir, "s_1000.png", 4);
        File newer = write(dir, "s_2000.png", 4);
        // A zero-length file is treated as broken: the manager leaves it out and deletes it from
        // disk.
        File empty = write(dir, "s_3000.png", 0);
        // A name without a number is left out of the list.
        write(dir, "nostamp.png", 4);

        DiyStickerAssetsManager manager = new DiyStickerAssetsManager(app, StickerTypeEnum.DIY);
        // Two of the four files remain: the empty one and the one without a number are gone from
        // the list.
        assertEquals(2, manager.getCount());
        assertEquals("s_2000.png", manager.getRes(0).getName());
        // Lookup by name returns the same object as lookup by index.
        assertSame(manager.getRes(1), manager.getRes("s_1000.png"));
        assertFalse(empty.exists());

        ImgStickerRes made = new ImgStickerRes();
        made.setName("s_4000.png");
        // addRes takes no argument; it takes the sticker from the static PendingRegistry.items
        // list, so the test seeds that list first.
        PendingRegistry.items.add(made);
        manager.addRes();
        assertSame(made, manager.getRes(0));

        // After the add, the list is s_4000, s_2000, s_1000. Index 1 is therefore the newer file,
        // and removing it brings the count from 3 back to 2 while the older file stays.
        manager.removeRes(1);
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(2, manager.getCount());
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        // The last broadcast sent must be the scan request for the deleted file's URI.
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(newer), scan.getData());
    }

    /**
     * Creates the folder if needed and writes length zero bytes. A length of 0 gives the empty
     * file that the manager drops.
     */
    private static File write(File dir, String name, int length) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[length]);
        }
        return file;
    }
}
