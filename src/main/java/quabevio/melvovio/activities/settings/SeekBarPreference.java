/*
 * A dialog preference that picks an integer in [mMin, mMax] with a SeekBar. Because a SeekBar
 * counts from 0, the bar's max and progress are shifted down by mMin when bound and shifted back
 * when the dialog closes. setValue clamps to the range and writes to storage only when a
 * ValueConverter has been set, as its string result. The caller's listener is attached to the bar
 * each time the dialog view is bound.
 */
package quabevio.melvovio.activities.settings;

import android.content.Context;
import android.preference.DialogPreference;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import quabevio.melvovio.R;

public class SeekBarPreference extends DialogPreference {

	private int		mMax;
	private int		mMin;
	private int		mValue						= 0;
	private TextView							mDialogMessage;
	private SeekBar								mSeekBar;
	private SeekBar.OnSeekBarChangeListener	mListener;
	private ValueConverter	mConverter;

	public interface ValueConverter {
		String convert(int value);
	}

	public SeekBarPreference(Context context) {
		super(context, null);
		setDialogLayoutResource(R.layout.seekbar_preference);
	}

	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);
		mDialogMessage = (TextView) v.findViewById(android.R.id.message);
		mSeekBar = (SeekBar) v.findViewById(R.id.myBar);
		// Offsets the range: with min 10, max 50 and value 25, the bar gets max 40 and progress
		// 15.
		mSeekBar.setMax(mMax - mMin);
		mSeekBar.setProgress(mValue - mMin);
		mSeekBar.setOnSeekBarChangeListener(mListener);
	}

	@Override
	public void setDialogMessage(CharSequence dialogMessage) {
		super.setDialogMessage(dialogMessage);
		if (mDialogMessage != null) {
			mDialogMessage.setText(dialogMessage);
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(true);
		// Undoes the offset: progress 15 with min 10 gives 25. A change listener that returns
		// false keeps the old value.
		int value = mSeekBar.getProgress() + mMin;
		if (callChangeListener(value)) {
			setValue(value);
		}
	}

	public void setValue(int value) {
		// Clamps instead of rejecting: with range 10..50, 70 becomes 50 and 3 becomes 10.
		if (value > mMax) {
			value = mMax;
		} else if (value < mMin) {
			value = mMin;
		}
		mValue = value;
		if (mConverter != null) {
			persistString(mConverter.convert(value));
		}
	}

	public void setMax(int max) {
		mMax = max;
		// Lowering the max below the current value pulls the value down to the new max.
		if (mValue > mMax) {
			setValue(mMax);
		}
	}

	public void setMin(int min) {
		// A min that is not below the current max is ignored, so setMax must be called first.
		if (min < mMax) {
			mMin = min;
		}
	}

	public void setOnProgressChangedListener(SeekBar.OnSeekBarChangeListener listener) {
		mListener = listener;
	}

	public void setValueConverter(ValueConverter converter) {
		mConverter = converter;
	}
}
