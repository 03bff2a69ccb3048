/*
 * A dialog with a square button and a full button. Either button closes the dialog and asks
 * CamFragment to check storage permission, passing true for square. camFragment has to be set by
 * the caller before a button is pressed.
 */
package com.talbefen.snapwowforsnapchatphotofilters.fragments.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talbefen.snapwowforsnapchatphotofilters.R;
import com.talbefen.snapwowforsnapchatphotofilters.fragments.CamFragment;

/**
 * Asks whether to save a square photo or the full one.
 */
public class SaveChoiceFragment extends DialogFragment implements View.OnClickListener {

    public CamFragment camFragment;

    public static SaveChoiceFragment newInstance() {
        return new SaveChoiceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_save_choice, container, false);
        // Both buttons share one click handler, which tells them apart by view id.
        view.findViewById(R.id.button_save_square).setOnClickListener(this);
        view.findViewById(R.id.button_save_full).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, whichever button was pressed, and the choice is then
        // handed on.
        dismiss();
        // A square photo is as high as it is wide.
        camFragment.checkStoragePermission(v.getId() == R.id.button_save_square);
    }
}
