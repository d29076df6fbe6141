/*
 * Builds the four-item action menu for a contact detail screen: record a voice mail, record a
 * video mail, send a call-me message, and toggle favourite. Each item is a runnable bound to the
 * ContactDetailController and run when chosen. The voice item starts an audio recorder for a
 * result. The video item opens a further choice dialog, and the call-me item sends its message on
 * a background task.
 */
package com.jalnomex.app.avoo.ui.dialog;

import android.content.Intent;
import android.widget.Toast;

import com.belmevia.sdk.pub.activities.SCAudioRecordFragmentActivity;
import com.belmevia.sdk.pub.activities.resulthandlers.SCRichMediaResultHandler;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.facade.SCMediaFacade;
import com.belmevia.sdk.pub.gui.dialog.BaseItemRunnable;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.data.contactdetail.ContactDetailController;

import java.util.UUID;

public class DialogBuilderFriendMenu {
    public static SCChoiceDialog build(ContactDetailController controller) {
        SCChoiceDialog.Builder b = new SCChoiceDialog.Builder(controller.getContext());
        // Items appear in the order added: voice, video, call-me, favourite.
        b.addItem(R.string.avo_friend_menu_voicemail, 0, R.drawable.avo_ic_mic_onclick, new VoiceRunnable(controller))
                .addItem(R.string.avo_friend_menu_videoemail, 0, R.drawable.avo_ic_video, new VideoRunnable(controller))
                .addItem(R.string.avo_friend_menu_callme, 0, R.drawable.avo_ic_chat, new SendCallmeRunnable(controller))
                .addItem(R.string.avo_friend_menu_addfav, 0, R.drawable.avo_ic_star, new AddFavRunnable(controller));
        return b.build();
    }

    public static class VideoRunnable extends BaseItemRunnable<ContactDetailController> {
        public VideoRunnable(ContactDetailController controller) {
            super(controller);
        }

        @Override
        public void run() {
            // The factory may return null, in which case nothing is shown.
            SCChoiceDialog dlg = C2CallSdk.dialogFactory().createVideoDialog(getController(), null);
            if (dlg != null)
                dlg.show();
        }
    }

    public static class AddGroupRunnable extends BaseItemRunnable<ContactDetailController> {
        public AddGroupRunnable(ContactDetailController controller) {
            super(controller);
        }

        @Override
        public void run() {
        }
    }

    public static class AddFavRunnable extends BaseItemRunnable<ContactDetailController> {
        public AddFavRunnable(ContactDetailController controller) {
            super(controller);
        }

        @Override
        public void run() {
            getController().toggleFavorite();
        }
    }

    public static class VoiceRunnable extends BaseItemRunnable<ContactDetailController> {
        public VoiceRunnable(ContactDetailController controller) {
            super(controller);
        }

        @Override
        public void run() {
            // A random UUID with its hyphens removed (32 hex characters) names the new audio file,
            // so each recording gets a fresh path under the audio media location.
            String key = UUID.randomUUID().toString().replace("-", "");
            String path = SCMediaFacade.instance().getMediaPath(SCDownloadType.Audio, key);
            Intent i = new Intent(getContext(), SCAudioRecordFragmentActivity.class);
            // The output path travels to the recorder in this extra, and REQUEST_RECORD_AUDIO is
            // the request code the result comes back under.
            i.putExtra("sc_etxra_data_audio_record_output_path", path);
            startActivityForResult(i, SCRichMediaResultHandler.REQUEST_RECORD_AUDIO);
        }
    }

    public static class SendCallmeRunnable extends BaseItemRunnable<ContactDetailController> {
        public SendCallmeRunnable(ContactDetailController controller) {
            super(controller);
        }

        @Override
        public void run() {
            // The network send runs in doInBackground off the UI thread, using the controller's
            // user id; onSuccess then shows the sent toast on the UI side.
            new SimpleAsyncTask<Boolean>(getController().getContext()) {
                @Override
                protected Boolean doInBackground(Void... params) {
                    return SCCoreFacade.instance().sendCallmeMessage(
                            SendCallmeRunnable.this.getController().getUserid());
                }

                @Override
                protected void onSuccess(Boolean result) {
                    Toast.makeText(SendCallmeRunnable.this.getContext(), R.string.callme_notification_sent_success, Toast.LENGTH_SHORT).show();
                }
            }.execute();
        }
    }
}
