package com.belmevia.sdk.pub.gui.board.controller;

import com.belmevia.sdk.pub.gui.core.controller.IController;

/** The board: one user's messages and calls, or the latest of each conversation. */
public interface IBoardController extends IController<SCBoardViewHolder> {
	/** Shows the filter input, or hides it and shows every event again. */
	void toggleFilterInput();

	/** Deletes the board's user's history here and at the backend. */
	void clearHistory();
}
