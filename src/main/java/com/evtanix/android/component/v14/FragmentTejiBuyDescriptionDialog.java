/*
 * A dialog fragment describing a paid product, with order, SMS and reverse-order actions, plus the
 * server request that confirms a reverse order. The constructor unpacks a map keyed by entries 2
 * to 9 of keyIndexes: type, title, message, codes, labels, SMS contents, SMS numbers and product
 * code. The neutral button opens a frame with a code@code@product string, and the positive button
 * acts according to type. The reverse-order dialog's OK button sends AuthRequest, whose receive
 * method parses the reply and posts the title, message and success flag to resultHandler, which
 * shows an alert and refreshes the passport on success.
 */
package com.evtanix.android.component.v14;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

import unnamed.ActionRequest2;
import unnamed.BinaryResponse;
import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.GotoFrameAction;
import unnamed.ProtocolStruct;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResponseReader;
import unnamed.StatisticsUtil;
import unnamed.SubStateMessage;
import unnamed.UserInfo;
import unnamed.XmlParser;

public class FragmentTejiBuyDescriptionDialog extends DialogFragment {

	/**
	 * Dialog types; the positive button handles only TYPE_ORDER, TYPE_SMS and TYPE_REVERSE_ORDER,
	 * while the other two types only send the click statistic.
	 */
	public static final int TYPE_ORDER = 0;
	public static final int TYPE_SMS = 1;
	public static final int TYPE_REVERSE_HINT = 2;
	public static final int TYPE_SETTING = 3;
	public static final int TYPE_REVERSE_ORDER = 4;
	private int type;
	/**
	 * 产品code码
	 */
	private String productCode;
	private String title;
	private String message;
	/**
	 * These empty defaults are replaced by whatever the map holds, which may be null; getLabel and
	 * getCode guard against both null and out-of-range indexes.
	 */
	private Vector<String> codeList  = new Vector<String>();
	private Vector<String> labelList  = new Vector<String>();
	//发送短信所用内容
	private Vector<String> smsContents  = new Vector<String>();
	private Vector<String> smsNumbers  = new Vector<String>();
	public static final int MSG_SHOW_RESULT = 10;
	private String userId;
	
