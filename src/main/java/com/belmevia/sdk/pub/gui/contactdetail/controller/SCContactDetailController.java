/*
 * Holds one SCFriendData and redraws the screen through its SCContactDetailDecorator whenever the
 * data, the editing mode or the favourite changes. onBindViewHolder wires the picture and the
 * favourite check box, and onPostCreate draws for the first time. Favourites live in the
 * SCFavoriteData table keyed by the friend id; the edited name is written back through the
 * SCFriendData DAO.
 */
package com.belmevia.sdk.pub.gui.contactdetail.controller;

import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.common.SCPhoneNumberType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCFavoriteData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.contactdetail.decorator.SCContactDetailDecorator;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * A friend's or a device contact's details, shown by its decorator. The favourite check box
 * toggles the favourite (a SCFavoriteData row, which the friend-list updates leave alone); a
 * number row calls onNumberCallClicked. While editing, the name can be changed; leaving the
 * editing mode stores it as the friend's display name.
 */
public class SCContactDetailController extends SCBaseController<SCContactDetailViewHolder> implements IContactDetailController {
	private SCFriendData data;
	/**
	 * Can be replaced through setContactDetailDecorator; a null decorator turns decorate into a
	 * no-op.
	 */
	private SCContactDetailDecorator decorator = new SCContactDetailDecorator();

	public SCContactDetailController(View view, SCViewDescription vd) {
		super(view, vd);
	}

	public void setContactDetailDecorator(SCContactDetailDecorator decorator) {
		this.decorator = decorator;
	}

	@Override
	protected SCContactDetailViewHolder onCreateViewHolder(View view, SCViewDescription vd) {
		return new SCContactDetailViewHolder(view, vd);
	}

	@Override
	protected void onBindViewHolder(SCContactDetailViewHolder vh) {
		bindClickListener(vh.getItemPicture(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPictureViewClick(v);
			}
		});
		bindClickListener(vh.getItemCheckFavorite(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFavorite();
			}
		});
	}

	@Override
	public void onPostCreate() {
		super.onPostCreate();
		decorate();
	}

	/** Shows the data again. */
	public void decorate() {
		// Does nothing before the view holder exists, so setData called before then only stores
		// the data.
		if (decorator != null && getViewHolder() != null) decorator.decorate(this);
	}

	@Override
	public void setData(SCFriendData data) {
		this.data = data;
		decorate();
	}

	public SCFriendData getData() {
		return data;
	}

	@Override
	public SCFriendData getExtraData() {
		return data;
	}

	@Override
	public String getUserid() {
		return data == null ? null : data.getId();
	}

	@Override
	public void setEditing(boolean editing) {
		// Saves only on the change from editing to not editing. It must run before
		// super.setEditing, so that isEditing() still reports the old mode.
		if (isEditing() && !editing && data != null && getViewHolder() != null) {
			data.setDisplayName(getText(getViewHolder().getItemEditName()));
			try {
				SCFriendData.dao().update(data);
			} catch (Exception e) {
				Ln.w("fc_tmp", "SCContactDetailController.setEditing() - %s", e);
			}
		}
		super.setEditing(editing);
		decorate();
	}

	@Override
	public boolean isFavorite() {
		try {
			// No data, or a DAO failure, reads as not a favourite.
			return data != null && SCFavoriteData.dao().idExists(data.getId());
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void toggleFavorite() {
		if (data == null) return;
		try {
			// An isFavorite failure reads as false, so the toggle then tries to create the row.
			if (isFavorite()) {
				SCFavoriteData.dao().deleteById(data.getId());
			} else {
				SCFavoriteData.dao().create(new SCFavoriteData(data.getId()));
			}
		} catch (Exception e) {
			Ln.w("fc_tmp", "SCContactDetailController.toggleFavorite() - %s", e);
		}
		// Redraws even after a failure.
		decorate();
	}

	/** The picture was tapped; the SDK does nothing with it. */
	@Override
	public void onPictureViewClick(View v) {
	}

	/** Opens the call bar for the number. */
	@Override
	public void onNumberCallClicked(View view, SCPhoneNumberType numberType, String number) {
		// When handleMustBeOnline() returns true, no call bar opens.
		if (handleMustBeOnline()) return;
		C2CallSdk.startControl().openCallbar(getContext(), view, number, 0, StartType.Activity);
	}
}
