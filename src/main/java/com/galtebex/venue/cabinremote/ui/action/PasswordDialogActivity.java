package com.galtebex.venue.cabinremote.ui.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;

/**
 * Asks for the password of a protected context. Started by ContextAction with the prompt in
 * "DIALOG_LABEL" and the context in "AUTH_CONTEXT"; OK returns RESULT_OK with the entered text in
 * "PASSWORD_RESULT" and the context, Cancel returns RESULT_CANCELED.
 */
public class PasswordDialogActivity extends Activity {

    private String mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_dialog);
        setFinishOnTouchOutside(false);

        mContext = getIntent().getStringExtra("AUTH_CONTEXT");
        final TextView label = (TextView) findViewById(R.id.tv_password_label);
        label.setText(getIntent().getStringExtra("DIALOG_LABEL"));
        final EditText password = (EditText) findViewById(R.id.et_password);

        ((Button) findViewById(R.id.btn_password_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra("PASSWORD_RESULT", password.getText().toString());
                result.putExtra("AUTH_CONTEXT", mContext);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        ((Button) findViewById(R.id.btn_password_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
