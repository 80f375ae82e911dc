/*
 * Lists the entries of one directory in a ListView, opens a tapped subdirectory, moves up with the
 * back button, and copies checked entries into the directory being shown. In cache mode (fileType
 * 0) rows carry checkboxes and the copy and select buttons are visible; in SD-card mode those are
 * hidden and only paste is shown. Copy just records the checked files in copiedFiles; paste hands
 * them to CopyFilesTask, which copies into currentDir off the UI thread and then rescans.
 * onFinishInflate must run before scanFile or setmCurrentFileType, because both use the buttons it
 * looks up.
 */
package com.evtanix.android.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.plat.android.FileManagerActivity;
import com.evtanix.plat.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.FileUtil;

public class FileManagerList extends LinearLayout implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	
	public static final int FILE_TYPE_CACHE = 0;
	
	public static final int FILE_TYPE_SCARD = 1;
	
	private ListView listView;
	
	private Button backButton;
	
	private Button selectAllButton;
	
	private Button unselectAllButton;
	
	private Button copyButton;
	
	private Button pasteButton;
	
	/**
	 * Directory last listed by scanFile; the back button and CopyFilesTask both work relative to
	 * it.
	 */
	private File currentDir;
	
	/**
	 * Files recorded by the copy button; kept across setmCurrentFileType, cleared by any
	 * cache-mode rescan and after a paste finishes.
	 */
	private File[] copiedFiles;
	
	private LayoutInflater inflater;
	
	private FileListAdapter adapter;
	
	/**
	 * Rows shown by the adapter; setModels replaces the whole list, and only check states change
	 * in place.
	 */
	private List<FileEntry> fileItems;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Decides which buttons and row checkboxes are shown; read by updateButtons, getView and
	 * scanFile.
	 */
	private int fileType = FILE_TYPE_CACHE;
	
	/**
	 * Keeps the check state in the model rather than in the row view, so a recycled row can be
	 * redrawn with the right state.
	 */
	public class FileEntry {
		
		private File file;
		
		private boolean checked = false;

		public File getFile() {
			return file;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		public void setFile(File file) {
			this.file = file;
		}

		public FileEntry(File file, boolean checked) {
			this.file = file;
			this.checked = checked;
		}
		
		public FileEntry(){
			
		}
		
	}

	public class FileListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Null before the first scan, in which case the list is empty.
			return fileItems == null ? 0 : fileItems.size();
		}

		@Override
		public Object getItem(int position) {
			return fileItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Collects checked entries in list order; returns an empty array, not null, when nothing
		 * is checked.
		 */
		public File[] getCheckedFiles() {

			List<File> files = new ArrayList<File>();
			if (fileItems != null) {
				for (FileEntry entry : fileItems) {
					if (entry.isChecked()) {
						files.add(entry.getFile());
					}
				}
			}
			return files.toArray(new File[] {});
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final FileEntry item = fileItems.get(position);
			if (item == null) {
				return null;
			}

			// Rows are recycled: a new view stores its name and checkbox in a ViewHolder tag, and
			// a reused one reads them back.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.view_filemanager_content_list_item, null);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView
						.findViewById(R.id.filemanager_item_name);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.filemanager_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (holder != null) {
				if (holder.nameView != null && item != null) {
					holder.nameView.setText(item.getFile().getName());
					// 复用的条目先解除旧的监听，避免改动其他位置的选中状态
					holder.checkBox.setOnCheckedChangeListener(null);
					holder.checkBox.setChecked(item.isChecked());
				}

				// Only cache-mode rows can be checked; fileType is read at draw time, so a mode
				// change shows on the next redraw.
				if (fileType == FILE_TYPE_CACHE) {
					holder.checkBox.setVisibility(View.VISIBLE);
					if (holder.checkBox != null) {
							// The listener captures this row's position, updates that entry and
							// enables copy exactly when at least one entry is checked, e.g.
							// unchecking the last checked row disables it.
							holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								// Guards against a position that no longer fits after setModels
								// swapped in a shorter list.
								if (fileItems != null && fileItems.size() > position) {
									FileEntry entry = fileItems.get(position);
									entry.setChecked(isChecked);
									File[] checkedFiles = getCheckedFiles();
									if (checkedFiles != null && checkedFiles.length > 0) {
										copyButton.setEnabled(true);
									} else {
										copyButton.setEnabled(false);
									}
								}
							}
						});
					}

				} else {
					holder.checkBox.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

	}

	/**
	 * Changes only the model, then asks the adapter to redraw so every visible checkbox follows.
	 */
	private void setAllChecked(boolean checked) {
		if (fileItems != null) {
			for (FileEntry entry : fileItems) {
				entry.setChecked(checked);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	public static class ViewHolder {

		public TextView nameView;

		public CheckBox checkBox;

	}

	public FileManagerList(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Cache mode shows copy, select all and unselect all and hides paste; any other type does the
	 * reverse.
	 */
	private void updateButtons() {
		if (fileType == FILE_TYPE_CACHE) {
			copyButton.setVisibility(VISIBLE);
			pasteButton.setVisibility(GONE);
			selectAllButton.setVisibility(VISIBLE);
			unselectAllButton.setVisibility(VISIBLE);
		} else {
			copyButton.setVisibility(GONE);
			selectAllButton.setVisibility(GONE);
			unselectAllButton.setVisibility(GONE);
			pasteButton.setVisibility(VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.filemanager_btn_back) {
			// Goes to the parent only when currentDir exists, has a directory parent, and is
			// neither ROOT_PATH nor the external storage root, compared as getPath strings;
			// otherwise a toast says the root is reached.
			if (currentDir != null && currentDir.exists() 
					&& currentDir.getParentFile() != null && currentDir.getParentFile().isDirectory()) {
				if(currentDir.getPath().equals(FileManagerActivity.ROOT_PATH) || 
						currentDir.getPath().equals(Environment.getExternalStorageDirectory().getPath())){
					Toast.makeText(getContext(), "已经后退到根目录！", Toast.LENGTH_SHORT).show();
				}else {
					scanFile(currentDir.getParentFile());
				}
			}else {
				Toast.makeText(getContext(), "已经后退到根目录", Toast.LENGTH_SHORT).show();
			}
			
		} else if (id == R.id.filemanager_btn_copy) {
			if (adapter != null) {
				// Takes a snapshot of the checked files, so later check changes do not alter what
				// will be pasted.
				File[] checkedFiles = adapter.getCheckedFiles();
				copiedFiles = checkedFiles;
				String msg = "";
				if (copiedFiles == null || copiedFiles.length <= 0) {
					msg = "没有选择要拷贝的文件！";
				} else {
					msg = "选择的文件已拷贝可以粘贴了";
				}
				Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
			} else {
				copiedFiles = null;
				Toast.makeText(getContext(), "拷贝文件失败！", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.filemanager_btn_paste) {
			if (copiedFiles != null && copiedFiles.length > 0) {
				// The array is wrapped as the single varargs element, which doInBackground reads
				// as params[0].
				new CopyFilesTask().execute(new File[][] {copiedFiles});
			} else {
				Toast.makeText(getContext(), "还没有拷贝要粘贴的文件", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.filemanager_btn_selectall) {
			setAllChecked(true);
		} else if (id == R.id.filemanager_btn_unselectall) {
			setAllChecked(false);
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		listView = (ListView) findViewById(R.id.filemanager_listview);

		backButton = (Button) findViewById(R.id.filemanager_btn_back);
		backButton.setOnClickListener(this);
		copyButton = (Button) findViewById(R.id.filemanager_btn_copy);
		copyButton.setOnClickListener(this);
		pasteButton = (Button) findViewById(R.id.filemanager_btn_paste);
		pasteButton.setOnClickListener(this);
		selectAllButton = (Button) findViewById(R.id.filemanager_btn_selectall);
		selectAllButton.setOnClickListener(this);
		unselectAllButton = (Button) findViewById(R.id.filemanager_btn_unselectall);
		unselectAllButton.setOnClickListener(this);

		adapter = new FileListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (fileItems != null && position < fileItems.size()) {
			// Any entry is passed on; scanFile rejects plain files with a toast.
			File newDir = fileItems.get(position).getFile();
			
			scanFile(newDir);
		}
	}

	public void scanFile(File dir) {
		// A null or nonexistent directory is ignored without feedback.
		if (dir == null) {
			return;
		}
		if (dir.exists()) {
			if (!dir.isDirectory()) {
				Toast.makeText(getContext(), "只能浏览目录", Toast.LENGTH_SHORT).show();
				return;
			}
			currentDir = dir;
			
			// Back is disabled at the same two stops the back handler checks.
			if(currentDir.getPath().equals(FileManagerActivity.ROOT_PATH) 
					|| currentDir.getPath().equals(Environment.getExternalStorageDirectory().getPath())){
				backButton.setEnabled(false);
			}else {
				backButton.setEnabled(true);
			}
			// Copy starts disabled because every new entry is unchecked.
			copyButton.setEnabled(false);
			File[] files = FileUtil.listFiles(dir);
			List<FileEntry> fileItems = new ArrayList<FileEntry>();
			if (files != null) {
				for (File file : files) {
					fileItems.add(new FileEntry(file, false));
				}
				// Listing a directory in cache mode drops the copy selection; in SD-card mode
				// paste is enabled only if files are waiting.
				if(fileType!=FILE_TYPE_SCARD){
					copiedFiles=null;
				}else{
					if (copiedFiles != null && copiedFiles.length > 0) {
						pasteButton.setEnabled(true);
					} else {
						pasteButton.setEnabled(false);
					}
				}
				setModels(fileItems);
			}
		}
	}

	/**
	 * Swaps the list reference and redraws; before onFinishInflate the adapter is null and only
	 * the field is set.
	 */
	public void setModels(List<FileEntry> fileItems) {
		this.fileItems = fileItems;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows a progress dialog while FileUtil.copyFiles writes into currentDir in the background,
	 * then cleans up on the UI thread.
	 */
	public class CopyFilesTask extends AsyncTask<File[], Integer, Integer> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			} else {
				progressDialog = new ProgressDialog(getContext());
				// Not cancelable by back or an outside touch, so the user waits until
				// onPostExecute dismisses it.
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage("正在拷贝文件....");
				progressDialog.show();
			}
		}

		@Override
		public Integer doInBackground(File[]... params) {
			// currentDir is read when the task runs; the result is always null.
			FileUtil.copyFiles(params[0], currentDir);
			return null;
		}

		@Override
		public void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// Clears the selection so the same files are not pasted twice, then rescans to show
			// the copies.
			copiedFiles=null;
			scanFile(currentDir);
			Toast.makeText(getContext(), "拷贝完成", Toast.LENGTH_SHORT).show();
		}


	}


	/**
	 * Only updates the buttons; rows pick up the new type when next drawn, and copiedFiles is
	 * kept, so files copied in cache mode can be pasted after switching to SD-card mode.
	 */
	public void setmCurrentFileType(int type) {
		fileType = type;
		updateButtons();
	}

}
