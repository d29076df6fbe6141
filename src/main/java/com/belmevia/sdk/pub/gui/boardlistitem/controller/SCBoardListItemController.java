/*
 * Renders one board event row. onCreateViewHolder picks the holder class from the event (call,
 * rich message or text). onBindViewHolder fills the common views and then the one for the event's
 * kind, and onBindRichMedia ties a rich message to a background download and a thumbnail decode.
 * The rich image's tag holds the key that the row currently waits for; the bind step and the async
 * result share it, so a reused row never shows another message's picture. Every bind also passes
 * the event to ReadReportHandler.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.board.ReadReportHandler;
import com.belmevia.sdk.lib.util.extra.BitmapUtils;
import com.belmevia.sdk.lib.util.extra.LocationUtil;
import com.belmevia.sdk.pub.core.SCDownloadManager;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.eventbus.events.SCBoardUserPictureClickedEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListItemController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

import java.io.File;

/**
 * One board row: a text, call or rich message (its holder follows the event; a rich message's medium
 * is fetched and opens on a tap), with the name of the
 * conversation, the time and, for what was sent, the delivery status. A shown incoming message is
 * reported as read; a tap on the picture posts SCBoardUserPictureClickedEvent.
 */
public class SCBoardListItemController extends SCBaseListItemController<SCBoardEventData, SCBoardListItemBaseViewHolder> {
	/**
	 * Upper bound in pixels passed to decodeSampledBitmap for both sides of the thumbnail.
	 */
	private static final int THUMB_SIZE = 256;

	public SCBoardListItemController(View view, SCViewDescription vd, SCBoardEventData data) {
		super(view, vd, data);
	}

	/** The friend or group the event belongs to. */
	public String getUserid() {
		return getData().getUserid();
	}