	/**
	 * Element i equals i, so keyIndexes[n] is simply map key n; keys 0 and 1 are never read.
	 */
	public static final int[] keyIndexes = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };

	/**
	 * Leaves type at 0, title, message and product code null, and all four lists empty.
	 */
	public FragmentTejiBuyDescriptionDialog() {
	}

	public FragmentTejiBuyDescriptionDialog(HashMap<Integer, Object> mParam) {
		// A missing type entry throws NullPointerException when it is unboxed to int.
		type = (Integer) mParam.get(keyIndexes[2]);
		title = (String) mParam.get(keyIndexes[3]);
		message = (String) mParam.get(keyIndexes[4]);
		userId = MiddlewareProxy.getUserInfo() == null ? null
				: MiddlewareProxy.getUserInfo().getUserName();
		// The message is formatted with the user name, which is null when there is no user info.
		message = HexinUtils.formatString(message, userId);
		codeList = (Vector<String>) mParam.get(keyIndexes[5]);
		labelList = (Vector<String>) mParam.get(keyIndexes[6]);
		smsContents = (Vector<String>) mParam.get(keyIndexes[7]);
		smsNumbers = (Vector<String>) mParam.get(keyIndexes[8]);
		productCode = (String) mParam.get(keyIndexes[9]);
	}

	/**
	 * Returns null for a null list or an index outside 0..size-1.
	 */
	private String getLabel(int index){
		if (labelList != null) {
			int size = labelList.size();
			if (index >= 0 && index < size) {
				return labelList.elementAt(index);
			}
		}
		return null;
	}

	private String getCode(int index){
		if (codeList != null) {
			int size = codeList.size();
			if (index >= 0 && index < size) {
				return codeList.elementAt(index);
			}
		}
		return null;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle(title)
				.setMessage(message)
				.setNeutralButton(getLabel(TYPE_ORDER),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								StatisticsUtil.sendClickEvent("jingcaianli");
								ActionRequest2 action = new GotoFrameAction(
										1,
										2781);
								BridgeMessage subMessage = new SubStateMessage(
										19, null);

								// The first code appears twice, followed by the product code; for
								// example, codes ["X", "Y"] and product "113" give "X@X@113", and
								// a missing code is appended as the text "null".
								subMessage.setValue(new StringBuffer()
										.append(getCode(TYPE_ORDER))
										.append("@")
										.append(getCode(TYPE_ORDER))
										.append("@").append(productCode)
										.toString());
								action.setParam(subMessage);
								MiddlewareProxy.executorAction(action);
							}
						}).setPositiveButton(getLabel(1), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if(TYPE_ORDER == type){
								    ActionRequest2 action = new GotoFrameAction(
									        1,2055);
									BridgeMessage bridgeMsg = new SubStateMessage(19, null);
		                            bridgeMsg.setValue(getCode(1));
		                            action.setParam(bridgeMsg);
									MiddlewareProxy.executorAction(action);
								}else if(TYPE_SMS ==type){
									// The SMS type requires both lists to hold at least one entry;
									// only the first content and the first number are used.
									String content = smsContents.get(0);
									String address = smsNumbers.get(0);
									int sendId = 0;
									 HexinUtils.sendMessageForResult(getActivity(), address, HexinUtils.formatSMSCMD(content), sendId);
								}else if (TYPE_REVERSE_ORDER == type) {
								    new ReverseOrderDialogFragment().show(getFragmentManager(), "dialog");
                                }
								// Sent after whichever branch ran, including types that do nothing
								// else.
								StatisticsUtil.sendClickEvent("woyaodinggou");
							}
						}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int which) {
								StatisticsUtil.sendClickEvent("quxiao");
							}
						}).create();
	}

	/**
	 * Only ever set to true, in receive, so once a reply with code "0" arrives, every later result
	 * from this fragment is also reported as a success.
	 */
	private boolean orderSucceeded = false;
	public class AuthRequest implements ServerDataClient {

		private int requestSeq;

		/**
		 * Returns null when there is no user info. Product "113" maps to service id "124" and
		 * "101" to "5016"; any other product leaves the id null, which is appended as "null". The
		 * "\r\n" splits the body into a host line and a url line.
		 */
		private String buildRequestBody(){
			String body = null;

			UserInfo info = MiddlewareProxy.getUserInfo();
			if(null != info){
				String serviceId = null;
				if(productCode.equals("113")){
					serviceId = "124";
				}else if(productCode.equals("101")){
					serviceId = "5016";
				}
				StringBuilder sb = new StringBuilder();
				sb.append("host=auth");
				sb.append("\r\nurl=verify?reqtype=wlh_boss_transfer");
				sb.append("&notcheck=1");
				sb.append("&userid=");
				sb.append(info.getUserId()==null?"":info.getUserId().trim());
				sb.append("&passwd=");
				sb.append("&action=1");
				sb.append("&serviceid=");
				sb.append(serviceId);
				body = sb.toString();
			
		}
			return body;
		}
		
		public void sendRequest(boolean flag) {
			int requestId = -1;
			try {
				// If the registry is full, the exception is only printed, and the request still
				// goes out with id -1.
				requestId = ReceiverInstanceRegistry.register(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
			this.requestSeq = requestId;
			String requestBody = buildRequestBody();
			if (requestBody != null) {
				MiddlewareProxy.request(4208, 1101,
						requestId, requestBody, flag, false);
			}
		}

		
		@Override
		public void request() {
		}

		@Override
		public void receive(ResponseData response) {
			// Unregisters first, so this receiver is dropped from the registry whatever the reply
			// contains.
			ReceiverInstanceRegistry.unregister(this.requestSeq);
			if (response != null && response instanceof BinaryResponse) {
				String jsonString = null;
				InputStream responseJsonStream = new ByteArrayInputStream(
						((BinaryResponse) response).getData());
				ProtocolStruct ps = XmlParser.parse(jsonString,
						responseJsonStream);
				if (ps instanceof ResponseReader) {
					ResponseReader re = (ResponseReader) ps;
					// Assumes both the code and msg fields are present with at least one value.
					String code = re.getValues("code")[0];
					String msg = re.getValues("msg")[0];
					// An empty message with code "0" becomes the success string. For code "0", an
					// XML message is cut down to its Msg element: "<?xml ...><Msg>OK</Msg>"
					// becomes "OK". Other codes keep the server's text unchanged.
					if (msg == null || "".equals(msg)) {
						if ("0".equals(code)) {
							msg = MiddlewareProxy.getUiManager()
									.getActivity().getResources().getString(R.string.reverse_order_success);
						}
					} else if ("0".equals(code)
							&& msg.startsWith("<?xml")) {
						int start = msg.indexOf("<Msg>");
						if (start > -1) {
							int end = msg
									.indexOf("</Msg>");
							msg = msg.substring(start
									+ "<Msg>".length(), end);
						}
					}
					String title = MiddlewareProxy.getUiManager()
							.getActivity().getResources().getString(R.string.notice);
					if ("0".equals(code)) {
					    orderSucceeded = true;
					}
					Message message = new Message();
					message.what = MSG_SHOW_RESULT;
					message.getData().putString("title", title);
					message.getData().putString("msg", msg);
					message.getData().putBoolean("result", orderSucceeded);
					// Posting to the handler moves dialog creation onto the thread whose Looper
					// the handler was created with.
					resultHandler.sendMessage(message);
				}
			}
		}

	}

	/**
	 * Created by the field initializer, so the handler binds to the Looper of the thread that
	 * constructs the fragment.
	 */
	private ResultHandler resultHandler = new ResultHandler();

	public class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SHOW_RESULT) {
				final String title = msg.getData().getString("title");
				final String message = msg.getData().getString("msg");
				final boolean result = msg.getData().getBoolean("result");
				// Built on the middleware's current activity rather than the fragment's, so the
				// alert does not depend on this fragment still being attached.
				new AlertDialog.Builder(MiddlewareProxy.getUiManager().getActivity())
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton(R.string.label_ok_key, 
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (result) {
									MiddlewareProxy.refreshPassport();
								}
							}
						})
						.create().show();
			}
		}
	}
    
	public static class ReverseOrderSuccessDialogFragment extends DialogFragment{
	    /**
	     * Puts title, message and result into the arguments Bundle, so the framework can recreate
	     * the fragment with its content.
	     */
	    public static ReverseOrderSuccessDialogFragment newInstance(final String title, final String message, boolean result){
	        ReverseOrderSuccessDialogFragment fragment = new ReverseOrderSuccessDialogFragment();
	        Bundle args = new Bundle();
	        args.putString("title", title);
	        args.putString("msg", message);
	        args.putBoolean("result", result);
	        fragment.setArguments(args);
	        return fragment;
	    }
	    
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final String title = getArguments().getString("title");
            final String message = getArguments().getString("msg");
            final boolean result = getArguments().getBoolean("result");
            return new AlertDialog.Builder(getActivity()).setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.label_ok_key, 
                    		new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,	int which) {
                                    if (result) {
                                        MiddlewareProxy.refreshPassport();
                                    }
                                }
                            }).create();
        }

	}
	
	public class ReverseOrderDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			int messageId = 0;
			// Any product other than "113" or "101" leaves messageId at 0, so the dialog shows no
			// message.
			if(productCode.equals("113")){
				messageId = R.string.second_decide_content;
			}else if(productCode.equals("101")){
			    messageId = R.string.second_decide_level2_content;
			}
			return new AlertDialog.Builder(getActivity()).setTitle(title)
			        .setMessage(messageId != 0 ? getActivity().getText(messageId) : null)
			        .setNeutralButton(getLabel(TYPE_ORDER), new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			                ActionRequest2 action = new GotoFrameAction(1, 2781);
			                BridgeMessage subMessage = new SubStateMessage(19, null);
			                subMessage.setValue(new StringBuffer().append(getCode(TYPE_ORDER)).append("@").append(getCode(TYPE_ORDER)).append("@").append(productCode).toString());
			                action.setParam(subMessage);
			                MiddlewareProxy.executorAction(action);
			            }
			        })
			        .setPositiveButton(R.string.button_ok,
			                new DialogInterface.OnClickListener() {

			                    @Override
			                    public void onClick(
			                            DialogInterface dialog, int which) {
			                       // Each confirmation builds a new AuthRequest and sends it with
			                       // flag false.
			                       new AuthRequest().sendRequest(false);
			                    }

			                })
			        .setNegativeButton(R.string.button_cancel,
			                new DialogInterface.OnClickListener() {

			                    @Override
			                    public void onClick(
			                            DialogInterface dialog, int which) {
			                    }

			                })
			        .create();
		}
	}
	
	
}
