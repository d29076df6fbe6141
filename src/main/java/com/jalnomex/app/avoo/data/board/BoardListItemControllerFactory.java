/*
 * Hands the activity-result dispatcher to SCBoardListItemControllerFactory unchanged and adds no
 * members, so the rows get the SDK's controllers.
 */
package com.jalnomex.app.avoo.data.board;

import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;

/**
 * Makes the controllers of the board's rows: the SDK's.
 */
public class BoardListItemControllerFactory extends SCBoardListItemControllerFactory {

    public BoardListItemControllerFactory(SCActivityResultDispatcher resultDispatcher) {
        super(resultDispatcher);
    }
}