	/** The stored friend or group of the event; null if there is none. */
	public SCFriendData getFriend() {
		// A DAO failure also yields null, so null means either that no friend is stored or that
		// the lookup failed.
		try {
			return SCFriendData.dao().queryForId(getUserid());
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected SCBoardListItemBaseViewHolder onCreateViewHolder(View view, SCViewDescription vd) {
		// The holder is chosen once per controller, in this order. CallIn or CallOut gives the
		// call holder, whatever the description says. Otherwise, a description that
		// SCRichMessageType.create recognises gives the rich holder. Anything else gets the text
		// holder.
		SCBoardEventType type = getData().getManager().getEventType();
		if (type == SCBoardEventType.CallIn || type == SCBoardEventType.CallOut)
			return new SCBoardListItemCallViewHolder(view, vd);
		if (SCRichMessageType.create(getData().getDescription()) != null)
			return new SCBoardListItemRichViewHolder(view, vd);
		return new SCBoardListItemTextViewHolder(view, vd);
	}

	@Override
	protected void onBindViewHolder(SCBoardListItemBaseViewHolder vh) {
		SCBoardEventData data = getData();
		SCBoardEventType type = data.getManager().getEventType();
		// the row view may have shown another message's picture: only onBindRichMedia shows one
		View richImage = getViewDescription().getView(getView(), SCBoardListItemRichViewHolder.VD_IMAGE_RICH);
		setVisibility(richImage, false);
		// Clearing the tag also makes a download still running for the previous message drop its
		// picture, since onSuccess compares the tag with its key.
		if (richImage != null) richImage.setTag(null);
		bindClickListener(vh.getItemPicture(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SCCoreFacade.instance().postEvent(new SCBoardUserPictureClickedEvent(SCBoardListItemController.this), false);
			}
		});
		setText(vh.getItemTextName(), C2CallSdk.contactResolver().getDisplayNameByUserid(data.getUserid(), true));
		setText(vh.getItemTextTime(), DateUtils.formatDateTime(getView().getContext(), data.getTimevalue(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL));
		String[] statuses = getView().getResources().getStringArray(R.array.sc_board_status);
		// The status text shows only for outgoing events and only when the stored status is a
		// valid index. With three strings, status 1 shows statuses[1], while -1 or 3 shows no
		// text.
		boolean showStatus = !type.isIncoming() && data.getStatus() >= 0 && data.getStatus() < statuses.length;
		setText(vh.getItemTextStatus(), showStatus ? statuses[data.getStatus()] : null);

		// The rich holder extends the text holder, so it must be tested before the final else; a
		// text branch placed first would also catch rich rows.
		if (vh instanceof SCBoardListItemCallViewHolder) {
			setText(((SCBoardListItemCallViewHolder) vh).getItemTextCall(),
					getView().getResources().getString(type.isIncoming() ? R.string.sc_board_call_in : R.string.sc_board_call_out));
		} else if (vh instanceof SCBoardListItemRichViewHolder) {
			// A rich row shows the kind's enum name, not the raw key held in the description.
			setText(((SCBoardListItemTextViewHolder) vh).getItemTextMessage(), SCRichMessageType.create(data.getDescription()).name());
			onBindRichMedia((SCBoardListItemRichViewHolder) vh, data.getDescription());
		} else {
			setText(((SCBoardListItemTextViewHolder) vh).getItemTextMessage(), data.getDescription());
		}
		// the handler sends it only for incoming messages that are not reported yet
		ReadReportHandler.newInstance().handleReadReport(data, true);
	}

	/**
	 * A rich message's medium is fetched from the store (SCDownloadManager) unless it is here; a
	 * picture then shows. A tap opens the medium, or a location on a map.
	 */
	protected void onBindRichMedia(final SCBoardListItemRichViewHolder vh, final String key) {
		// As called from onBindViewHolder, type is not null, because the rich holder is chosen
		// only when create(key) returned a type.
		final SCRichMessageType type = SCRichMessageType.create(key);
		// Kinds without a download type (a location) have no file. For the other kinds, the part
		// of the key after the type's prefix names the file; a key made of the prefix and then abc
		// maps to the media path of abc.
		final String path = type.getDownloadType() == null ? null
				: MediaUtil.getMediaPath(type.getDownloadType(), key.substring(type.getPrefix().length()), true);
		View.OnClickListener open = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// No path means a location, which opens as a map URL built from the key.
				if (path == null) {
					intent.setData(Uri.parse(LocationUtil.buildMapUrl(key)));
				} else if (new File(path).isFile()) {
					String extension = MimeTypeMap.getFileExtensionFromUrl(path);
					String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
					intent.setDataAndType(Uri.fromFile(new File(path)), mime != null ? mime : type.name().toLowerCase() + "/*");
				} else {
					// While the file is not yet on the device, a tap does nothing.
					return;
				}
				try {
					getView().getContext().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Ln.w("fc_tmp", "SCBoardListItemController.onBindRichMedia() - nothing opens %s", key);
				}
			}
		};
		bindClickListener(vh.getItemTextMessage(), open);
		bindClickListener(vh.getItemImageRich(), open);
		// A location has nothing to download or show.
		if (path == null) return;
		// Marks the key this image now waits for, since the row view may be rebound before the
		// task ends.
		if (vh.getItemImageRich() != null) vh.getItemImageRich().setTag(key);
		new SimpleAsyncTask<Bitmap>(getView().getContext(), -1, null, null) {
			@Override
			protected Bitmap doInBackground(Void... params) {
				// Downloads only when the file is missing, and a null from startDownload leaves
				// the picture hidden. Kinds other than Image are fetched but get no picture.
				if (!new File(path).isFile() && SCDownloadManager.instance().startDownload(key, path, type.getDownloadType(), null, false, null) == null)
					return null;
				return type == SCRichMessageType.Image ? BitmapUtils.decodeSampledBitmap(path, THUMB_SIZE, THUMB_SIZE) : null;
			}

			@Override
			protected void onSuccess(Bitmap picture) {
				ImageView image = vh.getItemImageRich();
				// The picture is dropped when decoding gave none, when the row has no image view,
				// or when the row was rebound to another key or to a non-rich message in the
				// meantime.
				if (picture == null || image == null || !key.equals(image.getTag())) return;
				image.setImageBitmap(picture);
				image.setVisibility(View.VISIBLE);
			}
		}.execute();
	}
}
