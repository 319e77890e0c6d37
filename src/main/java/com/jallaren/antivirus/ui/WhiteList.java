package com.jallaren.antivirus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.melrelix.antivirus20.R;

/**
 * The white list of the boost: the apps it never kills, each with a button that takes it off.
 * The add button opens WhiteListAdd; the list is read again from the store on every return.
 */
public class WhiteList extends BaseActivity {

    private WhiteListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.white_list);
        ((TextView) findViewById(R.id.activity_name)).setText(R.string.add_white_list);
        adapter = new WhiteListAdapter(this);
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
        findViewById(R.id.addbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WhiteList.this, WhiteListAdd.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }
}
