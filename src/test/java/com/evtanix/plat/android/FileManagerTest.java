/*
 * Creates a folder with one file on Robolectric's external storage and opens FileManagerActivity
 * on the SD card tab. Row names are read straight from the list adapter. Tapping the folder should
 * list its file and enable back. Tapping the plain file should show a toast and leave the listing
 * unchanged.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 9: the file manager opens on its intent; the SD card tab lists the card's folders, a folder opens on a tap, and a
 * tap on a plain file is refused with a note.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    @Test
    public void sdcardTabListsAndOpensFolders() throws Exception {
        // The mounted state is set before the directory is used, so that the activity treats the
        // card as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File card = Environment.getExternalStorageDirectory();
        File folder = new File(card, "reports");
        // mkdirs returns false if the folder already exists, so the assertion also requires a
        // fresh card.
        assertTrue(folder.mkdirs());
        assertTrue(new File(folder, "day.txt").createNewFile());

        FileManagerActivity manager = Robolectric.setupActivity(FileManagerActivity.class);
        manager.findViewById(R.id.btn_file_type_sdcard).performClick();
        ListView list = manager.findViewById(R.id.filemanager_listview);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 0 of the card's listing is expected to be the created folder.
        assertEquals("reports", name(list, 0));

        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("day.txt", name(list, 0));
        // Back is enabled only after the listing has gone below the card's root.
        assertTrue("back is open below the card's root", manager.findViewById(R.id.filemanager_btn_back).isEnabled());

        shadowOf(list).performItemClick(0);
        // The toast text is read right after the click, with no looper idle in between.
        assertEquals("只能浏览目录", ShadowToast.getTextOfLatestToast());
        // The listing still shows day.txt, so the tap on a file did not navigate.
        assertEquals("day.txt", name(list, 0));
    }

    /**
     * Measuring and laying out give the list a size before getView runs. getView with a null
     * convertView inflates a fresh row, so the name comes from the adapter's data at that
     * position, not from rows on screen.
     */
    private static String name(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.filemanager_item_name))
                .getText().toString();
    }
}
