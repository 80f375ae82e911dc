package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import cx.hell.android.pdfview.HexinStockOpenPDFFileActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 10: the PDF viewer opens on the intent PDFPage builds (file URI, PDF type, title); a downloaded file that is no
 * PDF is refused with a note and the viewer closes. (Robolectric's PdfRenderer renders no document, so a real PDF's
 * pages are not shown here.)
 */
@RunWith(RobolectricTestRunner.class)
public class PdfViewerTest {

    @Test
    public void fileThatIsNoPdfIsRefused() throws Exception {
        File text = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notice.pdf");
        Files.write(text.toPath(), "not a pdf".getBytes("UTF-8"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HexinStockOpenPDFFileActivity.class)
                .setDataAndType(Uri.fromFile(text), "application/pdf").putExtra("title", "年度报告");
        // the platform stops the start of an activity that finishes in onCreate
        HexinStockOpenPDFFileActivity viewer = Robolectric.buildActivity(HexinStockOpenPDFFileActivity.class, open)
                .create().get();
        assertEquals("无效的PDF文档", ShadowToast.getTextOfLatestToast());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void intentWithoutFileCloses() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HexinStockOpenPDFFileActivity.class)
                .putExtra("title", "年度报告");
        HexinStockOpenPDFFileActivity viewer = Robolectric.buildActivity(HexinStockOpenPDFFileActivity.class, open)
                .create().get();
        assertTrue(viewer.isFinishing());
    }
}
