/*
 * Shows a small dialog that asks for a rebuy or addon amount and passes the result to the hosting
 * activity through RebuyAddonListener. The result is a Bundle under the key "rebuyAmount". Submit
 * sends the parsed number, while Cancel and the Back key both send 0.0. Every path calls the
 * listener first and then dismisses. The hosting activity must implement RebuyAddonListener, or
 * the cast throws ClassCastException as soon as a button or Back is pressed.
 */
package com.quaderia.ppt;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockDialogFragment;

public class RebuyAdder extends SherlockDialogFragment{
    
    EditText userInput;
    Button btn_cancel, btn_submit;
    DBAdapter db;
    Bundle fromFragment;

    /**
     * The empty public constructor lets the framework re-create this dialog fragment by
     * reflection.
     */
    public RebuyAdder() {
    }
    
    /**
     * One listener serves both buttons and tells them apart by view id.
     */
    View.OnClickListener fragmentListener = new View.OnClickListener() {
        @Override   
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.btn_rebuyAddonFrag_submit:
                    fromFragment = new Bundle();
                    // Empty input, or text that is no number such as "." or "-", leaves
                    // "rebuyAmount" out of the bundle, so the receiver gets no key.
                    try {
                        if (userInput.getText().toString().length() > 0)
                            fromFragment.putDouble("rebuyAmount", Double.parseDouble(userInput.getText().toString()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    RebuyAddonListener listener_rebuy_addon_Submit = (RebuyAddonListener) getActivity();
                    listener_rebuy_addon_Submit.onFinishRebuyAddonFragment(fromFragment);
                    
                    dismiss();
                break;
                case R.id.btn_rebuyAddonFrag_cancel:  
                    fromFragment = new Bundle();
                    fromFragment.putDouble("rebuyAmount", 0.0); 
                    RebuyAddonListener listener_rebuy_addon_Cancel = (RebuyAddonListener) getActivity();
                    listener_rebuy_addon_Cancel.onFinishRebuyAddonFragment(fromFragment);
                    
                    dismiss();
                break;
            }
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addon_rebuy, container);
        getDialog().setTitle("Rebuy/Addon");

        userInput = (EditText) view.findViewById(R.id.et_rebuyAddonFrag_rebuyAmount);
        btn_submit = (Button) view.findViewById(R.id.btn_rebuyAddonFrag_submit);
        btn_submit.setOnClickListener(fragmentListener);
        btn_cancel = (Button) view.findViewById(R.id.btn_rebuyAddonFrag_cancel);
        btn_cancel.setOnClickListener(fragmentListener);
        
        // Returning true for Back stops the dialog's own cancel handling, so the host gets the 0.0
        // result sent here; other keys return false and pass through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                boolean consumed = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    fromFragment = new Bundle();
                    fromFragment.putDouble("rebuyAmount", 0.0); 
                    RebuyAddonListener listener_rebuy_addon_Cancel = (RebuyAddonListener) getActivity();
                    listener_rebuy_addon_Cancel.onFinishRebuyAddonFragment(fromFragment);
                    dismiss();
                    consumed = true;
                }
                return consumed;
            }
        });
        
        return view;
    }
    
    /**
     * Implemented by the hosting activity. The Bundle it receives may have no "rebuyAmount" key
     * when the submitted input was empty or not a number.
     */
    public interface RebuyAddonListener {
        public void onFinishRebuyAddonFragment(Bundle response);
    }
}
