/*
 * Hosts the photo editing screen. It wires the PhotoEditView canvas to the PhotoEditTools panel
 * and to the undo and delete buttons, loads the bitmap to edit, and exports the result.
 * parseRuntimeParam must run after inflation: it decodes the image from a file path and hands it
 * to the LayersManager singleton and to the edit view. Toolbar taps go through onClick to undo,
 * delete, a quit dialog, a reused share popup, a feedback hand-off to another activity, or a save
 * into the Hexin_image folder followed by a media-scan broadcast. PhotoEditView pushes undo and
 * delete button state back through DelUndoCallback.
 */
package com.evtanix.android.photoedit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.PhotoEditActivity;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;

import unnamed.AmLog;
import unnamed.BitmapUtils;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.ConfirmDialog;
import unnamed.FileUtil;
import unnamed.LayersManager;
import unnamed.PageComponent;
import unnamed.SharePopupWindow;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

public class PhotoEditPage extends RelativeLayout implements BaseComponentContainer, PageComponent,
        View.OnClickListener, PhotoEditView.DelUndoCallback, SharePopupWindow.SaveResultListener
{

    private static final String TAG = "PhotoEditPage";
    /**
     * Broadcast action that asks the media scanner to index a single file, so saved images show up
     * in the gallery.
     */
    private static final String ACTION_MEDIA_SCAN = "android.intent.action.MEDIA_SCANNER_SCAN_FILE";
    /**
     * 1024 * 512 = 524288. This is the size argument passed to BitmapUtils.compressBitmap for
     * feedback images.
     */
    private static final int MAX_BITMAP_SIZE = 1024 * 512;

    private PhotoEditView photoEditView;
    private ImageView undoButton;
    private ImageView deleteButton;
    /**
     * The bitmap decoded in parseRuntimeParam. This page owns it and recycles it in onRemove.
     */
    private Bitmap sourceBitmap;
    /**
     * Set only when the hosting context is a PhotoEditActivity. resultSave, the feedback action,
     * onForeground and the quit dialog use it directly, so they depend on that host.
     */
    private PhotoEditActivity activity;
    private SharePopupWindow sharePopup;

    /**
     * Connects the two views both ways: the tools panel listens to the edit view's visibility
     * changes, and the edit view listens to the tools' style and color choices. Undo starts
     * disabled until PhotoEditView reports something to undo. Share and feedback become clickable
     * only if their labels have text, so an empty label in resources leaves that action without a
     * handler.
     */
    private void initViews()
    {
        PhotoEditTools tools = (PhotoEditTools) findViewById(R.id.photo_edit_tools_comtainer);
        photoEditView = (PhotoEditView) findViewById(R.id.photo_edit_view);
        photoEditView.setVisiableChangeListener(tools);
        photoEditView.setDelAndUndoCallback(this);

        tools.setEditStyleChangeListener(photoEditView);
        tools.setColorChangeListener(photoEditView);

        undoButton = (ImageView) findViewById(R.id.photo_edit_undo);
        deleteButton = (ImageView) findViewById(R.id.photo_edit_delete);

        undoButton.setOnClickListener(this);
        undoButton.setEnabled(false);
        deleteButton.setOnClickListener(this);
        findViewById(R.id.photo_edit_back).setOnClickListener(this);
        TextView shareName = (TextView) findViewById(R.id.tv_share);
        if (!TextUtils.isEmpty(shareName.getText().toString()))
        {
            findViewById(R.id.tv_share).setOnClickListener(this);
        }
        TextView feedbackName = (TextView) findViewById(R.id.tv_feedback);
        if (!TextUtils.isEmpty(feedbackName.getText().toString()))
        {
            findViewById(R.id.tv_feedback).setOnClickListener(this);
        }
        findViewById(R.id.tv_save).setOnClickListener(this);

        Context context = getContext();
        if (context instanceof PhotoEditActivity)
        {
            activity = (PhotoEditActivity) context;
        }
    }

    /**
     * Builds a file Uri from the saved path and broadcasts it so the media scanner picks up the
     * new image.
     */
    private void scanMediaFile(String path)
    {
        Intent intent = new Intent(ACTION_MEDIA_SCAN);

        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        getContext().sendBroadcast(intent);
    }

    /**
     * Returns silently unless hosted by PhotoEditActivity. If the Hexin_image directory cannot be
     * prepared, it shows the save_image_failed toast and stops. Otherwise it names the file from
     * the current time in milliseconds, writes it, reports through resultSave and broadcasts a
     * media scan for the path.
     */
    private void saveBitmapToAlbum(Bitmap bitmap)
    {
        Context context = getContext();
        if (!(context instanceof PhotoEditActivity))
        {
            context = null;
        }
        PhotoEditActivity atys = (PhotoEditActivity) context;
        if (atys == null)
        {
            return;
        }
        if (!FileUtil.prepareDirectory("Hexin_image"))
        {
            ToastUtil.makeText(
                    getContext(),
                    getResources().getString(R.string.save_image_failed),
                    2000,
                    4
            ).show();
            return;
        }

        String fileName = HexinUtils.createBitmapName(String.valueOf(System.currentTimeMillis()));
        File out = FileUtil.getFile("Hexin_image" + File.separatorChar + fileName);
        boolean result = saveBitmap(out, bitmap);
        final String absolutePath = out.getAbsolutePath();
        resultSave(result, absolutePath);
        scanMediaFile(absolutePath);
    }

    /**
     * true means only that the bitmap was non-null and not recycled when the cache write was
     * issued. A null or recycled bitmap yields false, and nothing is written.
     */
    private boolean saveBitmap(File file, Bitmap bitmap)
    {
        boolean result = false;
        if (bitmap != null && !bitmap.isRecycled())
        {
            HexinUtils.saveImageToCache(bitmap, file, getContext());
            result = true;
        }
        return result;
    }

    private void setViewState(View view, boolean enable, int visibility)
    {
        view.setEnabled(enable);
        view.setVisibility(visibility);
    }

    /**
     * 显示分享页面
     */
    private void showSharePopup(Bitmap shareBitmap)
    {
        // The popup is created once and reused. Its bitmap is replaced before every show, so it
        // always shares the current edit.
        if (sharePopup == null)
        {
            sharePopup = new SharePopupWindow(getContext());
            sharePopup.setSaveResultListener(this);
        }
        sharePopup.setShareBitmap(shareBitmap);
        sharePopup.show(this);
    }

    @Override
    public void onPageFinishInflate()
    {

    }

    @Override
    public void onComponentContainerForeground()
    {

    }

    /**
     * Requests focus so the back key reaches onKeyDown and opens the quit dialog.
     */
    @Override
    public void onForeground()
    {
        MiddlewareProxy.changeStatusBackgroudResource(
                activity,
                R.color.photo_edit_title_bg
        );
        setFocusableInTouchMode(true);
        requestFocus();
    }

    @Override
    public void onBackground()
    {
        // Dismisses an open share popup so it is not left showing while the page is in the
        // background.
        if (sharePopup != null && sharePopup.isShowing())
        {
            sharePopup.dismiss();
        }
    }

    @Override
    public void onComponentContainerBackground()
    {

    }

    @Override
    public void onComponentContainerRemove()
    {

    }

    @Override
    public void onRemove()
    {
        // Releases the shared LayersManager before recycling the bitmap it was given. The source
        // bitmap must not be drawn after this.
        LayersManager.getInstance(getContext()).release();

        if (sourceBitmap != null)
        {
            sourceBitmap.recycle();
        }
    }

    @Override
    public void onActivity()
    {

    }

    @Override
    public void lock()
    {

    }

    @Override
    public void unlock()
    {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgemessage)
    {
        // Only a message of type 69 with a String payload loads a new image, and
        // BitmapFactory.decodeFile returns null if the path cannot be decoded. For any other
        // message, the previous sourceBitmap (possibly null) is still passed to LayersManager and
        // to the edit view. photoEditView must already be set by initViews.
        if (bridgemessage == null)
        {
            return;
        }
        final int scrType = bridgemessage.getType();
        if (scrType == 69)
        {
            Object receivedData = bridgemessage.getData();
            if (receivedData instanceof String)
            {
                Bitmap scrBitmap = BitmapFactory.decodeFile((String) receivedData);
                sourceBitmap = scrBitmap;
            }
        }
        LayersManager layersManager = LayersManager.getInstance(getContext());
        layersManager.setBitmap(sourceBitmap);
        layersManager.setTextCallback(photoEditView);
        photoEditView.setScrBitmap(sourceBitmap);
    }

    @Override
    public int OnNotifyProcess(String message)
    {
        return 0;
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.photo_edit_undo)
        {
            photoEditView.undo();
        }
        else if (id == R.id.photo_edit_delete)
        {
            photoEditView.delete();
        }
        else if (id == R.id.photo_edit_back)
        {
            showQuiteDialog();
        }
        else if (id == R.id.tv_share)
        {
            showSharePopup(photoEditView.getShareBitmap());
        }
        else if (id == R.id.tv_feedback)
        {
            // Feedback path: compress the edited image and insert it into MediaStore. Then tag the
            // bundle ACCESS=SCREENSHOT, start Hexin and finish this activity.
            Bitmap shareBitmap = photoEditView.getShareBitmap();
            Intent intent = new Intent(getContext(), Hexin.class);
            Bundle bundle = new Bundle();
            bundle.putString("ACCESS", "SCREENSHOT");
            Bitmap imagebitmap = BitmapUtils.compressBitmap(shareBitmap, 100, MAX_BITMAP_SIZE);
            AmLog.d("bitmaplenth", "" + BitmapUtils.getBitmapSize(imagebitmap, Bitmap.CompressFormat.JPEG, 100));
            String imageUri = MediaStore.Images.Media.insertImage(getContext()
                    .getContentResolver(), imagebitmap, null, null);
            // insertImage returns null on failure. In that case the intent is sent without data.
            if (imageUri != null)
            {
                intent.setData(Uri.parse(imageUri));
            }
            intent.putExtras(bundle);
            getContext().startActivity(intent);
            activity.finish();
        }
        else if (id == R.id.tv_save)
        {
            Bitmap shareBitmap = photoEditView.getShareBitmap();
            saveBitmapToAlbum(shareBitmap);
        }
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        // Views are wired here because the children exist only after inflation.
        initViews();
    }

    @Override
    public void changeDelStatus(int status, boolean delState)
    {
        // The delete button's visibility follows the status value PhotoEditView passes.
        setViewState(deleteButton, delState, status);
    }

    @Override
    public void changeUndoStatus(int status, boolean undoState)
    {
        // Unlike delete, the status argument is ignored here: the undo button stays visible and
        // only its enabled state changes.
        setViewState(undoButton, undoState, VISIBLE);
    }

    @Override
    public TitleStruct getTitleStruct()
    {
        // Tells the host to hide its title bar for this page.
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setVisible(false);
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable()
    {
        return false;
    }

    @Override
    public void resultSave(boolean result, String path)
    {
        // Only success is reported, as the save-ok layout showing the saved path. A false result
        // shows nothing here.
        if (result)
        {
            activity.showSaveToast(R.layout.layout_photo_edit_save_ok, path, 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Consumes the back key so leaving goes through the confirmation dialog. Other keys get
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            showQuiteDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showQuiteDialog()
    {
        // The cancel button dismisses the dialog and finishes the activity. The confirm button
        // only dismisses it, so the user stays in the editor. The dialog width comes from the
        // photo_edit_dialog_width dimension, and its height wraps the content.
        final ConfirmDialog dialog = new ConfirmDialog(
                getContext(),
                R.style.JiaoYiDialog
        );
        LayoutInflater inflater = LayoutInflater.from(getContext());
        QuiteView contentView = (QuiteView) inflater.inflate(
                R.layout.layout_twobtn_dialog,
                null
        );
        contentView.setCancelListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                activity.finish();
            }
        });
        contentView.setConfirmListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        int dialogWidth = getResources().getDimensionPixelSize(
                R.dimen.photo_edit_dialog_width
        );
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item)
    {
        return false;
    }

    public PhotoEditPage(Context context)
    {
        this(context, null);
    }

    public PhotoEditPage(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PhotoEditPage(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
