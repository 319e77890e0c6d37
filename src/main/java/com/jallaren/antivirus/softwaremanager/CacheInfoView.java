/*
 * A TextView subclass that adds nothing beyond the three standard view constructors, each passing
 * its arguments straight to TextView, and declares itself Serializable with a fixed
 * serialVersionUID.
 */
package com.jallaren.antivirus.softwaremanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.Serializable;

public class CacheInfoView extends TextView implements Serializable{
	private static final long serialVersionUID = -7426522375140786579L;
	
  

	public CacheInfoView(Context context, AttributeSet attributes) {
      super(context, attributes);
  }
  
  public CacheInfoView(Context context) {
      super(context);
  }
  
  public CacheInfoView(Context context, AttributeSet attributes, int defStyle) {
     super(context, attributes, defStyle);
 }
  
}
