/*
 * Drives phone-number sign-up. The three text fields and the agreement checkbox each call
 * buttonEnabled, so the submit button is enabled only when every field has text and the box is
 * ticked. Asking for an SMS code starts a 60-second countdown that keeps the code button disabled.
 * Submitting sends the trimmed inputs and the last known location to the register service. On
 * status "0" it saves the session key, sets SUCCESS as the result and closes; Back and the Up
 * button go through a dialog that can send the user to the login screen.
 */
package com.syvorix.student.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.easemob.chatuidemo.utils.UserUtils;
import com.myideaway.easyapp.core.lib.service.Service;
import com.syvorix.student.R;
import com.syvorix.student.model.location.LocationManager;
import com.syvorix.student.service.UserBSRegister;

import java.util.Timer;
import java.util.TimerTask;

import roboguice.inject.InjectView;

public class RegisterActivity extends BaseActivity {
	
	// views
	@InjectView(R.id.phoneNumberEditText) private EditText phoneNumberEditText;
	@InjectView(R.id.verificationEditText) private EditText verificationEditText;
	@InjectView(R.id.passwordEditText) private EditText passwordEditText;
	@InjectView(R.id.submitButton) private Button submitButton;
	
	@InjectView(R.id.getVerificationButton) private Button getVerificationButton;
	@InjectView(R.id.agreementTextView) private TextView agreementTextView;
	@InjectView(R.id.agreementCheckBox) private CheckBox agreementCheckBox;
	
	// data
	private String phoneNumber = null;
	private String password = null;
	private String verificationCode = null;
	
	// define
	public static final int SUCCESS = 100;
	/**
	 * SUCCESS above and this code are result codes for whoever started this screen; SUCCESS is
	 * passed to setResult after a registration that returns status "0".
	 */
	public static final int FAILURE = 200;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setTitle("欢迎加入示例应用");
	
		// 设置显示下划线
		agreementTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
				
