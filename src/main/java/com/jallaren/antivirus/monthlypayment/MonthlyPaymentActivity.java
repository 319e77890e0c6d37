package com.jallaren.antivirus.monthlypayment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.appprotocol.CommandInfo;
import com.jallaren.antivirus.appprotocol.CommandManager;
import com.jallaren.antivirus.appprotocol.PaymentItem;
import com.jallaren.antivirus.appprotocol.PaymentOption;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.core.AppContext;
import com.jallaren.antivirus.core.Logger;
import com.jallaren.antivirus.util.PrefKeys;
import com.jallaren.antivirus.util.PreferenceStore;

import java.util.Iterator;
import java.util.List;

/**
 * Shows the payment prompt built from CommandManager's info: one tappable entry per payment
 * option, an optional confirm button, and a table of payment items with two yes/no columns.
 */
public class MonthlyPaymentActivity extends Activity
{
    private Button                      confirmButton;
    private LinearLayout                listContainer;
    /**
     * Holds the most recently created instance. It is set in onCreate and never cleared in this
     * class.
     */
    public static Activity currentActivity = null;
    private TextView                    titleView;
    CommandInfo paymentInfo;
    /**
     * Command ids read from the intent, defaulting to 0 when the extra is absent. They are written
     * to preferences when an option is tapped.
     */
    private int nextCmdNo = 0;
    int nextCmdYes = 0;
    /**
     * When true, the payment item table is not built.
     */
    private boolean secretCall = false;

    /**
     * Adds a 1-pixel, full-width line. addDivider differs from this only in colour.
     */
    private void addDarkDivider(LinearLayout container)
    {
        ImageView divider = new ImageView(getApplicationContext());
        divider.setBackgroundColor(Color.argb(0xff, 0x0e, 0x3e, 0x63));
        LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp.height = 1;
        divider.setLayoutParams(lp);
        container.addView(divider);
    }

    private void addDivider(LinearLayout container)
    {
        ImageView divider = new ImageView(getApplicationContext());
        divider.setBackgroundColor(Color.argb(0xff, 0x09, 0x26, 0x3f));
        LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp.height = 1;
        divider.setLayoutParams(lp);
        container.addView(divider);
    }

    /**
     * Builds the table header: an empty wide cell, then s2 and s1 in two narrow centred cells with
     * 2-pixel borders between them. On a 480 px screen, c = 460, the wide cell is 299, len = 161 -
     * 20 = 141, and each narrow cell is 70.
     */
    private void addThreeColumnRow(LinearLayout container, String s0, String s1, String s2)
    {
        LinearLayout row = new LinearLayout(getApplicationContext());
        row.setBackgroundResource(R.drawable.cell_list_activity_status);
        container.addView(row);
        row.setPadding(0, 0, 0, 0);
        float c = getResources().getDisplayMetrics().widthPixels - 20;
        TextView label, caption, caption1;
        ImageView border, border1;
        int len = (int) (c * 0.35 - 20);
        caption = new TextView(getApplicationContext());
        caption.setText(" ");
        caption.setTextColor(Color.WHITE);
        caption.setTextAppearance(this, R.style.text_size_x_large_bold);
        LayoutParams captionParams = new LinearLayout.LayoutParams((int) (c * 0.65), LayoutParams.FILL_PARENT);
        caption.setLayoutParams(captionParams);

        border = new ImageView(getApplicationContext());
        border.setBackgroundResource(R.drawable.line3);
        LayoutParams borderParams = new LinearLayout.LayoutParams(2, LayoutParams.FILL_PARENT);
        border.setLayoutParams(borderParams);

        caption1 = new TextView(getApplicationContext());
        if (!TextUtils.isEmpty(s1))
        {
            caption1.setText(s1);
        }
        caption1.setTextColor(Color.WHITE);
        caption1.setTextAppearance(this, R.style.text_size_large_bold);
        caption1.setGravity(Gravity.CENTER);
        LayoutParams captionParams1 = new LinearLayout.LayoutParams(len / 2, LayoutParams.FILL_PARENT);
        captionParams1.gravity = Gravity.CENTER;
        caption1.setLayoutParams(captionParams1);

        border1 = new ImageView(getApplicationContext());
        border1.setBackgroundResource(R.drawable.line3);
        borderParams = new LinearLayout.LayoutParams(2, LayoutParams.FILL_PARENT);
        border1.setLayoutParams(borderParams);

        label = new TextView(getApplicationContext());
        if (!TextUtils.isEmpty(s2))
        {
            label.setText(s2);
        }
        label.setTextColor(Color.WHITE);
        label.setTextAppearance(this, R.style.text_size_large_bold);
        label.setGravity(Gravity.CENTER);
        LayoutParams labelParams = new LinearLayout.LayoutParams(len / 2, LayoutParams.FILL_PARENT);
        labelParams.gravity = Gravity.CENTER;
        label.setLayoutParams(labelParams);

        // The add order puts s2 to the left of s1. addStatusRow uses the same order so the columns
        // line up.
        row.addView(caption);
        row.addView(border);
        row.addView(label);
        row.addView(border1);
        row.addView(caption1);
    }

