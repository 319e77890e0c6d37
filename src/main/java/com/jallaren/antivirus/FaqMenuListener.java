package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

/**
 * The menu's FAQ row: shows the FAQ page in the note screen.
 */
class FaqMenuListener implements View.OnClickListener {
    private final MainHome home;

    FaqMenuListener(MainHome home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(home, DeclareNote.class);
        intent.putExtra(DeclareNote.EXTRA_URL, "https://policy.example/faq.html");
        home.startActivity(intent);
    }
}
