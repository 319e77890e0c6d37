/*
 * Base for adapters whose item views are either plain TextViews or inflated layouts. getView
 * reuses a supplied view, or else creates one from itemLayout: -1 gives a new TextView, any other
 * non-zero value is inflated as a layout resource, and 0 gives null. Only the -1 case is styled,
 * as a centred, single-line, bold sans-serif label.
 */
package app.widget.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class BaseTextAdapter extends ObservableAdapter {

	protected Context context;
	protected int resource;
	protected int flags;
	protected LayoutInflater inflater;
	private int textColor;
	private int textSize;
	protected int itemLayout;
	
	protected BaseTextAdapter(Context context) {
		this(context, -1);
	}

	protected BaseTextAdapter(Context context, int resource) {
		this(context, resource, 0);
	}

	protected BaseTextAdapter(Context context, int resource, int flags) {
		// An opaque, nearly black ARGB colour.
		textColor = 0xff101010;
		// TextView.setTextSize treats this value as scaled pixels (sp), so 24 becomes 24sp.
		textSize = 24;
		this.context = context;
		this.resource = resource;
		this.flags = flags;
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		inflater = (LayoutInflater) context.getSystemService("layout_inflater");
	}

	private View createView(int res, ViewGroup parent) {
		if (res == -1)
			return new TextView(context);
		else if (res != 0)
			return inflater.inflate(res, parent, false);
		else
			return null;
	}

	public View getView(View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = createView(itemLayout, parent);
		// The styling is applied again on every call, so a recycled TextView also gets the default
		// look.
		if (itemLayout == -1 && convertView instanceof TextView)
			styleTextView((TextView) convertView);
		return convertView;
	}

	protected void styleTextView(TextView textview) {
		textview.setTextColor(textColor);
		textview.setGravity(Gravity.CENTER);
		textview.setTextSize(textSize);
		textview.setLines(1);
		textview.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}

}
