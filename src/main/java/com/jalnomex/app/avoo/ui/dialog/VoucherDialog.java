/*
 * Input dialog titled for voucher entry. Its positive button redeems the typed code on a
 * background task, then refreshes the user's credit and closes.
 */
package com.jalnomex.app.avoo.ui.dialog;

import android.content.Context;

import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.util.Str;

public class VoucherDialog extends InputTextDialog {

	public VoucherDialog(Context context) {
		super(context);
	}
	public VoucherDialog(Context context, int inputType) {
		super(context, inputType);
	}


	@Override
	protected String createTitle() {
		return getContext().getString(R.string.dlg_voucher_title);
	}

	@Override
	protected void onPositiveClicked() {

		final String code = getInputText();
		// An empty code does nothing, and the dialog stays open.
		if(!Str.isEmpty(code)){
			SimpleAsyncTask<Boolean> task = new SimpleAsyncTask<Boolean>(
					getContext(),
					0L,
					getContext().getString(R.string.voucher_success),
					getContext().getString(R.string.voucher_failed)) {

				@Override
				protected Boolean doInBackground(Void... args) {
					return SCCoreFacade.instance().redeemVoucher(code);
				}

				// The boolean from redeemVoucher is not looked at here; onFinished refreshes the
				// credit and closes the dialog.
				@Override
				protected void onFinished() {
                    SCCoreFacade.instance().updateCredit();
                    VoucherDialog.this.dismiss();
				}

            };
			task.execute();
		}

	}
}
