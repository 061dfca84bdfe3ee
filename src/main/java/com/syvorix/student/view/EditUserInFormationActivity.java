/*
 * Edits one profile field (sex, nickname or address) of the logged-in user. The launching intent's
 * "id" extra picks the field, and its "data" extra becomes the input hint. Tapping save stores the
 * trimmed text in the matching field and sends the edit to the server. On a successful reply the
 * changed field is copied into the shared login user, that user is saved again with a synchronous
 * call, and the screen closes.
 */
package com.syvorix.student.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.myideaway.easyapp.core.lib.L;
import com.myideaway.easyapp.core.lib.service.Service;
import com.syvorix.student.ApplicationContext;
import com.syvorix.student.R;
import com.syvorix.student.model.entity.User;
import com.syvorix.student.model.service.EditUserBS;
import com.syvorix.student.model.service.UserBSSaveLogin;

import roboguice.inject.InjectView;

public class EditUserInFormationActivity extends BaseActivity {

    @InjectView(R.id.newUserInformationEditText)
    private TextView newUserInformationEditText;

    /**
     * Shared login user read in onCreate; it is edited in place after a successful save.
     */
    private User user;

    private Intent intent;

    // 修改的数据
    private String sex;
    /**
     * Only the field chosen for this edit is set; the other two stay null, are sent as null, and
     * are skipped when the local user is updated.
     */
    private String address;
    private String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_information_editor);

        user = ApplicationContext.getInstance().getLoginUser();

        intent = getIntent();

        // The "data" extra is shown as the hint of the empty input.
        newUserInformationEditText.setHint(intent.getStringExtra("data"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_user_information, menu);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        boolean handled;

        if (item.getItemId() == R.id.saveMenu) {
            // The "id" extra names the field: only an exact "sex" or "nickname" selects those
            // fields, and any other value edits the address.
            if (getIntent().getStringExtra("id").equals("sex")) {
                sex = newUserInformationEditText.getText().toString().trim();
                editUserInformation();
            } else if (getIntent().getStringExtra("id").equals("nickname")) {
                nickname = newUserInformationEditText.getText().toString().trim();
                editUserInformation();
            } else {
                address = newUserInformationEditText.getText().toString().trim();
                editUserInformation();
            }

            handled = true;
        } else {
            handled = super.onMenuItemSelected(featureId, item);
        }

        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes the save item here as well, so the superclass does not act on it.
        if (item.getItemId() == R.id.saveMenu) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void editUserInformation() {
        showProgressDialog(EditUserInFormationActivity.this, "正在努力加载中");

        EditUserBS editUserBS = new EditUserBS(getBaseContext());

        // The phone number identifies the account on the server.
        editUserBS.setUser(user.getTel());
        editUserBS.setAddress(address);
        editUserBS.setName(nickname);
        editUserBS.setSex(sex);

        runBizService(editUserBS, new Service.OnCompleteHandler() {
            @Override
            public void onComplete(Service service) {
                hideProgressDialog();
            }
        }, new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {

                EditUserBS.ServiceResult serviceResult = (EditUserBS.ServiceResult) result;

                // Local data changes only when the server reports success; otherwise a
                // network-error toast is shown and the screen stays open.
                if (serviceResult.isSucess()) {
                    showShortToast("修改成功");

                    if (sex != null)
                        user.setGender(sex);

                    if (address != null)
                        user.setAddress(address);

                    if (nickname != null)
                        user.setNickname(nickname);

                    // Replacing the shared login user lets other screens read the edited values;
                    // UserBSSaveLogin then stores it.
                    ApplicationContext.getInstance().setLoginUser(user);

                    UserBSSaveLogin userBSSaveLogin = new UserBSSaveLogin(getBaseContext());

                    userBSSaveLogin.setUser(user);

                    // If storing fails, the error is only logged, and the screen still closes as
                    // if the save succeeded.
                    try {
                        userBSSaveLogin.syncExecute();
                    } catch (Exception e) {
                        L.e(e.getMessage(), e);
                    }

                    finish();
                } else {
                    showShortToast("网络异常，请稍后重试");
                }
            }
        });
    }
}
