/*
 * Passes the board's view, the view descriptions of the board and of its items, the item
 * controller factory and the request listener straight to SCBoardController. It adds no behavior,
 * so the board works exactly as the SDK's does.
 */
package com.jalnomex.app.avoo.data.board;

import android.view.View;

import com.belmevia.sdk.pub.gui.board.controller.SCBoardController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * The app's board: the SDK's, for one conversation or the chat history.
 */
public class BoardController extends SCBoardController {

    public BoardController(View view, SCViewDescription vd, SCViewDescription vdItem, SCBoardListItemControllerFactory itemControllerFactory, IControllerRequestListener requestListener) {
        super(view, vd, vdItem, itemControllerFactory, requestListener);
    }
}
