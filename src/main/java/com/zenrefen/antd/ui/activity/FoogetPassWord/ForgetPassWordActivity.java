/*
 * First step of the password-reset flow. The user enters a phone number, which is checked for
 * emptiness and then against an 11-digit mobile pattern. A valid number is passed as the
 * "phone_number" extra to GetResetCodeActivity; no network call happens here.
 */
package com.zenrefen.antd.ui.activity.FoogetPassWord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrefen.antd.R;
import com.zenrefen.antd.ui.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ForgetPassWordActivity extends BaseActivity {

    @ViewInject(R.id.btn_determine)
    public Button btDetermine;
    @ViewInject(R.id.et_phone)
    public EditText etPhoneNumber;
    @ViewInject(R.id.ib_title_left)
    public ImageButton ibTitleLeft;
    @ViewInject(R.id.tv_title_content)
    public TextView tvTitleContent;
    @ViewInject(R.id.ib_title_right)
    public ImageButton ibTitleRight;

    @Override
    protected void initView() {
        ibTitleRight.setVisibility(View.INVISIBLE);
        tvTitleContent.setText(getResources().getString(R.string.reset_password));
    }

    @Override
    protected void initData() {

    }

    private void initListener() {
        ibTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is validated and forwarded untrimmed. Whitespace-only input gets
                // the empty toast, and any other surrounding spaces fail the anchored pattern.
                String number = etPhoneNumber.getText().toString();
                if(!number.trim().equals("")){
                    if(isMobileNO(number)){
                        Intent intent = new Intent(ForgetPassWordActivity.this, GetResetCodeActivity.class);
                        intent.putExtra("phone_number", number);
                        startActivity(intent);
                    }else{
                        Toast.makeText(ForgetPassWordActivity.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(ForgetPassWordActivity.this, "手机号不能为空", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Here initListener runs before super.onCreate, which works because x.view().inject has
        // already bound the views it uses.
        setContentView(R.layout.activity_forget_pwd);
        x.view().inject(this);
        initListener();
        super.onCreate(savedInstanceState);
    }

    //判断手机格式是否正确
    public boolean isMobileNO(String mobiles) {
        // Matches a three-digit prefix followed by exactly eight digits, 11 in all. Prefixes 13x,
        // 14x, 17x, 18x and 19x take any third digit, while 15x excludes 4; the class [^4,\\D]
        // also rejects commas and non-digits. For example, 13812345678 matches and 15412345678
        // does not.
        String telRegex = "^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$";

        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
}
