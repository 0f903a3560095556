package com.zenrefen.antd.ui;

import android.content.Context;
import android.os.Vibrator;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: the haptic feedback given before a control command.
 */
public class BaseFragment extends Fragment {

    public void vibratorWithControl() {
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(50);
        }
    }
}
