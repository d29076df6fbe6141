package com.belmevia.sdk.pub.gui.dialog;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.resulthandlers.SCRichMediaResultHandler;
import com.belmevia.sdk.pub.gui.newmessage.controller.INewMessageController;

public class SCDialogFactory implements IDialogFactory {

	/** A picture or a video, each from the system's picker; the result goes to the controller. */
	@Override
	public SCChoiceDialog createRichMessageDialog(INewMessageController controller, boolean isSms) {
		return new SCChoiceDialog.Builder(controller.getContext())
				.addItem(R.string.sc_richmessage_picture, 0, 0, new PickMediaRunnable(controller, "image/*", SCRichMediaResultHandler.REQUEST_PICK_IMAGE))
				.addItem(R.string.sc_richmessage_video, 0, 0, new PickMediaRunnable(controller, "video/*", SCRichMediaResultHandler.REQUEST_PICK_VIDEO))
				.build();
	}

	/** Starts the system's picker of a medium for the controller's result. */
	private static class PickMediaRunnable extends BaseItemRunnable<INewMessageController> {
		private final String mimeType;
		private final int requestCode;

		PickMediaRunnable(INewMessageController controller, String mimeType, int requestCode) {
			super(controller);
			this.mimeType = mimeType;
			this.requestCode = requestCode;
		}

		@Override
		public void run() {
			startActivityForResult(SCRichMediaResultHandler.createPickIntent(mimeType), requestCode);
		}
	}
}
