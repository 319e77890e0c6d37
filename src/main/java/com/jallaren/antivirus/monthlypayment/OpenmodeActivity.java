/*
 * Builds the whole screen in code when created. Each entry of the serialized list extra becomes
 * one text row, and an OK button follows in a vertical layout. The layout sits inside a scroll
 * view, so a long list can scroll. Only the button sets a result before finishing.
 */
package com.jallaren.antivirus.monthlypayment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the items a payment asks the user to confirm (the "confirmitems" extra); the button
 * confirms them (RESULT_OK), Back does not.
 */
public class OpenmodeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp turned into pixels; at a density of 2.0 the padding on each side is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        // A missing extra gives null, and then only the button is shown; each item is displayed as
        // its String.valueOf text.
        ArrayList<?> items = (ArrayList<?>) getIntent().getSerializableExtra("confirmitems");
        if (items != null) {
            for (Object item : items) {
                TextView text = new TextView(this);
                text.setText(String.valueOf(item));
                content.addView(text);
            }
        }
        Button confirm = new Button(this);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        content.addView(confirm);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        setContentView(scroll);
    }
}
