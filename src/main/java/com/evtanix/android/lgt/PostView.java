/*
 * Shows one comment post in a list row: an avatar, a name, a content text that folds to five
 * lines, a time/source line, a comment button and a post image that opens a full-screen viewer.
 * onFinishInflate finds the child views and registers this view as the content text's line-count
 * listener. Each line-count report shows or hides the expand/close link. The fold state is kept on
 * the bound CommentPost, so setContentViewText and onClick read and write the same flag. The
 * avatar comes from HqCache together with this view's handler, and a message with code 1 on that
 * handler repeats the lookup and refreshes the head image.
 */
package com.evtanix.android.lgt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.view.GetLineCountTextView;
import com.evtanix.plat.android.R;

import unnamed.CommentPost;
import unnamed.HqCache;
import unnamed.LgtConfig;

public class PostView extends LinearLayout implements View.OnClickListener,
		GetLineCountTextView.LineCountListener {

	private ImageView headImg;

	private TextView username;

	private GetLineCountTextView contentView;

	private TextView expandorcloseView;

	private ImageView postImg;

	private TextView timeandfrom;

	private CommentView commentView;

	private ImageView commentBtn;

	private View dividerView;

	/**
	 * Bound data item; its expanded flag survives rebinding, and setContentViewText reads it
	 * without a null check, so setPost must come first.
	 */
	private CommentPost post;
	private String avatorUrl;
	/**
	 * Receives comment-button clicks together with the bound post, which is null if setPost was
	 * never called.
	 */
	public interface CommentBtnListener {
		public void onClick(View view, CommentPost post);
	}

	private CommentBtnListener commentBtnListener;

	/**
	 * Created in both constructors, so it exists before setAvatorUrl can hand it to HqCache; it
	 * uses the constructing thread's Looper.
	 */
	public Handler handler = null;

	public PostView(Context context) {
		super(context);
		initHandler();
	}

	public static String peekAvatorUrl(PostView img) {
		return img.avatorUrl;
	}

	public static ImageView peekHeadImg(PostView img) {
		return img.headImg;
	}

	private void initHandler() {
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// Code 1 is the code passed to HqCache.getBitmap. The lookup is repeated with the
				// current avatorUrl, so a URL changed since the request wins. A null or blank URL
				// leaves the image as it is.
				switch (msg.what) {
				case 1:
					if (peekAvatorUrl(PostView.this) != null
							&& peekAvatorUrl(PostView.this).trim().length() > 0) {
						Bitmap b = HqCache.getBitmap(handler,
								1,
								peekAvatorUrl(PostView.this),
								peekAvatorUrl(PostView.this), false);
						if (peekHeadImg(PostView.this) != null) {
							if (b != null && !b.isRecycled()) {
								peekHeadImg(PostView.this).setImageBitmap(b);
							} else {
								peekHeadImg(PostView.this)
										.setImageResource(
												R.drawable.default_user_head);
							}
						}
					}
					break;
				// Code 23 only forwards to the afterImageDownLoadFinish hook.
				case 23:
					afterImageDownLoadFinish();
					break;
				default:
					break;

				}
				// Returning false lets the Handler also run its own handleMessage.
				return false;
			}
		});
	}

	public PostView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHandler();
	}

	public String getAvatorUrl() {
		return avatorUrl;
	}

	public CommentView getCommentView() {
		return commentView;
	}

	public GetLineCountTextView getContentView() {
		return contentView;
	}

	public TextView getExpandorcloseView() {
		return expandorcloseView;
	}

	public ImageView getHeadImg() {
		return headImg;
	}

	public CommentPost getPost() {
		return post;
	}

	public ImageView getPostImg() {
		return postImg;
	}

	public TextView getTimeandfrom() {
		return timeandfrom;
	}

	public TextView getUsername() {
		return username;
	}

	/**
	 * Colors are read from ThemeManager on every call, so calling it again after a theme switch
	 * recolors the row. The comment view is optional.
	 */
	public void initTheme() {
		username.setTextColor(ThemeManager.getColor(getContext(),
				R.color.lgt_name_color));
		contentView.setTextColor(ThemeManager.getColor(getContext(),
				R.color.lgt_content_color));
		dividerView.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.lgt_list_divider));
		expandorcloseView.setTextColor(ThemeManager.getColor(getContext(),
				R.color.lgt_name_color));
		timeandfrom.setTextColor(ThemeManager.getColor(getContext(),
				R.color.lgt_from_color));
		if (commentView != null) {
			commentView.initTheme();
		}
	}

	@Override
	public void onClick(View v) {
		// Toggles between unlimited lines and five lines, the same threshold onLineCountChanged
		// uses. The link text flips to match. Nothing happens while no post is bound.
		if (v == expandorcloseView) {
			if (post != null) {
				if (!post.isExpanded()) {
					post.setExpanded(true);
					contentView.setMaxLines(Integer.MAX_VALUE);
					expandorcloseView
							.setText(getContext().getString(
									R.string.lgt_post_content_close));
				} else {
					post.setExpanded(false);
					contentView.setMaxLines(5);
					expandorcloseView.setText(getContext().getString(
							R.string.lgt_post_content_expand));
				}
			}
		} else if (v == postImg) {
			if (post != null) {
				String bigImg = post.getImgUrl();
				String bigImgPath = post.getImgPath();
				String smallImgPath = post.getSmallImgPath();
				Intent intent = new Intent(getContext(), ShowBigImgActivity.class);
				// Required because the context may not be an Activity; the transition below is
				// only applied when it is one.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The two path extras are prefixed with LgtConfig.imgCacheDir, while imgUrl is
				// passed as is.
				intent.putExtra("imgUrl", bigImg);
				intent.putExtra("imgPath", LgtConfig.imgCacheDir + bigImgPath);
				intent.putExtra("smallImgPath", LgtConfig.imgCacheDir + smallImgPath);
				getContext().startActivity(intent);
				if (getContext() instanceof Activity) {
					((Activity) getContext()).overridePendingTransition(
							R.anim.scale_zoom_up, 0);
				}
			}
		} else if (v == commentBtn) {
			// Forwards the click along with the bound post only when a listener was registered.
			if (commentBtnListener != null) {
				commentBtnListener.onClick(v, post);
			}
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		headImg = (ImageView) findViewById(R.id.headportrait);
		username = (TextView) findViewById(R.id.username);
		contentView = (GetLineCountTextView) findViewById(com.evtanix.ums.R.id.content);
		// Registering here makes every line-count change of the content text drive the
		// expand/close link.
		contentView.setLineCountListener(this);
		expandorcloseView = (TextView) findViewById(R.id.closeorexpand);
		timeandfrom = (TextView) findViewById(R.id.timeandrfrom);
		commentView = (CommentView) findViewById(R.id.commentview);
		commentBtn = (ImageView) findViewById(R.id.commentbtn);
		dividerView = findViewById(R.id.lgt_postview_divider);
		// The comment button may be absent from the layout. expandorcloseView is used without a
		// check, so the layout must contain it.
		if (commentBtn != null) {
			commentBtn.setOnClickListener(this);
		}
		expandorcloseView.setOnClickListener(this);
	}

	@Override
	public void onLineCountChanged(int lineCount) {
		// For example, 7 reported lines shows the link, while 5 hides it. Hiding also detaches the
		// click listener, so an invisible link cannot toggle the fold state.
		if (lineCount > 5) {
			expandorcloseView.setVisibility(View.VISIBLE);
			expandorcloseView.setOnClickListener(this);
		} else {
			expandorcloseView.setVisibility(View.GONE);
			expandorcloseView.setOnClickListener(null);
		}
	}

	/**
	 * Only drops the ImageView's references to its image and background; the bitmap itself is not
	 * recycled here.
	 */
	public void recycleHeadImage() {
		if (headImg != null) {
			headImg.setImageBitmap(null);
			headImg.setBackgroundResource(0);
		}
	}

	/**
	 * The URL is stored before the lookup so that a later code-1 message sees it. A null or blank
	 * URL, or a missing handler, stores the value but keeps whatever image is shown.
	 */
	public void setAvatorUrl(String avatorUrl) {
		this.avatorUrl = avatorUrl;
		if (avatorUrl != null && avatorUrl.trim().length() > 0 && handler != null) {
			Bitmap b = HqCache.getBitmap(handler,
					1, avatorUrl,
					avatorUrl, false);
			if (headImg != null) {
				if (b != null && !b.isRecycled()) {
					headImg.setImageBitmap(b);
				} else {
					headImg.setImageResource(R.drawable.default_user_head);
				}
			}
		}
	}

	public void setCommentBtnListener(CommentBtnListener commentBtnListener) {
		this.commentBtnListener = commentBtnListener;
	}

	public void setCommentView(CommentView commentView) {
		this.commentView = commentView;
	}

	public void setContentView(GetLineCountTextView contentView) {
		this.contentView = contentView;
	}

	public void setContentViewText(SpannableString spannableString) {
		if (contentView != null) {
			// Applies the post's stored fold state before the text is set, so a reused row shows
			// this post folded or unfolded as it was left.
			if (post.isExpanded()) {
				contentView.setMaxLines(Integer.MAX_VALUE);
				expandorcloseView
						.setText(getContext().getString(
								R.string.lgt_post_content_close));
			} else {
				contentView.setMaxLines(5);
				expandorcloseView.setText(getResources().getString(
						R.string.lgt_post_content_expand));
			}
			// Re-attaches the link listener, which onLineCountChanged may have removed for a
			// shorter previous text.
			expandorcloseView.setOnClickListener(this);
			contentView.setText(spannableString);
		}
	}

	public void setExpandorcloseView(TextView expandorcloseView) {
		this.expandorcloseView = expandorcloseView;
	}

	public void setHeadImg(ImageView headImg) {
		this.headImg = headImg;
	}

	public void setPost(CommentPost post) {
		this.post = post;
	}

	public void setPostImg(ImageView postImg) {
		this.postImg = postImg;
	}

	public void setTimeandfrom(TextView timeandfrom) {
		this.timeandfrom = timeandfrom;
	}

	public void setUsername(TextView username) {
		this.username = username;
	}

	/**
	 * Called for handler message 23; it is empty here, and subclasses can override it.
	 */
	public void afterImageDownLoadFinish() {
		// do nothing
	};
}