		// Each of the three watchers re-checks the submit button on every edit, so clearing any
		// field disables it again at once.
		phoneNumberEditText.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				buttonEnabled();
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		verificationEditText.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				buttonEnabled();
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		passwordEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				buttonEnabled();
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});	
		
		// 获取验证码
		getVerificationButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				phoneNumber = phoneNumberEditText.getText().toString().trim();
				// The trimmed number must be non-empty and at least 11 characters; a 10-digit
				// entry only shows the toast and sends no request.
				if(!phoneNumber.equals("") && phoneNumber.length() >= 11){
					// get verification code
					SMSSDK.getVerificationCode("86", phoneNumber);					
					// The code is requested with country code 86 before the countdown starts;
					// waiting disables this button, so it cannot be tapped again until the count
					// reaches zero.
					waiting();
				}else{
					showShortToast("请输入您正确的手机号码");
				}
			}
		});
		
		// 阅读协议
		agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				buttonEnabled();
				
			}
		});
		
		// 注册协议
		agreementTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the registration agreement page in WebViewActivity, which gets its address
				// from the "url" extra.
				Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
				intent.putExtra("url", "http://www.registration.example/regist/");
				startActivity(intent);
			}
		});
	
		// 提交按钮
		submitButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		
	}
	
	private void waiting() {  
        // The AsyncTask only starts the timer; the countdown itself runs on the timer's thread and
        // reaches the UI through publishProgress and onProgressUpdate.
        AsyncTask asyncTask = new AsyncTask() {  
  
            @Override  
            protected Object doInBackground(Object[] params) {  
                // A daemon Timer does not keep the process alive; it keeps ticking on its own
                // thread after doInBackground has returned null.
                final Timer timer = new Timer(true);  
                // A one-element array holds the counter because the anonymous TimerTask can only
                // capture final locals, yet it must change the count.
                final int[] i = {60};  
                timer.schedule(new TimerTask() {  
                  @Override  
                  public void run() {  
                    i[0]--;  
                    // The timer is passed along with the count so that onProgressUpdate, on the UI
                    // thread, can cancel it when the count runs out.
                    publishProgress(i[0], timer);  
                  }  
                }, 10, 1000); // 10毫秒执行，每1000毫秒执行一次  
                  
                return null;  
            }  
  
            @Override  
            protected void onProgressUpdate(Object[] values) {  
                super.onProgressUpdate(values);  
                // The first label shows 59 because the counter is decremented before it is
                // published, so 60 is never displayed.
                getVerificationButton.setText("获取验证码(" + values[0] + ")S");  
                // values[0] arrives as an Object and is parsed through toString; at 0, about 60
                // seconds after the first tick, the timer is cancelled and the button is restored.
                if (Integer.parseInt(values[0].toString()) <= 0) {  
                  ((Timer) values[1]).cancel();  
                  getVerificationButton.setText("获取验证码");  
                  getVerificationButton.setEnabled(true);  
                }  
            }  
        };  
        // The button is disabled before execute, so it is already locked before the first tick 10
        // ms later.
        getVerificationButton.setEnabled(false);  
        asyncTask.execute(); 
     } 
	
	@Override
	public void onBackPressed() {
		// super is not called, so Back never closes the screen directly; it closes only through
		// the dialog's give-up button.
		showAlertDialog();
		
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {			
			case android.R.id.home:
				// Respond to the action bar's Up/Home button
				showAlertDialog();
			break;
		}
		// Returns true for every item, so no selection falls through to default menu handling.
		return true;
	}
	
	public void showAlertDialog(){
		// show alert dialog
		final AlertDialog myDialog = new AlertDialog.Builder(this).create();
		// The dialog is shown first so that the custom layout set on its window afterwards is not
		// replaced by the builder's own content; the view lookups then find that layout.
		myDialog.show();
		
		// alert dialog append layout
		myDialog.getWindow().setContentView(R.layout.my_alert_dialog);
		
		// alert dialog find views
		TextView titleTextView = (TextView)myDialog.getWindow().findViewById(R.id.titleTextView);
		TextView msgTextView = (TextView)myDialog.getWindow().findViewById(R.id.msgTextView);
		Button dialogSubmitButton = (Button)myDialog.getWindow().findViewById(R.id.dialogSubmitButton);
		Button dialogBackButton = (Button)myDialog.getWindow().findViewById(R.id.dialogBackButton);
		
		titleTextView.setText("提示");
		msgTextView.setText("是否返回并放弃注册新用户？");
		dialogSubmitButton.setText("放弃");
		dialogBackButton.setText("继续注册");
				
		dialogSubmitButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Closes this screen and starts the login screen, instead of only going back to
				// whatever opened registration.
				finish();
				Intent intent = new Intent(getBaseContext(), LoginActivity.class);
				startActivity(intent);
				
			}
		});
		
		dialogBackButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				myDialog.dismiss();		
			}
		});
		
	}
	
	public void buttonEnabled(){
		// Raw, untrimmed text is checked here, so a field holding only spaces counts as filled
		// even though submit trims it to empty.
		if(phoneNumberEditText.getText().toString().equals("") || verificationEditText.getText().toString().equals("")
				|| passwordEditText.getText().toString().equals("") || !agreementCheckBox.isChecked())
		{
			// The gray background and the disabled state are always set together, so the button's
			// look matches whether it can be tapped.
			submitButton.setBackgroundResource(R.drawable.selector_btn_gray);
			submitButton.setEnabled(false);
			
		}else{
			submitButton.setBackgroundResource(R.drawable.selector_btn_green);
			submitButton.setEnabled(true);
		}				
		
	}
	
	public void submit(){
		// The progress dialog is hidden in the OnCompleteHandler below, whatever the service
		// returns.
		showProgressDialog(this, getString(R.string.progress_dialog));
		LocationManager locationManager = new LocationManager(getBaseContext());
		UserBSRegister userBSRegister = new UserBSRegister(getBaseContext());
		userBSRegister.setClient_type("android");
		userBSRegister.setPhone(phoneNumberEditText.getText().toString().trim());
		userBSRegister.setVerify(verificationEditText.getText().toString().trim());
		userBSRegister.setVerify_type("1");
		userBSRegister.setPass(passwordEditText.getText().toString().trim());
		// Sent as "longitude,latitude"; for example, longitude 116.39 and latitude 39.9 become
		// "116.39,39.9".
		userBSRegister.setLocation(locationManager.getLastLocation().getLongitude() + "," + locationManager.getLastLocation().getLatitude());
		
		// runBizService takes two handlers: the complete handler hides the dialog, and the success
		// handler reads the result map.
		runBizService(userBSRegister, new Service.OnCompleteHandler() {
			@Override
			public void onComplete(Service service) {
				hideProgressDialog();
			}
		}, new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object result) {
				UserBSRegister.ServiceResult serviceResult = (UserBSRegister.ServiceResult)result;
				String status = serviceResult.getHashMap().get("status");
				String msg = serviceResult.getHashMap().get("msg");	
				// status is compared as a string, and only "0" counts as success. Each other
				// listed code shows its own toast; a code not listed here gives no feedback.
				if(status.equals("0")){
					showShortToast("注册成功");
					// The session key is saved before the result is set and the screen finishes,
					// so the caller can already read the new session.
					new UserUtils().saveSessionKey(RegisterActivity.this, serviceResult.getSession_key());
					RegisterActivity.this.setResult(RegisterActivity.SUCCESS);
					RegisterActivity.this.finish();					
				}else if(status.equals("50")){
					showShortToast("参数错误");
				}else if(status.equals("101")){
					showShortToast("非法手机号");
				}else if(status.equals("102")){
					showShortToast("密码不能为空");
				}else if(status.equals("103")){
					showShortToast("验证码不能为空");
				}else if(status.equals("104")){
					showShortToast("验证码错误");
				}else if(status.equals("105")){
					showShortToast("验证码过期");
				}else if(status.equals("106")){
					showShortToast("用户账号不存在");
				}else if(status.equals("107")){
					showShortToast("密码错误");
				}else if(status.equals("108")){
					showShortToast("账号被封");
				}else if(status.equals("109")){
					showShortToast("手机已注册");
				}else if(status.equals("201")){
					showShortToast("第三方授权登陆失败");
				}else if(status.equals("500")){
					showShortToast("内部错误");
				}													
			}
		});
		
	}
	
}
