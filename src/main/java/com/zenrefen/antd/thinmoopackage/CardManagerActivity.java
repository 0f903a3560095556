/*
 * Lets the user register cards on, or delete cards from, one door device by swiping. onCreate
 * reads the device and the add/delete choice from the intent. Each click converts the device to an
 * SDK model and starts the matching mode, or calls the exist variant while the button reads Exit.
 * The callback clears the click lock and, on success, flips run and the button label; a failure
 * keeps run as it was.
 */
package com.zenrefen.antd.thinmoopackage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrefen.antd.R;
import com.intelligoo.sdk.LibDevModel;
import com.intelligoo.sdk.LibInterface;

public class CardManagerActivity extends Activity implements View.OnClickListener {

    // 用于和控制器连接的设备
    private DeviceBean deviceBean = null;
    // 添加还是删除
    private boolean isAdd;
    // 当前操作是否被点击锁
    private boolean pressed = false;

    private Button manageBt = null;
    private TextView stateTextView = null;

    /**
     * False until a start succeeds; every successful result flips it, so clicks alternate between
     * the start call and the exist call of the chosen mode.
     */
    private boolean run = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_manager);

        deviceBean = (DeviceBean) getIntent()
                .getSerializableExtra("deviceBean");
        // A missing extra means delete mode.
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        init();
    }

    private void init() {
        stateTextView = (TextView) findViewById(R.id.stateTextView);
        manageBt = (Button) findViewById(R.id.managerButton);

        manageBt.setText(isAdd ? "Register Card" : "Punch Delete");
        manageBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click while a request is pending only shows a notice; the flag is cleared only
        // inside callback.
        if (pressed) {
            Toast.makeText(this, "Operationing...", Toast.LENGTH_SHORT).show();
            return;
        } else {
            pressed = true;
        }
        // Converted with the same static MyAdapter.getLibDev call that the one-key open in
        // VelteBexActivity uses.
        LibDevModel dev = MyAdapter.getLibDev(deviceBean);

        if (isAdd) {
            if (run) {
                LibDevModel.existSwipeCardAddModel(this, dev, callback);
                stateTextView.setText("Connecting device...");
            } else {
                LibDevModel.swipeAddCardModel(this, dev, callback);
                stateTextView.setText("Connecting device...");
            }

        } else {
            if (run) {
                LibDevModel.existSwipeCardDeleteModel(this, dev, callback);
                stateTextView.setText("Connecting device...");

            } else {
                LibDevModel.swipeCardDeleteModel(this, dev, callback);
                stateTextView.setText("Connecting device...");
            }
        }
    }


    final LibInterface.ManagerCallback callback = new LibInterface.ManagerCallback() {
        @Override
        public void setResult(final int result, Bundle b) {
            // Results are posted with runOnUiThread because they change the lock, toasts and
            // views.
            runOnUiThread(new Runnable() {
                public void run() {
                    pressed = false;
                    if (result == 0) {

                        Toast.makeText(CardManagerActivity.this, "Success",
                                Toast.LENGTH_SHORT).show();
                        // Example in add mode: the first success sets run true and the label to
                        // Exit; the next click calls existSwipeCardAddModel, and its success sets
                        // run false and restores Register Card.
                        run = !run;

                        if (isAdd) {
                            if (run) {
                                manageBt.setText("Exit");
                                stateTextView.setText("");
                            } else {
                                manageBt.setText("Register Card");
                                stateTextView.setText("");
                            }
                        } else {
                            if (run) {
                                manageBt.setText("Exit");
                                stateTextView.setText("");
                            } else {
                                manageBt.setText("Punch Delete");
                                stateTextView.setText("");
                            }
                        }

                    } else {
                        // On failure run is untouched, so the next click repeats the same call.
                        Toast.makeText(CardManagerActivity.this,
                                "Failure" + result, Toast.LENGTH_SHORT).show();
                        stateTextView.setText("");
                    }
                }
            });
        }
    };
}
