/*
 * Implemented by the screen that opens a pick dialog and handed to the dialog's constructor, which
 * passes it on with the title to BasePickDialog.
 */
package com.brisato.qdao.view;

/**
 * What a pick dialog (PickDialog, PickDialogTwo, PickDialogThree) tells the screen that opened
 * it: the row chosen or long-pressed (its position in the list handed in, and its name), the
 * title bar's left (取消) and right (确定) buttons, and a cancel by the back key.
 */
public interface PickDialogListener {

    void onLeftBtnClick();

    void onRightBtnClick();

    void onListItemClick(int position, String string);

    void onListItemLongClick(int position, String string);

    void onCancel();
}