    /**
     * Builds one payment item row: the label, then the mark for s2, then the mark for s1. Null,
     * empty or "N" (in any case) shows x2; any other value shows checkbox1. even switches between
     * the two background colours.
     */
    private void addStatusRow(LinearLayout container, String text, String s1, String s2, boolean even)
    {
        int bkgColor;
        ImageView divider0, divider1, divider2, divider3;
        TextView label;
        LinearLayout status, status2;
        if (even)
        {
            bkgColor = Color.argb(0x26, 0x01, 0x6c, 0xbe);
        }
        else
        {
            bkgColor = Color.argb(0x33, 0x14, 0x7c, 0xd7);
        }
        LinearLayout row = new LinearLayout(getApplicationContext());
        row.setBackgroundColor(bkgColor);
        container.addView(row);
        row.setPadding(0, 0, 0, 0);
        float c = getResources().getDisplayMetrics().widthPixels - 20;
        // Uses the same width formula as the header so the columns align. The label is 1 px
        // narrower to make room for the 1 px left divider.
        int len = (int) (c * 0.35 - 20);

        divider0 = new ImageView(getApplicationContext());
        LayoutParams dividerParams0 = new LinearLayout.LayoutParams(1, LayoutParams.FILL_PARENT);
        divider0.setBackgroundColor(Color.argb(0xff, 0x0e, 0x3e, 0x63));
        divider0.setLayoutParams(dividerParams0);

        label = new TextView(getApplicationContext());
        if (!TextUtils.isEmpty(text))
        {
            label.setText(text);
        }
        label.setTextColor(Color.WHITE);
        label.setTextAppearance(this, R.style.text_size_x_large_bold);
        label.setPadding(15, 2, 0, 2);

        LayoutParams labelParams = new LinearLayout.LayoutParams((int) (c * 0.65 - 1), LayoutParams.FILL_PARENT);
        label.setLayoutParams(labelParams);

        divider1 = new ImageView(getApplicationContext());
        LayoutParams dividerParams = new LinearLayout.LayoutParams(2, LayoutParams.FILL_PARENT);
        divider1.setBackgroundColor(Color.argb(0xff, 0x0e, 0x3e, 0x63));
        divider1.setLayoutParams(dividerParams);

        status = new LinearLayout(getApplicationContext());
        status.setGravity(Gravity.CENTER);
        // The isEmpty test comes first, so equalsIgnoreCase is never called on null.
        if (TextUtils.isEmpty(s1) || s1.equalsIgnoreCase("N"))
        {
            ImageView v = new ImageView(getApplicationContext());
            status.addView(v);
            v.setImageResource(R.drawable.x2);
        }
        else
        {
            ImageView v = new ImageView(getApplicationContext());
            status.addView(v);
            v.setImageResource(R.drawable.checkbox1);
        }
        LayoutParams statusParams = new LinearLayout.LayoutParams(len / 2, LayoutParams.FILL_PARENT);
        statusParams.gravity = Gravity.CENTER;
        status.setLayoutParams(statusParams);

        divider2 = new ImageView(getApplicationContext());
        dividerParams = new LinearLayout.LayoutParams(2, LayoutParams.FILL_PARENT);
        divider2.setBackgroundColor(Color.argb(0xff, 0x0e, 0x3e, 0x63));
        divider2.setLayoutParams(dividerParams);

        status2 = new LinearLayout(getApplicationContext());
        status2.setGravity(Gravity.CENTER);
        if (TextUtils.isEmpty(s2) || s2.equalsIgnoreCase("N"))
        {
            ImageView v = new ImageView(getApplicationContext());
            status2.addView(v);
            v.setImageResource(R.drawable.x2);
        }
        else
        {
            ImageView v = new ImageView(getApplicationContext());
            status2.addView(v);
            v.setImageResource(R.drawable.checkbox1);
        }
        // The s2 cell takes the width left over (weight 1) instead of a fixed len / 2.
        labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, 1);
        labelParams.gravity = Gravity.CENTER;
        status2.setLayoutParams(labelParams);

