/*
 * Builds a compound view of two cyclic wheels, hours 0–23 and minutes 0–59, inflated from a layout
 * and started at the device's current time. Arrow images feed onClick, which calls scrollWheel. It
 * uses computeStep to find the next index with wrap-around and to flag when a minute wrap must
 * carry into the hour wheel. Wheel callbacks arrive through onChanged and onScrollingFinished. The
 * public getters and setters treat the wheel indexes directly as the hour and minute values.
 */
package com.jallaren.antivirus.ui.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import listeners.OnWheelChangedListener;
import listeners.OnWheelScrollListener;

import com.jallaren.antivirus.ui.wheel.core.WheelView;
import com.melrelix.antivirus20.R;

import adapters.NumericWheelAdapter;

import java.util.Calendar;

public class CTimePicker extends LinearLayout implements OnWheelChangedListener,
		OnWheelScrollListener, View.OnClickListener {

	private final int VISIBLE_ITEMS = 3;
	private final int MAX_HOUR = 23;
	private final int MAX_MINUTE = 59;
	/**
	 * Zero-pads each number to two digits, so 7 shows as 07.
	 */
	private final String TIME_FORMAT = "%02d";

	private WheelView hourWheel = null;
	private WheelView minuteWheel = null;

	private ImageView hourUpButton = null;
	private ImageView hourDownButton = null;

	private ImageView minuteUpButton = null;
	private ImageView minuteDownButton = null;

	private View rootView = null;

	private Context context = null;

	public CTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// initViews reads the context field, so that field must be assigned first.
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.ctimepicker, null);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The inflated layout is attached before the child lookups below, which search it for the
		// wheels and arrow images.
		addView(rootView, layoutParams);

		hourWheel = (WheelView) rootView.findViewById(R.id.timepicker_hour);
		// Both wheels must be set up before the setCurrentH and setCurrentM calls at the end of
		// initViews, which dereference them.
		setupWheel(hourWheel, 0, MAX_HOUR, TIME_FORMAT);

		minuteWheel = (WheelView) rootView
				.findViewById(R.id.timepicker_minutes);
		minuteWheel.setListenCyclic(true);
		setupWheel(minuteWheel, 0, MAX_MINUTE, TIME_FORMAT);

		hourUpButton = (ImageView) rootView.findViewById(R.id.timepicker_h_up);
		hourDownButton = (ImageView) rootView
				.findViewById(R.id.timepicker_h_down);
		minuteUpButton = (ImageView) rootView
				.findViewById(R.id.timepicker_m_up);
		minuteDownButton = (ImageView) rootView
				.findViewById(R.id.timepicker_m_down);

		hourUpButton.setOnClickListener(this);
		hourDownButton.setOnClickListener(this);
		minuteUpButton.setOnClickListener(this);
		minuteDownButton.setOnClickListener(this);

		// HOUR_OF_DAY gives 0–23, matching the hour wheel's range, so the picker opens on the
		// current time.
		Calendar calendar = Calendar.getInstance();
		setCurrentH(calendar.get(Calendar.HOUR_OF_DAY));
		setCurrentM(calendar.get(Calendar.MINUTE));
	}

	private void setupWheel(WheelView wheelView, int numMin, int numMax,
			String strFormat) {
		wheelView.setViewAdapter(new NumericWheelAdapter(context, numMin,
				numMax, strFormat));
		wheelView.setCenterFrontBG(R.drawable.timepicker_center_bg);
		wheelView.setCyclic(true);
		wheelView.setVisibleItems(VISIBLE_ITEMS);
		wheelView.addChangingListener(this);
		wheelView.addScrollingListener(this);
	}

	/**
	 * Returns the neighbouring index in the given direction, wrapping at either end. For the
	 * minute wheel it also records a carry direction when the wrap crosses 59/0. For example, at
	 * minute 59 on a wheel reporting 60 items, moving forward gives index 0 with the carry set
	 * forward.
	 */
	private WheelStep computeStep(WheelView wheelView, boolean forward) {
		int currentItem = wheelView.getCurrentItem();
		int count = wheelView.getItemCount();
		int step = 0;

		WheelStep result = new WheelStep();
		if (currentItem == 0) { // the first item
			if (forward == false) { // if rolling minus, wrap to the end
				if (wheelView == minuteWheel) {
					// minutes wrap from 0 to 59, hour goes back by one
					result.setForward(false);
				}
				// Backward from index 0 lands on the last index, count - 1.
				step = count - 1;
			} else { // rolling plus from 0 to 1
				step = currentItem + 1;
			}
		} else if (currentItem == count - 1) { // the last item
			if (forward == true) { // if rolling plus
				if (wheelView == minuteWheel) {
					// minutes wrap from 59 to 0, hour goes forward by one
					result.setForward(true);
				}
				step = 0; // wrap to the first item
			} else { // if rolling minus
				step = currentItem - 1;
			}
		} else { // not the first or last
			if (forward == true) { // rolling plus
				step = currentItem + 1;
			} else {
				step = currentItem - 1;
			}
		}
		result.setValue(step);
		return result;
	}

	/**
	 * Holds the computed target index (setValue/getValue) and a carry flag: mode 0 means no carry,
	 * 1 means forward and 2 means backward.
	 */
	class WheelStep {
		private int mode = 0;
		private int direction = 0;

		public void setForward(boolean forward) {
			if (forward == true) {
				mode = 1;
			} else {
				mode = 2;
			}
		}

		public int getValue() {
			return direction;
		}

		public boolean isForward() {
			return mode == 1 ? true : false;
		}

		public boolean isDirectionSet() {
			return (mode != 0);
		}

		public void setValue(int step) {
			direction = step;
		}
	}

	/**
	 * When a minute wrap sets the carry, the hour wheel steps in that direction, with its own
	 * wrap, before the minute wheel moves. So minute 59 to 0 at hour 23 also moves the hour to 0.
	 */
	private void scrollWheel(WheelView wheelView, boolean forward, int count) {
		WheelStep result = computeStep(wheelView, forward);
		if (result.isDirectionSet()) {
			WheelStep hourResult = computeStep(hourWheel, result.isForward());
			hourWheel.setCurrentItem(hourResult.getValue(), true);
		}
		wheelView.setCurrentItem(result.getValue(), true);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only the minute wheel's notifications affect the hour. An oldValue of -1 steps the hour
		// back one, an oldValue of 1 steps it forward one, and any other value does nothing.
		if (wheel == minuteWheel) {
			if (oldValue == -1) {
				WheelStep hour = computeStep(hourWheel, false);
				hourWheel.setCurrentItem(hour.getValue(), true);
			} else if (oldValue == 1) {
				WheelStep hour = computeStep(hourWheel, true);
				hourWheel.setCurrentItem(hour.getValue(), true);
			}
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel, int oldValue, int newValue) {

	}

	@Override
	public void onScrollingFinished(WheelView wheel, int index) {
		// Re-applies the index the wheel reports when scrolling ends, animated.
		wheel.setCurrentItem(index, true);
	}

	public int getCurrentH() {
		return hourWheel.getCurrentItem();
	}

	public int getCurrentM() {
		return minuteWheel.getCurrentItem();
	}

	@Override
	public void onClick(View view) {
		// Up images step their wheel backward (lower index) and down images step it forward.
		if (view == hourUpButton) {
			scrollWheel(hourWheel, false, hourWheel.getItemCount());
		} else if (view == hourDownButton) {
			scrollWheel(hourWheel, true, hourWheel.getItemCount());
		} else if (view == minuteUpButton) {
			scrollWheel(minuteWheel, false, minuteWheel.getItemCount());
		} else if (view == minuteDownButton) {
			scrollWheel(minuteWheel, true, minuteWheel.getItemCount());
		}
	}

	public void setCurrentH(int hour) {
		// Out-of-range input is clamped rather than rejected, so -3 becomes 0 and 25 becomes 23.
		hour = hour < 0 ? 0 : hour;
		hour = hour > MAX_HOUR ? MAX_HOUR : hour;
		hourWheel.setCurrentItem(hour);
	}

	public void setCurrentM(int minute) {
		minute = minute < 0 ? 0 : minute;
		minute = minute > MAX_MINUTE ? MAX_MINUTE : minute;
		minuteWheel.setCurrentItem(minute);
	}
}
