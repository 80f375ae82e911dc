package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.qs.guojin.GuoJinMoreContacts;
import com.evtanix.android.component.qs.guojin.GuoJinMoreRecommendFriends;
import com.evtanix.android.component.qs.kaiyuan.WeituoOpenFingerprintPageKY;
import com.evtanix.android.component.zheshang.HkStockPermissionOpen;
import com.evtanix.android.component.zheshang.HkStockPermissionOpenAfter;
import com.evtanix.middleware.MiddlewareProxy;

import java.nio.charset.Charset;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;

/**
 * Broker pages (part content) opened on the frames their callers send: the contacts and the recommend-to-friends
 * pages (jobs 82, 81), fingerprint login's opening (job 42) and the HK Connect permission's disclosure signing (job 64).
 * A trade page's reply is handed to it the way the connection does, through ReceiverInstanceRegistry under its instance id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrokerPagesTest {

    private Activity hexin;

    private View open(GotoFrameAction action, Class<?> page) throws Exception {
        StartMain.installSigningCertificate();
        // the launcher's part: the connection service runs before the main screen
        Robolectric.buildService(CommunicationService.class).create().startCommand(0, 1);
        hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        idle();
        // the app's user and the trade session, as the logins leave them
        MiddlewareProxy.getUserInfo().setUserId("20001");
        unnamed.TradeSessionManager.getInstance().update(true, true);
        MiddlewareProxy.executorAction(action);
        idle();
        assertEquals("the frame is current", action.getFrameId(), MiddlewareProxy.getCurrentPageId());
        View shown = StartTest.find(hexin.getWindow().getDecorView(), page);
        assertNotNull("its page shows", shown);
        return shown;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void reply(Object page, ResponseData data) throws Exception {
        ReceiverInstanceRegistry.dispatch(ReceiverInstanceRegistry.getInstanceId((unnamed.ServerDataClient) page), data);
        idle();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(view, texts);
        return texts;
    }

    /** The device's address book: one contact with a number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(projection);
                phones.addRow(new Object[] {"13800138000"});
                return phones;
            }
            MatrixCursor contacts = new MatrixCursor(projection);
            contacts.addRow(new Object[] {"1", "张三", 1, "zhang san"});
            return contacts;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Jobs 82 and 81: the contacts page (frame 2069) lists the address book; a tapped contact opens the recommend page
     * (frame 2068) with the number filled in; a number that is no mobile number is refused with a toast (Robolectric's
     * phone has no SMS service, so the sending itself is not run here).
     */
    @Test
    public void contactIsRecommendedBySms() throws Exception {
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        View page = open(new GotoFrameAction(1, 2069), GuoJinMoreContacts.class);
        idle();
        ListView list = page.findViewById(R.id.contacts_list);
        assertTrue("the contact shows: " + texts(list), list.getCount() == 1
                && texts(list).contains("张三"));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        View recommend = StartTest.find(hexin.getWindow().getDecorView(), GuoJinMoreRecommendFriends.class);
        assertEquals("the recommend page is current", 2068, MiddlewareProxy.getCurrentPageId());
        EditText phone = recommend.findViewById(R.id.phone_num);
        assertEquals("the tapped number is filled in", "13800138000", phone.getText().toString());

        phone.setText("1380013");
        recommend.findViewById(R.id.send_button).performClick();
        idle();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Job 42: opening fingerprint login (page 1503): the open button asks the server; its refusal shows and the button
     * asks again; once it allows the opening, the button confirms and fingerprint login is on.
     */
    @Test
    public void fingerprintLoginOpensOnceAllowed() throws Exception {
        WeituoOpenFingerprintPageKY page = (WeituoOpenFingerprintPageKY) open(new GotoFrameAction(1, 1503),
                WeituoOpenFingerprintPageKY.class);
        View button = page.findViewById(R.id.open_fingerprint_btn);
        button.performClick();
        reply(page, new ResultMessage(3006, "系统信息\n该账户暂不支持指纹登录"));
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(texts(refused.getWindow().getDecorView()).contains("该账户暂不支持指纹登录"));
        refused.dismiss();
        button.performClick();
        idle();
        assertFalse("refused, the button asks the server again, no confirm", ShadowDialog.getLatestDialog().isShowing());

        reply(page, new ResultMessage(3012, "系统信息\n指纹登录开通申请已受理"));
        ShadowDialog.getLatestDialog().dismiss();
        button.performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确认开通指纹登录？"));
        confirm.findViewById(R.id.ok_btn).performClick();
        assertTrue("fingerprint login is on", unnamed.AccountManager.getInstance().isFingerprintEnabled());
    }

    /**
     * Job 64: the HK Connect permission's disclosure signing (page 682, handed the opening values): it asks for the
     * first document, which shows; next without the agreement ticked is refused; ticked, the next document's title shows.
     */
    @Test
    public void disclosureIsSignedStepByStep() throws Exception {
        GotoFrameAction action = new GotoFrameAction(1, 682);
        action.setParam(new BridgeMessage(26, new HkStockPermissionOpen.PermissionParam("A123456789", "1")));
        HkStockPermissionOpenAfter page = (HkStockPermissionOpenAfter) open(action, HkStockPermissionOpenAfter.class);
        String document = Base64.getEncoder().encodeToString("港股通交易风险揭示书正文".getBytes(Charset.forName("GB2312")));
        reply(page, new ResultMessage(3000, document));
        TextView text = page.findViewById(R.id.risk_and_sign_wv);
        assertEquals("the document shows", "港股通交易风险揭示书正文", text.getText().toString());

        page.findViewById(R.id.next_step_btn).performClick();
        idle();
        assertTrue("unticked, next is refused", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("请先阅读并勾选同意风险揭示书"));
        ShadowDialog.getLatestDialog().dismiss();
        ((CheckBox) page.findViewById(R.id.checkBox)).setChecked(true);
        page.findViewById(R.id.next_step_btn).performClick();
        idle();
        assertTrue("the next step's title shows: " + texts(hexin.getWindow().getDecorView()),
                texts(hexin.getWindow().getDecorView()).contains("港股通业务确认"));
    }

    /** Job 64: back pressed before the next document's reply arrives keeps the first document on screen. */
    @Test
    public void lateDocumentAfterBackKeepsTheFirstDocument() throws Exception {
        GotoFrameAction action = new GotoFrameAction(1, 682);
        action.setParam(new BridgeMessage(26, new HkStockPermissionOpen.PermissionParam("A123456789", "1")));
        HkStockPermissionOpenAfter page = (HkStockPermissionOpenAfter) open(action, HkStockPermissionOpenAfter.class);
        reply(page, new ResultMessage(3000, Base64.getEncoder().encodeToString("第一份揭示书".getBytes(Charset.forName("GB2312")))));
        ((CheckBox) page.findViewById(R.id.checkBox)).setChecked(true);
        page.findViewById(R.id.next_step_btn).performClick();
        page.onKeyDown(android.view.KeyEvent.KEYCODE_BACK);
        idle();
        reply(page, new ResultMessage(3000, Base64.getEncoder().encodeToString("第二份揭示书".getBytes(Charset.forName("GB2312")))));
        assertEquals("the first document stays", "第一份揭示书", ((TextView) page.findViewById(R.id.risk_and_sign_wv)).getText().toString());
    }
}
