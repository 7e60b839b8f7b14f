/*
 * Makes an AlertDialog whose negative and positive buttons both report through one
 * OnChooseListener. setCancel and setConfirm each bind a button, and setChooseListener stores the
 * listener. All three return the dialog so calls can be chained, and the listener is looked up
 * only when a button is clicked.
 */
package cn.bmob.game.combine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 两个按钮的选择对话框：取消按钮回调onCancel，确认按钮回调onConfirm
 */
public class BmobGameChooseDialog extends AlertDialog {

    /**
     * Read at click time by both button handlers, so it may be set before or after the buttons,
     * but it must be set before any click.
     */
    private OnChooseListener mOnChooseListener;

    public BmobGameChooseDialog(Context context) {
        super(context);
    }

    public interface OnChooseListener {
        void onCancel();

        void onConfirm();
    }

    public BmobGameChooseDialog setChooseListener(OnChooseListener onChooseListener) {
        this.mOnChooseListener = onChooseListener;
        return this;
    }

    public BmobGameChooseDialog setCancel(CharSequence text) {
        setButton(BUTTON_NEGATIVE, text, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mOnChooseListener.onCancel();
            }
        });
        return this;
    }

    public BmobGameChooseDialog setConfirm(CharSequence text) {
        setButton(BUTTON_POSITIVE, text, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mOnChooseListener.onConfirm();
            }
        });
        return this;
    }
}
