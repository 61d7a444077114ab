/*
 * Signs a user in. The login button reads the trimmed user name and the password, posts them to
 * the authentication endpoint on the build's base URL, and handles the answer asynchronously. Only
 * a successful HTTP answer whose body carries the OK code leads on: the credentials, the returned
 * user data and an active flag are written to the app's preference store, and then the main screen
 * opens. Any other answer shows a toast, and a transport failure shows a server error.
 */
package com.zenmevan.icarehere.login;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenmevan.icarehere.BuildConfig;
import com.zenmevan.icarehere.R;
import com.zenmevan.icarehere.beans.CredentialsBean;
import com.zenmevan.icarehere.beans.user.AuthorizationObject;
import com.zenmevan.icarehere.common.CustomApplication;
import com.zenmevan.icarehere.utils.GeneralUtils;
import com.zenmevan.icarehere.utils.HttpUtils;
import com.zenmevan.icarehere.utils.IntentUtils;
import com.zenmevan.icarehere.utils.RetrofitUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    private CustomApplication application;
    private EditText etUserName;
    private EditText etPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        GeneralUtils.setStatusBarColor(this, R.color.colorPrimaryDark);
        // The cast expects the application class to be CustomApplication, whose preference store
        // the success path writes to.
        application = (CustomApplication) getApplicationContext();
        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        Button loginButton = findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(v -> {
            performLogin();
        });
    }

    private void performLogin() {
        // The name is trimmed but the password is not, so leading or trailing spaces stay part of
        // the password.
        String userName = etUserName.getText().toString().trim();
        String password = etPassword.getText().toString();
        final CredentialsBean credentials = new CredentialsBean(userName, password);
        HttpUtils httpUtils = RetrofitUtils.getRetrofit(BuildConfig.BASE_URL).create(HttpUtils.class);
        Call<AuthorizationObject> call = httpUtils.AuthenticateCenter(credentials);
        call.enqueue(new Callback<AuthorizationObject>() {
            @Override
            public void onResponse(Call<AuthorizationObject> call, Response<AuthorizationObject> response) {
                if (response.isSuccessful() && response.body() != null && response.body().responseCode == HttpUtils.STATUS_OK) {
                    application.preferenceAccess.setUserCredentials(credentials);
                    application.preferenceAccess.setUserData(response.body().userData);
                    application.preferenceAccess.setAccountActivity(true);
                    IntentUtils.moveToMain(LoginActivity.this);
                } else {
                    // A method-not-allowed code in the body means a locked account. Anything else,
                    // including an unsuccessful answer with no body, gives the generic failure
                    // message.
                    boolean inactive = response.body() != null && response.body().responseCode == HttpUtils.STATUS_METHOD_NOT_ALLOWED;
                    Toast.makeText(LoginActivity.this, getString(inactive ? R.string.accountLocked : R.string.loginFailed), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<AuthorizationObject> call, Throwable t) {
                Toast.makeText(LoginActivity.this, getString(R.string.servererror), Toast.LENGTH_LONG).show();
            }
        });
    }
}
