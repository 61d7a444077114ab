/*
 * Screen for an account marked inactive. Each time it resumes, it signs in again with the stored
 * username and password and acts on the service's response code. OK marks the account active and
 * opens the main screen. Unauthorized or conflict sends the user to login, and method-not-allowed
 * keeps the account locked. The logout button takes the same path to login as the unauthorized
 * case.
 */
package com.zenmevan.icarehere.login;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.zenmevan.icarehere.R;
import com.zenmevan.icarehere.beans.CredentialsBean;
import com.zenmevan.icarehere.beans.user.AuthorizationObject;
import com.zenmevan.icarehere.common.CustomApplication;
import com.zenmevan.icarehere.utils.HttpUtils;
import com.zenmevan.icarehere.utils.IntentUtils;
import com.zenmevan.icarehere.utils.RetrofitUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountLockActivity extends AppCompatActivity {
    private CustomApplication application;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_lock);
        application = (CustomApplication) getApplicationContext();
        Button logoutButton = findViewById(R.id.btnLogout);
        logoutButton.setOnClickListener(v -> {
            finalizeLogout();
        });
    }

    /**
     * Re-checking on every resume means that coming back to this screen retries the unlock without
     * any user action.
     */
    @Override
    protected void onResume() {
        super.onResume();
        performAuthentication();
    }

    protected void performAuthentication() {
        String userName = application.preferenceAccess.getUsername();
        String password = application.preferenceAccess.getUserPassword();
        CredentialsBean credentials = new CredentialsBean(userName, password);
        HttpUtils httpUtils = RetrofitUtils.getRetrofit("https://services.example/Authentication/AppServices.svc/").create(HttpUtils.class);
        Call<AuthorizationObject> call = httpUtils.AuthenticateCenter(credentials);
        call.enqueue(new Callback<AuthorizationObject>() {
            @Override
            public void onResponse(Call<AuthorizationObject> call, Response<AuthorizationObject> response) {
                // A non-success HTTP status or an empty body is ignored, and the screen stays as
                // it is.
                if (response.isSuccessful() && response.body() != null) {
                    int responseCode = response.body().responseCode;
                    switch (responseCode) {
                        case HttpUtils.STATUS_OK: {
                            // The flag is stored before leaving so that EntryActivity routes to
                            // the main screen on the next launch. Any response code not handled
                            // below leaves everything unchanged.
                            application.preferenceAccess.setAccountActivity(true);
                            IntentUtils.moveToMain(AccountLockActivity.this);
                            break;
                        }
                        case HttpUtils.STATUS_UNAUTHORIZED:
                        case HttpUtils.STATUS_CONFLICT: {
                            finalizeLogout();
                            break;
                        }
                        case HttpUtils.STATUS_METHOD_NOT_ALLOWED: {
                            // Storing false keeps the next launch on this screen instead of the
                            // main screen.
                            application.preferenceAccess.setAccountActivity(false);
                            break;
                        }
                    }
                }

            }

            // Network failures are ignored; the next onResume makes another attempt.
            @Override
            public void onFailure(Call<AuthorizationObject> call, Throwable t) {

            }
        });

    }


    /**
     * Shared by the logout button and by the unauthorized and conflict responses.
     */
    private void finalizeLogout() {
        IntentUtils.moveToLogin(AccountLockActivity.this, application);
    }
}
