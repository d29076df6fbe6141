/*
 * Fills a contact detail view from the controller's SCFriendData: name, e-mail, favourite check,
 * the stored picture, and one tappable row per phone number. decorate reads the view holder and
 * data from the controller, changes no view when the data is null, and skips any view the holder
 * lacks. Each number row forwards its tap to the controller's onNumberCallClicked.
 */
package com.belmevia.sdk.pub.gui.contactdetail.decorator;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.common.SCPhoneNumberType;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;
import com.belmevia.sdk.pub.facade.SCMediaFacade;
import com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController;
import com.belmevia.sdk.pub.gui.contactdetail.controller.SCContactDetailViewHolder;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;

import java.io.File;

/**
 * Shows a contact's details: the picture kept for it (USERID.jpg among the user images), the name,
 * editable while editing, the e-mail, the favourite, and a row per number with the call icon for
 * the contact's online status.
 */
public class SCContactDetailDecorator implements IDecorator<IContactDetailController> {

	@Override
	public void decorate(final IContactDetailController controller) {
		SCContactDetailViewHolder vh = controller.getViewHolder();
		SCFriendData data = controller.getExtraData();
		if (data == null) return;
		TextView name = vh.getItemEditName();
		if (name != null) {
			name.setText(data.getManager().getDisplayName());
			// The name can be typed in only while the controller reports isEditing().
			name.setEnabled(controller.isEditing());
		}
		if (vh.getItemTextEmail() != null) vh.getItemTextEmail().setText(data.getEmail());
		if (vh.getItemCheckFavorite() != null) vh.getItemCheckFavorite().setChecked(controller.isFavorite());
		File picture = new File(SCMediaFacade.instance().getMediaPath(SCDownloadType.UserImage, data.getId() + ".jpg"));
		// A missing file leaves whatever image the view already shows; the path is the data's id
		// plus .jpg under the UserImage media folder.
		if (vh.getItemPicture() != null && picture.exists()) vh.getItemPicture().setImageBitmap(BitmapFactory.decodeFile(picture.getPath()));

		ViewGroup numbers = vh.getItemLayoutNumbers();
		if (numbers == null) return;
		// Clearing first keeps a second decorate call from doubling the rows.
		numbers.removeAllViews();
		// One icon serves every row, so it is worked out once before the loop.
		int icon = getCallIcon(controller, SCOnlineStatus.create(data.getStatus()));
		for (SCPhoneData phone : data.getPhoneNumbers()) {
			final String number = phone.getNumber();
			TextView row = (TextView) View.inflate(numbers.getContext(), R.layout.sc_contact_detail_number, null);
			row.setText(number);
			row.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every row reports the type Other, whatever the phone entry's own type.
					controller.onNumberCallClicked(v, SCPhoneNumberType.Other, number);
				}
			});
			numbers.addView(row);
		}
	}

	/** The icon beside a number: green while the contact is online. */
	protected int getCallIcon(IContactDetailController controller, SCOnlineStatus status) {
		// A null status gives the offline icon, as does any status whose isOnline() is false.
		return status != null && status.isOnline() ? R.drawable.sc_ic_call_online : R.drawable.sc_ic_call_offline;
	}
}
