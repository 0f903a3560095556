/*
 * Wires the door-phone screen to the static DMVPhoneModel calls. onCreate routes the seven buttons
 * to onClick, registers this class as the screen to launch for incoming calls, and adds this
 * activity as a call-state listener, which onDestroy removes. callState keeps inCall current, and
 * inCall decides whether the door can be opened and a snapshot taken. The login result arrives
 * through a callback and is shown on the main thread.
 */
package com.zenrefen.antd.thinmoophonepackge;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.veltebex.vphone.config.DMCallState;
import com.veltebex.vphone.exception.DMException;
import com.veltebex.vphone.inter.DMModelCallBack;
import com.veltebex.vphone.inter.DMVPhoneModel;
import com.zenrefen.antd.R;
import com.zenrefen.antd.jhpackage.fragment.DialPlateFragment;

/**
 * Door phone screen: log in to the door-phone server, call a door unit, answer or refuse its call, switch the
 * speaker, open the door and take a snapshot, all through DMVPhoneModel. The SDK opens this screen on an
 * incoming call. Below sits the dial pad with the recent numbers.
 */
public class ThinMooPhoneActivity extends AppCompatActivity implements View.OnClickListener,
        DMModelCallBack.DMCallStateListener {

    /** Account type of an app user on the door-phone server */
    private static final int USER_ACCOUNT_TYPE = 1;
    /** Account type of a door unit */
    private static final int DOOR_ACCOUNT_TYPE = 2;

    private TextView tvStatus;
    private EditText etAccount;
    private EditText etToken;
    private EditText etDoor;

    /** Whether a call is up, from the SDK's call states */
    private boolean inCall = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thinmoo_phone_activity);
        tvStatus = (TextView) findViewById(R.id.tv_phone_status);
        etAccount = (EditText) findViewById(R.id.et_phone_account);
        etToken = (EditText) findViewById(R.id.et_phone_token);
        etDoor = (EditText) findViewById(R.id.et_phone_door);
        // A button must appear both here and as a case in onClick; a button left out of this array
        // never gets a listener.
        int[] buttons = {R.id.btn_phone_login, R.id.btn_phone_call, R.id.btn_phone_answer, R.id.btn_phone_refuse,
                R.id.btn_phone_speaker, R.id.btn_phone_open_door, R.id.btn_phone_snapshot};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }

        DMVPhoneModel.setActivityToLaunchOnIncomingReceived(ThinMooPhoneActivity.class);
        DMVPhoneModel.addCallStateListener(this);

        // On recreation the fragment manager restores the dial pad by itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_phone_dial_plate, new DialPlateFragment()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the listener stops the SDK from calling back into a destroyed activity.
        DMVPhoneModel.removeCallStateListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_phone_login:
                login();
                break;
            case R.id.btn_phone_call:
                String door = etDoor.getText().toString().trim();
                // An empty door number does nothing and shows nothing.
                if (!TextUtils.isEmpty(door)) {
                    // No callback is passed, so the outcome shows only through callState.
                    DMVPhoneModel.callAccount(door, DOOR_ACCOUNT_TYPE, this, null);
                }
                break;
            case R.id.btn_phone_answer:
                DMVPhoneModel.answerCall();
                break;
            case R.id.btn_phone_refuse:
                DMVPhoneModel.refuseCall();
                break;
            case R.id.btn_phone_speaker:
                // Flips the SDK's current speaker state rather than a local flag, and works
                // whether or not a call is up.
                boolean on = !DMVPhoneModel.isSpeakerEnable();
                DMVPhoneModel.enableSpeaker(on);
                tvStatus.setText(on ? R.string.phone_status_speaker_on : R.string.phone_status_speaker_off);
                break;
            case R.id.btn_phone_open_door:
                if (checkInCall()) {
                    DMVPhoneModel.openDoor();
                }
                break;
            case R.id.btn_phone_snapshot:
                if (checkInCall()) {
                    String path = DMVPhoneModel.takeSnapshot(this);
                    // An empty or null path counts as a failed snapshot.
                    tvStatus.setText(TextUtils.isEmpty(path) ? getString(R.string.phone_status_snapshot_failed)
                            : getString(R.string.phone_status_snapshot, path));
                }
                break;
            default:
                break;
        }
    }

    private void login() {
        DMVPhoneModel.loginVPhoneServer(etAccount.getText().toString().trim(), etToken.getText().toString().trim(),
                USER_ACCOUNT_TYPE, this, new DMModelCallBack.DMCallback() {
                    @Override
                    public void setResult(final int code, DMException error) {
                        // Views may be touched only on the main thread, so the result is posted
                        // there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 0 means logged in; any other code is put into the failure text.
                                tvStatus.setText(code == 0 ? getString(R.string.phone_status_logged_in)
                                        : getString(R.string.phone_status_login_failed, code));
                            }
                        });
                    }
                });
    }

    /** Opening the door and the snapshot act on the current call */
    private boolean checkInCall() {
        if (!inCall) {
            Toast.makeText(this, R.string.phone_no_call, Toast.LENGTH_SHORT).show();
        }
        return inCall;
    }

    @Override
    public void callState(DMCallState state, String error) {
        // Any state except CallEnd and Error counts as a call, so a later CallEnd or Error blocks
        // the door and snapshot buttons again.
        inCall = state != DMCallState.CallEnd && state != DMCallState.Error;
        tvStatus.setText(state.toString());
    }
}
