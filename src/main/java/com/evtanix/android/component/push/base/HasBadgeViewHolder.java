/*
 * Row view holder that can carry a QBadgeView attached to one child view, styled with a themed
 * background, centred gravity, small text and no shadow.
 */
package com.evtanix.android.component.push.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.IdRes;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evtanix.plat.android.R;

import q.rorbin.badgeview.QBadgeView;

import unnamed.Badge;

public class HasBadgeViewHolder extends BaseViewHolder {
    /**
     * Left null by the one-argument constructor, and by the other one when the id is not found, so
     * callers need a null check before use.
     */
    public Badge badgeView;

    public HasBadgeViewHolder(View view) {
        super(view);
    }

    public HasBadgeViewHolder(View rootView, Context context, @IdRes int id) {
        super(rootView);
        View targetView = rootView.findViewById(id);
        if (targetView != null) {
            badgeView = new QBadgeView(context).bindTarget(targetView);
            badgeView.setBadgeBackgroundColor(context.getResources().getColor(R.color.msg_badge_bg_color));
            badgeView.setBadgeGravity(Gravity.CENTER);
            badgeView.setBadgeTextSize(7, true);
            badgeView.setShowShadow(false);
        }
    }
}
