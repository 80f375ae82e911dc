/*
 * Shows a two-tab file browser over the app's own data directory (ROOT_PATH, built from the
 * package name) and the external storage root. A tab press, or a resume, restyles both buttons
 * through updateTabStyle, tells the FileManagerList which type is current (0 for the data
 * directory, 1 for external storage) and has it scan the chosen root. ROOT_PATH is static and set
 * in onCreate, which the lifecycle runs before onClick or onResume read it.
 */
package com.evtanix.plat.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.evtanix.android.component.FileManagerList;
import com.evtanix.android.theme.ThemeManager;

import java.io.File;

import unnamed.ActionNavigator;
import unnamed.CrashHandler;

public class FileManagerActivity extends Activity implements View.OnClickListener {
    public static final String DATA_DIR_PREFIX = "/data/data/";
    /**
     * Set in onCreate to the prefix plus the package name; as a static field it is shared by every
     * instance of this activity.
     */
    public static String ROOT_PATH;
    private Button cacheButton;
    private FileManagerList fileList;
    private Button sdcardButton;

    /**
     * Type 0 marks the left (data directory) button selected and the right one unselected; any
     * other value does the reverse, so callers pass only 0 or 1.
     */
    private void updateTabStyle(int currentType) {
        if (currentType == 0) {
            this.cacheButton.setTextColor(ThemeManager.getColor(this, R.color.lingzhanggu_select_textcolor));
            this.cacheButton.setBackgroundResource(ThemeManager.getDrawableRes(this, R.drawable.btn_select_left_bg));
            this.sdcardButton.setTextColor(ThemeManager.getColor(this, R.color.lingzhanggu_unselect_textcolor));
            this.sdcardButton.setBackgroundResource(ThemeManager.getDrawableRes(this, R.drawable.btn_unselect_right_bg));
            return;
        }
        this.cacheButton.setTextColor(ThemeManager.getColor(this, R.color.lingzhanggu_unselect_textcolor));
        this.cacheButton.setBackgroundResource(ThemeManager.getDrawableRes(this, R.drawable.btn_unselect_left_bg));
        this.sdcardButton.setTextColor(ThemeManager.getColor(this, R.color.lingzhanggu_select_textcolor));
        this.sdcardButton.setBackgroundResource(ThemeManager.getDrawableRes(this, R.drawable.btn_select_right_bg));
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_file_type_cache) {
            if (this.fileList != null) {
                File file = new File(ROOT_PATH);
                // The tab only switches when the data directory exists as a directory; otherwise
                // the click leaves the list and the button styles as they were.
                if (file.isDirectory()) {
                    updateTabStyle(0);
                    this.fileList.setmCurrentFileType(0);
                    this.fileList.scanFile(file);
                }
            }
        } else if (id == R.id.btn_file_type_sdcard) {
            String sdState = Environment.getExternalStorageState();
            // "mounted" is the external storage state string for usable, mounted media; any other
            // state falls through to the toast below.
            if (sdState.equals("mounted")) {
                File sdFile = Environment.getExternalStorageDirectory();
                if (this.fileList != null) {
                    updateTabStyle(1);
                    this.fileList.setmCurrentFileType(1);
                    this.fileList.scanFile(sdFile);
                    return;
                }
                // With no list view the click does nothing, and no toast is shown because the card
                // is mounted.
                return;
            }
            // The toast asks the user to check that the card is installed correctly, with the data
            // directory path appended.
            Toast.makeText(this, "请确认正确安装sdcard" + Environment.getDataDirectory(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override // android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_filemanager_content);
        ROOT_PATH = DATA_DIR_PREFIX + getPackageName();
        this.cacheButton = (Button) findViewById(R.id.btn_file_type_cache);
        this.cacheButton.setOnClickListener(this);
        this.sdcardButton = (Button) findViewById(R.id.btn_file_type_sdcard);
        this.sdcardButton.setOnClickListener(this);
        this.fileList = (FileManagerList) findViewById(R.id.filemanager_list);
        CrashHandler.register(this);
    }

    @Override // android.app.Activity
    public void onDestroy() {
        super.onDestroy();
    }

    @Override // android.app.Activity
    public void onPause() {
        super.onPause();
        ActionNavigator.onPause(this);
    }

    @Override // android.app.Activity
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override // android.app.Activity
    public void onResume() {
        // Each resume rescans the data directory and reselects its tab, so coming back to the
        // screen drops any external storage view that was shown.
        if (this.fileList != null) {
            File cacheFile = new File(ROOT_PATH);
            if (cacheFile.isDirectory()) {
                updateTabStyle(0);
                this.fileList.setmCurrentFileType(0);
                this.fileList.scanFile(cacheFile);
            }
        }
        ActionNavigator.onResume(this);
        super.onResume();
    }
}