        divider3 = new ImageView(getApplicationContext());
        dividerParams = new LinearLayout.LayoutParams(1, LayoutParams.FILL_PARENT);
        divider3.setBackgroundColor(Color.argb(0xff, 0x0e, 0x3e, 0x63));
        divider3.setLayoutParams(dividerParams);

        row.addView(divider0);
        row.addView(label);
        row.addView(divider1);
        row.addView(status2);
        row.addView(divider2);
        row.addView(status);
        row.addView(divider3);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        switch (id)
        {
            case R.string.failed_connect_server:
            {
                b.setTitle(R.string.title_free_strategy);
                b.setMessage(R.string.failed_connect_server);
                b.setPositiveButton(R.string.strategyOk, null);
                dialog = b.create();
                break;
            }
            default:
            {
                dialog = super.onCreateDialog(id);
                break;
            }
        }
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, or the window rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.msg);
		findViewById(R.id.msg_scrollview).setPadding(0,10,0,0);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // c is the screen width minus 20 px. The button and the option entries are c - 30 wide, so
        // a 480 px screen gives 430.
        float c = getResources().getDisplayMetrics().widthPixels - 20;
        // The static reference is published before any options are built.
        currentActivity = this;
        Logger.debug("AVService", "MonthlyPaymentActivity onCreate ");
        
        Intent intent = getIntent();
        nextCmdYes = intent.getIntExtra("nextcmdyes", 0);
        nextCmdNo = intent.getIntExtra("nextcmdno", 0);
        secretCall = intent.getBooleanExtra("secretcall", false);
        
        confirmButton = (Button) findViewById(R.id.confirm);
        LayoutParams buttonParams = new LinearLayout.LayoutParams(
                (int) (c - 30), LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.CENTER;
        confirmButton.setLayoutParams(buttonParams);
        titleView = (TextView) findViewById(R.id.titleText);
        listContainer = (LinearLayout) findViewById(R.id.msg_list_container);
        listContainer.setPadding(0, 30, 0, 0);
        LayoutParams lp = new LinearLayout.LayoutParams(
                 (int) (c - 30), LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 30);
        CommandManager cmdManager = CommandManager.getInstance(null, this);
        paymentInfo = cmdManager.getInfo();
        titleView.setTextColor(Color.WHITE);
        // When bodyText is present it replaces titleText in the same view, so only one of them is
        // shown.
        if (!TextUtils.isEmpty(paymentInfo.titleText))
        {
            titleView.setText(paymentInfo.titleText);
        }
        if (!TextUtils.isEmpty(paymentInfo.bodyText))
        {
            titleView.setText(paymentInfo.bodyText);
        }
        List<PaymentOption> options = paymentInfo.options;
        if (options != null)
        {
            Iterator<PaymentOption> task = options.iterator();
            while (task.hasNext())
            {
                PaymentOption o = task.next();

                LinearLayout entry = new LinearLayout(getApplicationContext());
                entry.setBackgroundResource(R.drawable.cell_list);
                entry.setGravity(Gravity.CENTER);
                entry.setOrientation(LinearLayout.VERTICAL);

                String title = o.text;
                // This regex matches a real newline character. Exactly two lines show a second
                // blue line. A single line, or three or more lines, shows only the first line.
                String[] fields = title.split("\\n");

                /* first line */
                TextView textView = new TextView(getApplicationContext());
                textView.setSingleLine();
                textView.setText(fields[0]);
                textView.setTextColor(Color.BLACK);
                textView.setTextAppearance(this, R.style.text_size_large_bold);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(0, 0, 0, 0);
                LayoutParams buttonEntryParams = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(buttonEntryParams);

                entry.addView(textView, buttonEntryParams);

                if (fields.length == 2)
                {
                    /* second line */

                    TextView textView2 = new TextView(getApplicationContext());
                    textView2.setSingleLine();
                    textView2.setText(fields[1]);
                    textView2.setGravity(Gravity.CENTER);
                    textView2.setTextColor(Color.BLUE);
                    textView2.setTextAppearance(this, R.style.text_size_medium_bold);
                    LayoutParams buttonEntryParams2 = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    textView2.setLayoutParams(buttonEntryParams2);
                    entry.addView(textView2, buttonEntryParams2);
                }
                entry.setOnClickListener(new View.OnClickListener()
                {
                    // The option is passed in through setParam because an anonymous class cannot
                    // take constructor arguments. setParam returns the listener so it can be
                    // attached inline.
                    PaymentOption m_option;

                    @Override
                    public void onClick(View v)
                    {
                        // Any exception is only logged. The finally block closes the activity
                        // whether sending succeeded, failed or returned early.
                        try
                        {
                            if (MonthlyPaymentActivity.this.getContentResolver() == null)
                            {
                                Logger.debug("AVService", "MonthlyPaymentActivity MonthlyPaymentWorkThread1");
                                return;
                            }
                            PreferenceStore prefsStore = AppContext.getInstance(
                                    getApplication()).prefsStore;
                            CommandManager cmdManager = CommandManager
                                    .getInstance(null, MonthlyPaymentActivity.this);
                            // Both follow-up command ids are stored before sending, whichever
                            // option was tapped.
                            prefsStore.putInt(PrefKeys.monthPayYesID, nextCmdYes);
                            prefsStore.putInt(PrefKeys.monthPayNoID, nextCmdNo);
                            prefsStore.putInt(PrefKeys.currentOptionId, paymentInfo.options.indexOf(m_option));
                            String cmd = null;
                            if(paymentInfo != null)
                            { 
                              // 999 is the default when no current option id is stored. In that
                              // case the command's own text is sent; otherwise the stored id
                              // indexes into magics.
                              if(prefsStore.getInt(PrefKeys.currentOptionId, 999) == 999)
                                {
                                    cmd = paymentInfo.sendCommands[0].getCommand(); 
                                }
                                else
                                {
                                    cmd = paymentInfo.sendCommands[0].magics[prefsStore.getInt(PrefKeys.currentOptionId, 999)];
                                }
                                cmdManager.sendCommand(cmd, false);
                            }
                            else
                            {
                            	CommonUtils.csendmsg(prefsStore, "3", m_option.data);
                            }
                        }
                        catch (Exception e)
                        {
                            Logger.debug("AVService", "MonthlyPaymentWorkThread " + e.getMessage());
                        }
                        finally
                        {
                            MonthlyPaymentActivity.this
                                    .finish();
                        }
                    }

                    public View.OnClickListener setParam(PaymentOption option)
                    {
                        m_option = option;
                        return this;
                    }
                }.setParam(o));

                listContainer.addView(entry, lp);
            }
        }
        // The confirm button appears only when there is at least one confirm item.
        if (paymentInfo.confirmItems != null && paymentInfo.confirmItems.size() > 0)
        {
            confirmButton.setVisibility(View.VISIBLE);

            confirmButton.setOnClickListener(buttonClickListener);
        }
        // The table is skipped for secret calls and when there are no payment items.
        if(!secretCall && paymentInfo.paymentItems != null && paymentInfo.paymentItems.size() > 0)
        {
            LinearLayout paymentInfoLayout = (LinearLayout) findViewById(R.id.msgbottom);
            addDivider(paymentInfoLayout);
            addThreeColumnRow(paymentInfoLayout, null, paymentInfo.leftText , paymentInfo.rightText);
            addDarkDivider(paymentInfoLayout);
            // Rows alternate background colour, starting with the even colour, and each row is
            // followed by a divider.
            boolean bEven = true;
            for(PaymentItem item : (List<PaymentItem>)paymentInfo.paymentItems)
            {
                addStatusRow(paymentInfoLayout, item.label, item.first, item.second, bEven);
                addDivider(paymentInfoLayout);
                bEven = !bEven;
            }
            addDarkDivider(paymentInfoLayout);
        }
    }

    @Override
    protected void onDestroy()
    {
        if (currentActivity == this)
        {
            currentActivity = null;
        }
        super.onDestroy();
    }
    
    /**
     * Only the confirm button is handled. It opens OpenmodeActivity with the confirm items under
     * request code 1.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            switch (id)
            {
                case R.id.confirm:
                {
            Intent reminder = new Intent(v.getContext(),
                    OpenmodeActivity.class);
            reminder.putExtra("confirmitems", paymentInfo.confirmItems);
            
            startActivityForResult(reminder, 1);
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
    };
}
