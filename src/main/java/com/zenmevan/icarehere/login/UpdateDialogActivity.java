package com.zenmevan.icarehere.login;

import android.os.Bundle;
import android.view.View;

import com.zenmevan.icarehere.R;

/**
 * Optional update, shown over the main screen as a dialog that Later or Back closes.
 */
public class UpdateDialogActivity extends UpdateActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View laterButton = findViewById(R.id.btnLater);
        laterButton.setVisibility(View.VISIBLE);
        laterButton.setOnClickListener(v -> {
            finish();
        });
    }
}
