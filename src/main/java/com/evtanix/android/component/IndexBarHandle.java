/*
 * Turns a StuffTableStruct response into a MarqueeModel and hands it to an IndexBarMarquee.
 * receive copies the fields listed in ids into row-by-column text and color tables and stores them
 * in the model. It then posts a runnable that sends UPDATE_MARQUEE to RefreshHandler, whose
 * handleMessage passes the model to the marquee on the handler's thread. getInstanceId registers
 * this view in ReceiverInstanceRegistry, and onRemove drops the model and unregisters.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.IndexBarMarquee;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.hxui.R;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import unnamed.AmLog;
import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;

public class IndexBarHandle extends RelativeLayout implements PageComponent,
		ServerDataClient {
	private MarqueeModel model;
	private IndexBarMarquee marquee;
	/**
	 * Built with the no-argument Handler constructor, so marquee updates run on the looper of the
	 * thread that constructs this view.
	 */
	private RefreshHandler handler = new RefreshHandler();;

	// 更新Marquee
	public static final int UPDATE_MARQUEE = 1;
	// 需要请求的字段ID
	public static final int[] ids = { 55, 10, 34818, 34821, 19, 4 };

	/**
	 * 股票信息行情切换，代码切换监听事件
	 */
	public interface StockChangeListener {
		void stockInfoChanged(String stockCode);
	}

	public IndexBarHandle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public IndexBarHandle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexBarHandle(Context context) {
		super(context);
	}

	private void initView() {
		model = new MarqueeModel();
		marquee = (IndexBarMarquee) findViewById(R.id.marquee);
	}

	@Override
	public int OnNotifyProcess(String param) {
		return 0;
	}

	/**
	 * Registers this view on every call and returns the id from the registry, or -1 when the
	 * registry queue is full.
	 */
	public int getInstanceId() {
		int instance = -1;
		try {
			instance = ReceiverInstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();

		}
		return instance;
	}

	
	public IndexBarMarquee getMarquee() {
		return marquee;
	}

	@Override
	public void lock() {

	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	@Override
	public void onForeground() {
		request();
		this.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				com.evtanix.plat.android.R.drawable.indexbar_drag_bg));
	}

	@Override
	public void onPageFinishInflate() {

	}

	/**
	 * Any exception from unregistering is dropped. If receive runs after removal, it creates a new
	 * model.
	 */
	@Override
	public void onRemove() {
		try {
			if (model != null) {
				model = null;
			}
			ReceiverInstanceRegistry.unregister(this);
		} catch (Exception e) {

		}
	}

	@Override
	public void parseRuntimeParam(BridgeMessage param) {
	}

	public static RefreshHandler getHandler(IndexBarHandle instance) {
		return instance.handler;
	}

	public static MarqueeModel getModel(IndexBarHandle instance) {
		return instance.model;
	}

	public static IndexBarMarquee getMarqueeView(IndexBarHandle instance) {
		return instance.marquee;
	}

	/**
	 * For each field ids[i], row j of its data goes to texts[j][i] and colors[j][i]; a response
	 * with 3 rows gives 3 by 6 tables. A field with no data or no colors leaves its column null in
	 * texts and zero in colors.
	 */
	public void receive(ResponseData data) {
		if (data instanceof StuffTableStruct && ids != null) {
			StuffTableStruct struct = (StuffTableStruct) data;
			int rows = struct.getRow();
			int cols = struct.getCol();// 列
			int idLen = ids.length;// 请求列
			int[][] colors = new int[rows][idLen];
			String[][] texts = new String[rows][idLen];
			for (int i = 0; i < idLen; i++) {
				if (i >= ids.length) {
					break;
				}
				int id = ids[i];
				String[] datas = struct.getData(id);
				int[] color = struct.getDataColor(id);
				if (datas != null && color != null) {
					for (int j = 0; j < rows; j++) {
						texts[j][i] = datas[j];
						colors[j][i] = color[j];
					}
				}
			}
			if (model == null) {
				model = new MarqueeModel();
			}
			model.columnIds = ids;
			model.rows = rows;
			// cols holds the response's column count, not the length of ids; getText only checks
			// that it is above zero.
			model.cols = cols;
			model.texts = texts;
			model.colors = colors;

			// The runnable itself only queues UPDATE_MARQUEE, so the marquee receives the model in
			// handleMessage on the handler's thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = UPDATE_MARQUEE;
					getHandler(IndexBarHandle.this).sendMessage(message);
				}
			});

			AmLog.logSpeed(9001, 1201, data.getInstanceId(), 10,
					"COMPONENT_SHOW_ENTILY");
		}
	}

	@Override
	public void request() {

	}

	@Override
	public void unlock() {
	}

	public void setMarquee(IndexBarMarquee marquee) {
		this.marquee = marquee;
	}

	/**
	 * Holds the tables filled by receive; columnIds defaults to the shared ids array, and interval
	 * starts at 4000.
	 */
	public class MarqueeModel {
		private int interval = 4000;
		public int[] columnIds = ids;

		public int[][] colors;

		public int getInterval() {
			return interval;
		}

		public int[] getColumnIds() {
			return columnIds;
		}

		public int[][] getColors() {
			return colors;
		}

		public String[][] texts;
		public int rows;
		public int cols;

		public String[][] getTexts() {
			return texts;
		}

		public void setInterval(int interval) {
			this.interval = interval;
		}

		public void setColumnIds(int[] columnIds) {
			this.columnIds = columnIds;
		}

		public void setRows(int rows) {
			this.rows = rows;
		}

		public int getRows() {
			return rows;
		}

		/**
		 * The second argument is a field id, not a column index: getText(0, 10) finds 10 at index
		 * 1 of the default ids and returns texts[0][1]. The result is "--" when there are no rows,
		 * cols is zero, the row is out of range or the id is absent, and null when that column
		 * received no data.
		 */
		public String getText(int rows, int colum) {
			String value = "--";
			if (getRows() > 0 && cols > 0 && rows < getRows() && rows >= 0) {
				int colums = -1;
				for (int i = 0; i < columnIds.length; i++) {
					if (columnIds[i] == colum) {
						colums = i;
						break;
					}
				}
				if (colums != -1) {
					value = texts[rows][colums];
				}
			}
			return value;
		}

	}

	public class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_MARQUEE:
				getMarqueeView(IndexBarHandle.this).setModel(getModel(IndexBarHandle.this));
				break;
			default:
				break;
			}
		}
	}

}
