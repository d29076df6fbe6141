/*
 * Wires the picture and video buttons found under view. Each starts a pick activity through the
 * fragment, with a MIME filter and the SDK's request code for that medium.
 */
package com.jalnomex.app.avoo.data.newmessage;

import android.app.Fragment;
import android.view.View;

import com.belmevia.sdk.pub.activities.resulthandlers.SCRichMediaResultHandler;
import com.jalnomex.app.avoo.R;

/**
 * The media row under the chat input: each button starts the SDK's picker of its medium through
 * the board's fragment, so that the result reaches the chat input's controller.
 */
public class RichMediaButtonHandler {
    private final Fragment _fragment;

    public RichMediaButtonHandler(Fragment fragment, View view) {
        _fragment = fragment;
        bind(view.findViewById(R.id.app_board_btn_picture), "image/*", SCRichMediaResultHandler.REQUEST_PICK_IMAGE);
        bind(view.findViewById(R.id.app_board_btn_video), "video/*", SCRichMediaResultHandler.REQUEST_PICK_VIDEO);
    }

    private void bind(View button, final String mimeType, final int requestCode) {
        // A layout without one of the buttons just leaves it unwired.
        if (button == null) return;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the fragment rather than its activity, so onActivityResult reaches
                // the fragment with this request code.
                _fragment.startActivityForResult(SCRichMediaResultHandler.createPickIntent(mimeType), requestCode);
            }
        });
    }
}
