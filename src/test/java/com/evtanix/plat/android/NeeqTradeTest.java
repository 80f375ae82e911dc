package com.evtanix.plat.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.evtanix.android.weituo.zxqygz.ZxqygzYYYSWithdraw;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ResultMessage;

/**
 * Job 68: NEEQ tender offers, withdrawing an offer (frame 3303, page 688). The page asks the trade server for the
 * offers (3303/23464, rows 0..20); when the user has picked one, the server's reply 3024 has the user confirm the
 * withdrawal, with the server's text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NeeqTradeTest {

    @Test
    public void withdrawalIsConfirmedWithTheServersText() throws Exception {
        View window = MarginTradeTest.open(3303);
        ZxqygzYYYSWithdraw page = (ZxqygzYYYSWithdraw) StartTest.find(window, ZxqygzYYYSWithdraw.class);
        assertNotNull("the offer withdrawal list shows", page);

        page.receive(new ResultMessage(3024, "撤单确认\n撤销要约预受 830001 1000股?"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the withdrawal asks for confirmation", dialog);
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(dialog.getWindow().getDecorView(), texts);
        assertTrue("it shows the server's text: " + texts,
                texts.contains("撤单确认") && texts.toString().contains("830001 1000股"));
    }
}
