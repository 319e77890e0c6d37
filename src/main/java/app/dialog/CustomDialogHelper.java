/*
 * Holds one dialog's content settings and turns them into views of the custom_dialog layout it
 * inflates when constructed. AlertParams.apply copies a builder's settings into the private
 * fields. bindViews then runs once, before the view becomes the dialog content, and shows or hides
 * each section (icon, title, message or custom view, button bar, multi-choice list, single-choice
 * list) by whether its setting is present. Button and list clicks report to the stored listeners
 * with this helper's dialog, and the buttons dismiss it when dismissOnClick is true. The two
 * adapters keep the list selection themselves and redraw their rows on each change.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melrelix.antivirus20.R;

import java.util.HashSet;

@SuppressWarnings("deprecation")
public class CustomDialogHelper {
	/**
	 * The inflated custom_dialog tree, public so that CustomDialog.onCreate can set it as the
	 * content after bindViews.
	 */
	public View view;
	private final DialogInterface dialog;
	private final Context context;

	/**** alert dialog atr ****/
	private int iconRes;
	private String title;
	private View customView;
	private String message;
	private String positiveText;
	private String negativeText;
	private boolean cancelable;
	private CharSequence[] multiItems;
	private boolean[] multiChecked;
	private DialogInterface.OnClickListener singleListener;
	private DialogInterface.OnClickListener positiveListener;
	private DialogInterface.OnClickListener negativeListener;
	private DialogInterface.OnMultiChoiceClickListener multiListener;
	private DialogInterface.OnCancelListener cancelListener;
	private DialogInterface.OnKeyListener keyListener;
	private CharSequence[] singleItems;
	private int singleChecked;
	private boolean customViewMode = false;
	/**
	 * True unless apply copies false from AlertParams; it controls whether either button closes
	 * the dialog after a click.
	 */
	private boolean dismissOnClick = true;

	public CustomDialogHelper(Context context, DialogInterface dialog) {
		this.context = context;
		this.dialog = dialog;
		LayoutInflater lf = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = lf.inflate(R.layout.custom_dialog, null);
	}

	public void setDismissOnClick(boolean dismiss){
		this.dismissOnClick = dismiss;
	}

	/**
	 * addView throws if the view already has a parent, so a custom view reused from another dialog
	 * or layout is removed from its old parent first.
	 */
	private void detachFromParent(View view) {
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
	}

	public DialogInterface.OnKeyListener getKeyListener() {
		return keyListener;
	}

	public boolean isCustomViewMode() {
		return customViewMode;
	}

	public void setCustomViewMode(boolean customViewMode) {
		this.customViewMode = customViewMode;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	/**
	 * set custom view
	 * 
	 * @param view
	 */
	public void setCustomView(View view) {
		this.customView = view;
	}

	/**
	 * set icon
	 * 
	 * @param icon
	 */
	public void setIconRes(int icon) {
		this.iconRes = icon;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMultiItems(CharSequence[] itemList, boolean[] checkeditems,
			DialogInterface.OnMultiChoiceClickListener listener) {
		this.multiItems = itemList;
		this.multiChecked = checkeditems;
		multiListener = listener;
	}

	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		this.negativeText = text;
		this.negativeListener = listener;
	}

	public void setCancelListener(DialogInterface.OnCancelListener listener) {
		this.cancelListener = listener;
	}

	public void setKeyListener(DialogInterface.OnKeyListener listener) {
		this.keyListener = listener;
	}

	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		this.positiveText = text;
		this.positiveListener = listener;
	}

	public void setSingleItems(CharSequence[] items, int checkedItem,
			DialogInterface.OnClickListener listener) {
		this.singleItems = items;
		this.singleChecked = checkedItem;
		singleListener = listener;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void bindViews() {
		// iconRes 0 means no icon, and the icon view is removed from the layout.
		if (iconRes != 0) {
			((ImageView) view.findViewById(R.id.dialog_icon))
					.setBackgroundResource(iconRes);
		} else {
			view.findViewById(R.id.dialog_icon).setVisibility(View.GONE);
		}

		// A null title hides the whole title_layout row, not only the text.
		if (title != null) {
			((TextView) view.findViewById(R.id.title)).setText(title);
		} else {
			((LinearLayout) view.findViewById(R.id.title_layout))
					.setVisibility(View.GONE);
		}

		if (positiveText != null) {
			((Button) view.findViewById(R.id.positiveButton))
					.setText(positiveText);
			// The click handler is attached only when a listener is set. A button with text but no
			// listener is shown, yet clicking it neither reports nor dismisses.
			if (positiveListener != null) {
				((Button) view.findViewById(R.id.positiveButton))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The listener runs first and the dismiss follows, so the listener
								// can still read the dialog's views before it closes.
								positiveListener.onClick(dialog,
										DialogInterface.BUTTON_POSITIVE);
								// dismiss when the positive button is clicked and dismissOnClick is true
								if (dismissOnClick) {
									dialog.dismiss();
								}
							}
						});
			}
		} else {
			view.findViewById(R.id.positiveButton).setVisibility(View.GONE);
		}

		if (negativeText != null) {
			((Button) view.findViewById(R.id.negativeButton))
					.setText(negativeText);
			((Button) view.findViewById(R.id.negativeButton))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Unlike the positive button, this one dismisses first and then
							// reports, and it still dismisses when no listener is set.
							if (dismissOnClick) {
								dialog.dismiss();
							}
							if (negativeListener != null) {
								negativeListener.onClick(dialog,
										DialogInterface.BUTTON_NEGATIVE);
							}
						}
					});
		} else {
			view.findViewById(R.id.negativeButton).setVisibility(View.GONE);
		}

		// The button bar is hidden only when neither button text is set.
		if (positiveText == null && negativeText == null) {
			((LinearLayout) view.findViewById(R.id.btn_layout))
					.setVisibility(View.GONE);
		}
	
		
		
		// Custom view mode, set by DialogBuilder.setView, keeps the message and appends the custom
		// view after the content's existing children.
		if (isCustomViewMode()) {
			if (message != null) {
				((TextView) view.findViewById(R.id.message)).setText(message);
			}

			if (customView != null) {
				detachFromParent(customView);
				((LinearLayout) view.findViewById(R.id.content)).addView(
						customView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		} else {
			// Outside that mode the message wins. A custom view is used only when there is no
			// message; the content is then emptied first, which removes the message view too.
			if (message != null) { 
				((TextView) view.findViewById(R.id.message)).setText(message);
			} else if (customView != null) {
				((LinearLayout) view.findViewById(R.id.content)).removeAllViews();
				detachFromParent(customView);
				((LinearLayout) view.findViewById(R.id.content)).addView(
						customView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}

		// The content area is hidden only when neither a message nor a custom view was set.
		if (message == null && customView == null) {
			((LinearLayout) view.findViewById(R.id.content))
					.setVisibility(View.GONE);
		}

		final LinearLayout mulitItemsLayout = (LinearLayout) view
				.findViewById(R.id.mulitItems);
		if (multiItems != null) {
			ListView mulitListView = (ListView) mulitItemsLayout
					.findViewById(R.id.mulit_list);
			final MultiChoiceAdapter adapter = new MultiChoiceAdapter(context,
					multiItems, multiChecked);
			mulitListView.setAdapter(adapter);
			mulitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The adapter flips the state first, so the listener gets the new one: with
					// row 1 checked, a tap on it removes 1 from the set and reports (dialog, 1,
					// false).
					adapter.toggle(position);
					multiListener.onClick(dialog, position, adapter
							.getCheckedSet().contains(position));
				}

			});
		} else {
			mulitItemsLayout.setVisibility(View.GONE);
		}

		final LinearLayout singleItemsLayout = (LinearLayout) view
				.findViewById(R.id.singleItems);
		if (singleItems != null) {
			ListView singleListView = (ListView) singleItemsLayout
					.findViewById(R.id.single_list);
			final SingleChoiceAdapter adapter = new SingleChoiceAdapter(
					context, singleItems, singleChecked);
			singleListView.setAdapter(adapter);
			singleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A tap moves the single check and reports the index, but never dismisses the
					// dialog.
					adapter.setCheckedPosition(position);
					singleListener.onClick(dialog, position);
				}

			});
		} else {
			singleItemsLayout.setVisibility(View.GONE);
		}
	}

	private class MultiChoiceAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private CharSequence[] items;
		/**
		 * Holds the checked positions as Integer indexes; toggle updates only this set and leaves
		 * the caller's boolean array unchanged.
		 */
		private HashSet checkedSet = new HashSet();
		private boolean[] checked;

		/**
		 * constructor
		 * 
		 * @param context
		 */
		public MultiChoiceAdapter(Context context, CharSequence[] items,
				boolean[] checked) {
			this.context = context;
			this.items = items;
			this.checked = checked;
			// A null array, as in AlertDialog.Builder, preselects nothing.
			for (int i = 0; checked != null && i < checked.length; i++) {
				if (checked[i]) {
					checkedSet.add(i);
				}
			}
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public HashSet getCheckedSet() {
			return checkedSet;
		}

		public void toggle(int position) {
			if (checkedSet.contains(position)) {
				checkedSet.remove(position);
			} else {
				checkedSet.add(position);
			}
			// Redraws the rows so that getView re-reads the set and swaps the box image.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (convertView == null) {
				// Freshly inflated and recycled rows both take their box state from checkedSet.
				view = inflater.inflate(R.layout.custom_dialog_mulititem, null);
				((TextView) view.findViewById(R.id.mulit_text))
						.setText(items[position]);
				((ImageView) view.findViewById(R.id.mulit_check))
						.setImageResource(checkedSet.contains(Integer.valueOf(position)) ? R.drawable.icon_checkbox_checked
								: R.drawable.icon_checkbox_unchecked);
			} else {
				view = convertView;
				((TextView) view.findViewById(R.id.mulit_text))
						.setText(items[position]);
				((ImageView) view.findViewById(R.id.mulit_check)).setImageResource(checkedSet
						.contains(Integer.valueOf(position)) ? R.drawable.icon_checkbox_checked
						: R.drawable.icon_checkbox_unchecked);
			}
			return view;
		}
	}

	private class SingleChoiceAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private CharSequence[] items;
		/**
		 * Only the row whose index equals this is checked, so -1 or an index past the end leaves
		 * every row unchecked.
		 */
		private int checkedPosition;

		/**
		 * constructor
		 * 
		 * @param context
		 */
		public SingleChoiceAdapter(Context context, CharSequence[] items,
				int checkedPosition) {
			this.context = context;
			this.items = items;
			this.checkedPosition = checkedPosition;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setCheckedPosition(int position) {
			checkedPosition = position;
			// Redraws the rows so the old row's radio button clears and the new one is set.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (convertView == null) {
				view = inflater
						.inflate(R.layout.custom_dialog_singleitem, null);
			} else {
				view = convertView;
			}
			((TextView) view.findViewById(R.id.single_text))
					.setText(items[position]);
			((RadioButton) view.findViewById(R.id.single_check))
					.setChecked(position == checkedPosition ? true : false);
			return view;
		}
	}

	/**
	 * Public holder that DialogBuilder writes into. It is passed to a helper only by apply, so
	 * later changes to it do not reach a dialog already created.
	 */
	public static class AlertParams {
		public final Context context;
		public int iconRes;
		public String title;
		public View customView;
		public String message;
		public String positiveText;
		public String negativeText;
		public boolean cancelable;
		public CharSequence[] multiItems;
		public boolean[] multiChecked;
		public DialogInterface.OnClickListener singleListener;
		public DialogInterface.OnClickListener positiveListener;
		public DialogInterface.OnClickListener negativeListener;
		public DialogInterface.OnMultiChoiceClickListener multiListener;
		public DialogInterface.OnCancelListener cancelListener;
		public DialogInterface.OnKeyListener keyListener;
		public CharSequence[] singleItems;
		public int singleChecked;
		public boolean customViewMode = false;
		public boolean dismissOnClick = true;

		public AlertParams(Context context) {
			this.context = context;
			// Defaults to true, like the framework dialogs.
			this.cancelable = true;
		}

		/**
		 * init the dialog params
		 * 
		 * @param dialog
		 */
		public void apply(CustomDialogHelper dialog) {
			if (iconRes != 0) {
				dialog.setIconRes(iconRes);
			}
			if (title != null) {
				dialog.setTitle(title);
			}
			if (customView != null) {
				dialog.setCustomView(customView);
			}
			if (message != null) {
				dialog.setMessage(message);
			}
			// A positive or negative listener is copied only together with its text; a listener
			// given without text is dropped.
			if (positiveText != null) {
				dialog.setPositiveButton(positiveText, positiveListener);
			}
			if (negativeText != null) {
				dialog.setNegativeButton(negativeText, negativeListener);
			}
			if (multiItems != null) {
				dialog.setMultiItems(multiItems, multiChecked, multiListener);
			}
			if (singleItems != null) {
				dialog.setSingleItems(singleItems, singleChecked,
						singleListener);
			}
			if (dialog != null) {
				// The cancel and key listeners, cancelable, the mode and dismissOnClick are copied
				// unconditionally, nulls included, unlike the item fields above.
				dialog.setCancelListener(cancelListener);
			}
			if (dialog != null) {
				dialog.setKeyListener(keyListener);
			}
			if (dialog != null) {
				dialog.setCancelable(cancelable);
			}
			dialog.setCustomViewMode(customViewMode);
			dialog.setDismissOnClick(dismissOnClick);
		}
	}
}
