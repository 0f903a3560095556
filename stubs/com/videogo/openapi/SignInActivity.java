// Stand-in for the EZVIZ camera cloud SDK's sign-in screen (com.videogo), opened by EZOpenSDK.openLoginPage.
package com.videogo.openapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A plain sign-in screen for the camera cloud account: its button signs the account in and closes the screen. */
public class SignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Camera cloud account");
        Button signIn = new Button(this);
        signIn.setId(android.R.id.button1);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> {
            EZOpenSDK.getInstance().signIn();
            finish();
        });
        layout.addView(title);
        layout.addView(signIn);
        setContentView(layout);
    }
}
