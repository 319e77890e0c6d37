package com.jallaren.antivirus.store.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomProgressViewGroup extends RelativeLayout{

    private Context context;
    private OnClickListener onClickListener;

    public CustomProgressViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    /**
     * Stores the listener in this class's own field; the view's standard click listener set
     * through setOnClickListener is left unchanged.
     */
    public void setmOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

}
