/*
 * Customizes the promo dialog with its own layout and sets the app name and icon in
 * PromoDialogFragment's static fields. It sizes the window from widthPx and heightPx, depending on
 * whether orientationName matches a decoded string.
 */
package io.nn.lpop;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvobex.pnet.R;

public class SizedDialogFragment extends PromoDialogFragment {
	@Override
	public int getLayoutId() {
		return R.layout.dialog_sized;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// These fields are static, so each write affects every PromoDialogFragment, and it happens
		// only after super.onCreateDialog returns.
		PromoDialogFragment.appName = getLocalizedString(R.string.app_name);
		PromoDialogFragment.appIconRes = R.drawable.app_icon;
		return dialog;
	}

	@Override
	public void adjustWindowLayout() {
		String mode = orientationName;
		int zero = Integer.parseInt("0");
		int height = 1;
		int step;
		int key;
		if (zero != 0) {
			step = 13;
			key = 1;
		} else {
			step = 11;
			key = 1305;
		}
		int seed;
		int divisor;
		int factor;
		if (step != 0) {
			seed = StringDecoder.seed();
			divisor = seed;
			factor = 5;
		} else {
			seed = 1;
			divisor = 1;
			factor = 1;
		}
		// parseInt("0") is 0, so step is 11 and key is 1305; then 5 * seed % seed is 0 for any
		// nonzero seed, so the first literal is the one decoded.
		boolean matches = mode.equals(StringDecoder.decode(key,
				factor * seed % divisor == 0 ? "iuiho\u007fvt" : AltStringDecoder.decode("y~xe\u007f|`}c`|agb", 104)));
		// Matching mode keeps the full width and a smaller height share, otherwise both are scaled with minimums
		int width = (int) (matches ? widthPx : Math.max(widthPx * 0.75d, 600.0d));
		double base;
		double ratio;
		if (matches) {
			base = heightPx;
			ratio = 0.4d;
		} else {
			base = heightPx;
			ratio = 0.55d;
		}
		// Example with widthPx 1000 and heightPx 2000: a match gives 1000 by 800, otherwise
		// max(750, 600) = 750 by max(1100, 260) = 1100.
		double maxHeight = Math.max(base * ratio, 260.0d);
		DialogFragment fragment;
		if (Integer.parseInt("0") != 0) {
			fragment = null;
		} else {
			height = (int) maxHeight;
			fragment = this;
		}
		fragment.getDialog().getWindow().setLayout(width, height);
	}

	@Override
	public void fillMessage(View view) {
	}

	@Override
	public void bindTexts(View view) {
		// A failed view lookup is swallowed, leaving the message text unset.
		try {
			setHtmlText((TextView) view.findViewById(R.id.text_message), getLocalizedString(R.string.dialog_message));
		} catch (ViewLookupException unused) {
		}
	}
}
