/*
 * Shows an avatar loaded from a URL built by ServerApi, and falls back to a default drawable. When
 * given a target id, a click dismisses the hosting dialog and opens that target's profile.
 * setAvatarData wires the click behaviour and the default image, then hands the id to setImageId,
 * which reloads only when the id changes.
 */
package com.ixsavan.idi.custom.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.ixsavan.idi.image.NetworkImageView;
import com.ixsavan.idi.R;

import unnamed.ProfileNavigator;
import unnamed.ServerApi;

public class AvatarClickableImageView extends NetworkImageView {

	Dialog dialog;
	SherlockDialogFragment dialogFragment;
	String targetId;
	private String imageId;

	public AvatarClickableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AvatarClickableImageView(Context context) {
		super(context);
	}

	public final void setAvatarData(String targetId1, String imageId1,
			Dialog dialog, final String profileId) {
		targetId = targetId1;
		// An empty id becomes null, so setImageId builds no URL and the default avatar stays in
		// place.
		if (imageId1 != null && imageId1.length() == 0) {
			imageId1 = null;
		}
		this.dialog = dialog;
		// The fragment reference is cleared on every call, so only a fragment assigned after this
		// point is dismissed by the click.
		dialogFragment = null;
		if (targetId != null) {
			// Clicking the image closes the hosting dialog and opens the
			// profile of the image's owner
			super.setOnClickListener(new View.OnClickListener() {

				@Override
				public final void onClick(View v) {
					if (AvatarClickableImageView.this.dialog != null) {
						AvatarClickableImageView.this.dialog.dismiss();
					}
					if (AvatarClickableImageView.this.dialogFragment != null) {
						AvatarClickableImageView.this.dialogFragment.dismiss();
					}
					ProfileNavigator.openProfile(
							AvatarClickableImageView.this.getContext(),
							targetId, profileId);
				}
			});
		} else {
			// Without a target, the listener is removed and the view stops taking clicks.
			super.setOnClickListener(null);
			setClickable(false);
		}

		setDefaultImageResId(R.drawable.ic_avatar_50_global);
		setImageId(imageId1);
	}

	public void setImageId(String imageId1) {
		// An unchanged non-null id skips the reload. A null current id always passes, so repeated
		// null ids still call setImageUrl(null).
		if (imageId == null || !TextUtils.equals(imageId, imageId1)) {
			imageId = imageId1;
			// The current width is passed to the URL builder, and it is 0 until the view has been
			// laid out.
			String url = imageId1 != null && imageId1.length() > 0 ? ServerApi
					.getImageUrl(imageId1, AvatarClickableImageView.this.getWidth()) : null;
			setImageUrl(url);
		}
	}

}
