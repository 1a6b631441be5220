package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.garmetor.huikebao.R;

/**
 * The first page for a user who is not logged in: log in, or make a new account.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		setListener();
	}

	@Override
	protected void setTitle() {
	}

	@Override
	protected void findId() {
	}

	@Override
	protected void setListener() {
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, v.getId() == R.id.btn_login ? LoginActivity.class : VerificationActivity.class));
	}

	@Override
	public void handleMsg(Message msg) {
	}
}
