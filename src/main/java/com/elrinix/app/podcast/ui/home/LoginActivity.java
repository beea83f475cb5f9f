/*
 * login checks the two fields, shows a progress dialog and sends the request. onLoginResult and
 * the error handler each dismiss the dialog before doing anything else. Only a result with no
 * error and a non-empty access token signs the user in.
 */
package com.elrinix.app.podcast.ui.home;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.databinding.DataBindingUtil;

import com.elrinix.app.podcast.base.CommonBaseActivity;
import com.elrinix.app.podcast.databinding.ActivityLoginBinding;
import com.elrinix.app.podcast.event.LoginStateEvent;
import com.elrinix.app.podcast.http.HttpClientProvider;
import com.elrinix.app.podcast.model.json.LoginResult;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.IntentUtils;
import com.elrinix.app.podcast.utils.PreferenceUtils;
import com.elrinix.app.podcast.utils.RequestUtils;
import com.elrinix.app.slalom.R;

import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * Signs in with a user name and password. On success the user and token are kept, the pre-login
 * screens are told (LoginStateEvent) and the home screen opens; a refused sign-in shows the
 * server's message.
 */
public class LoginActivity extends CommonBaseActivity {

    private ActivityLoginBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_login, null, false);
        setContentView(binding.getRoot());
        binding.btnLogin.setOnClickListener(v -> login());
    }

    private void login() {
        String userName = binding.etUserName.getText().toString().trim();
        // The user name is trimmed but the password is not, so spaces in a password are sent as
        // typed.
        String password = binding.etPassword.getText().toString();
        // An empty field stops before any request is made, so no dialog opens.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            AppUtils.showToast(R.string.invalid_param, this);
            return;
        }
        showProgressDialog(R.string.loading);
        addSubscription(HttpClientProvider.getInstance().login(userName, password)
                .compose(RequestUtils.mainThread())
                .subscribe(this::onLoginResult, throwable -> {
                    // A request that fails outright, with no result at all, shows the generic
                    // login_failed message.
                    Logger.e("login error: %s", throwable);
                    dismissProgressDialog();
                    AppUtils.showToast(R.string.login_failed, this);
                }));
    }

    private void onLoginResult(LoginResult result) {
        dismissProgressDialog();
        // The server's refusal counts in three cases: a null result, an error field, or an empty
        // token. Each shows the server's msg when it has one and login_failed otherwise.
        if (result == null || result.getError() != null || TextUtils.isEmpty(result.getAccess_token())) {
            String message = result == null ? null : result.getMsg();
            AppUtils.showToast(TextUtils.isEmpty(message) ? getString(R.string.login_failed) : message, this);
            return;
        }
        // The user and token are saved and the logged-in flag set before the event is posted and
        // the home screen starts.
        PreferenceUtils.saveUserInfo(this, result.getUser_id(), result.getUser_name(), result.getAccess_token());
        PreferenceUtils.setLoggedIn(true);
        EventBus.getDefault().post(new LoginStateEvent());
        IntentUtils.INSTANCE.startChannelsActivity(this, false);
        // Closes so that going back from the home screen does not return to the login form.
        finish();
    }
}
