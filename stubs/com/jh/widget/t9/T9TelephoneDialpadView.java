// Stand-in for the JH T9 dial pad widget: digit keys type into the given EditText, plus delete, contacts and call keys.
package com.jh.widget.t9;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class T9TelephoneDialpadView extends LinearLayout {

    public interface OnT9TelephoneDialpadView {
        void addContacts();

        void onCall();
    }

    private static final String[][] KEYS = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"*", "0", "#"}, {"+", "Call", "Del"}};

    private OnT9TelephoneDialpadView listener;
    private EditText input;

    public T9TelephoneDialpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(context);
            for (final String key : row) {
                Button button = new Button(context);
                button.setText(key);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        press(key);
                    }
                });
                line.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line);
        }
    }

    public void setOnT9TelephoneDialpadView(OnT9TelephoneDialpadView listener, EditText input) {
        this.listener = listener;
        this.input = input;
    }

    private void press(String key) {
        if (listener == null || input == null) {
            return;
        }
        if ("Call".equals(key)) {
            listener.onCall();
        } else if ("+".equals(key)) {
            listener.addContacts();
        } else if ("Del".equals(key)) {
            int length = input.length();
            if (length > 0) {
                input.getText().delete(length - 1, length);
            }
        } else {
            input.append(key);
        }
    }
}
