/*
 * Shows an About screen: a title bar whose left button closes the screen and whose right button is
 * hidden, plus the app's version name read from the package manager.
 */
package com.zenrefen.antd.ui.activity.rootsliding;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenrefen.antd.R;
import com.zenrefen.antd.ui.BaseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AboutAntdActivity extends BaseActivity {
	@ViewInject(R.id.ib_title_left)
	public ImageButton ibLeft;

	@ViewInject(R.id.ib_title_right)
	public ImageButton ibRight;

	@ViewInject(R.id.tv_title_content)
	public TextView tvTitle;
	
	@ViewInject(R.id.tv_version)
	public TextView tvVersion;

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before injection, and injection must run before super.onCreate,
		// so the annotated view fields are filled in before they are used below.
		setContentView(R.layout.activity_about_antd);
		x.view().inject(this);
		super.onCreate(savedInstanceState);

		ibRight.setVisibility(View.INVISIBLE);
		ibLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AboutAntdActivity.this.finish();

			}
		});
		tvTitle.setText(R.string.menu_about);
		tvVersion.setText(getVersion());
	}
	
	/**
	 * Reads this app's own package info and appends a fixed suffix to its version name. On any
	 * failure it prints the trace and returns the empty string, so the version text stays blank.
	 */
	public String getVersion() {
		String versionName = "";
		try {
			PackageManager pm = this.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			versionName = pi.versionName;
			versionName +="版";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
