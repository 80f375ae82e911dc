/*
 * A text popup whose first constructor sets a resource title, and which prefixes non-blank text
 * with a fixed reply label and holds a comment-click listener.
 */
package unnamed;

import android.content.Context;

import com.evtanix.android.lgt.CommentView;
import com.evtanix.plat.android.R;

public class CommentPopup extends TextPopupBase {

	private CommentView.CommentClickListener replyListener;
	
	public CommentPopup(Context context) {
		super(context);
		setTitle(context.getString(R.string.lgt_popup_comment));
		popupType = 0;
	}

	/**
	 * Leaves the title and popupType as TextPopupBase sets them.
	 */
	public CommentPopup(Context context, int layoutId, int logowidth) {
		super(context, layoutId, logowidth);
	}
	
	@Override
	public void setText(String text) {
		
		// Null or whitespace-only text passes through without the label.
		if(text != null && text.trim().length() > 0 ) {
			text = "回复："+ text;
		}
		super.setText(text);
	}
	

	public CommentView.CommentClickListener getReplyListener() {
		return replyListener;
	}

	public void setReplyListener(CommentView.CommentClickListener replyListener) {
		this.replyListener = replyListener;
	}
}
