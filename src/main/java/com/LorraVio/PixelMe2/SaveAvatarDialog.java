/*
 * Dialog that asks for an avatar name, with save and cancel buttons whose touch listeners are
 * built with this dialog.
 */
package com.LorraVio.PixelMe2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

/**
 * Dialog for saving the current avatar.
 */
public class SaveAvatarDialog extends Dialog {

    private View.OnTouchListener saveTouchListener = new SaveNameTouchListener(this),
            cancelTouchListener = new CancelSaveTouchListener(this);

    public SaveAvatarDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_saveavatar);

        // The soft keyboard is requested visible as the dialog opens, so a name can be typed at
        // once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ImageButton cancelButton = (ImageButton) findViewById(R.id.CancelButton),
                saveButton = (ImageButton) findViewById(R.id.SaveButton);
        cancelButton.setOnTouchListener(cancelTouchListener);
        saveButton.setOnTouchListener(saveTouchListener);
        // NewAvatarActivity.pendingAvatarName is cleared on each creation so a name from an
        // earlier dialog is not reused.
        NewAvatarActivity.pendingAvatarName = null;
    }

}
