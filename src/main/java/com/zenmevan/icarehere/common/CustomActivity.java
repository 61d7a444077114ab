/*
 * Gives the app's activities shared setup. onCreate first calls the subclass's setContentView,
 * then fetches the application object, a Retrofit instance, an HTTP client with long timeouts and
 * a progress dialog the user cannot cancel. setToolBar fills the toolbar from values in
 * preferenceAccess, and the options menu offers logout and settings. performAuthentication checks
 * the stored credentials against an authentication service and updates or ends the session
 * according to the response code. Logout clears the stored preferences and opens the login screen
 * in a fresh task.
 */
package com.zenmevan.icarehere.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zenmevan.icarehere.R;
import com.zenmevan.icarehere.beans.CredentialsBean;
import com.zenmevan.icarehere.beans.user.AuthorizationObject;
import com.zenmevan.icarehere.login.LoginActivity;
import com.zenmevan.icarehere.settings.SettingsActivity;
import com.zenmevan.icarehere.utils.GeneralUtils;
import com.zenmevan.icarehere.utils.HttpUtils;
import com.zenmevan.icarehere.utils.IntentUtils;
import com.zenmevan.icarehere.utils.RetrofitUtils;
import com.bumptech.glide.Glide;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import me.grantland.widget.AutofitTextView;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public abstract class CustomActivity extends AppCompatActivity {

    protected Retrofit retrofit;
    protected CustomApplication application;
    protected Toolbar toolbar;
    protected ProgressDialog progressDialog;
    public OkHttpClient longTimeOutClient;

    /**
     * Subclasses inflate their layout here. It runs before the rest of onCreate, so retrofit,
     * application and progressDialog are still null at that point.
     */
    public abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();

        // The cast works only if the manifest names CustomApplication as the application class.
        application=(CustomApplication)getApplicationContext();
        retrofit= RetrofitUtils.getRetrofit(this);

        longTimeOutClient=new OkHttpClient.Builder()
                .readTimeout(ConstantStrings.REQUEST_READ_TIMEOUT_MIDDLE, TimeUnit.MINUTES)
                .connectTimeout(ConstantStrings.REQUEST_CONNECT_TIMEOUT_LOW,TimeUnit.MINUTES)
                .build();

        progressDialog=new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setTitle(getResources().getString(R.string.retrieveData));
        progressDialog.setMessage(getResources().getString(R.string.waitText));
        // Back presses cannot dismiss the dialog, so every setLoadingState(true) needs a matching
        // setLoadingState(false).
        progressDialog.setCancelable(false);

        // getWindow can return null, so the gravity is set only when a window exists.
        if(progressDialog.getWindow()!=null)
            progressDialog.getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetches the application again if the field is null, so code running after onResume can
        // use it.
        if(application==null)
            application=(CustomApplication)getApplicationContext();

    }

    public void setToolBar(Context context){
        toolbar = findViewById(R.id.toolbar);

        // Layouts without a toolbar skip the header views, but setSupportActionBar and the
        // status-bar color below still run.
        if(toolbar != null) {
            ((AutofitTextView) findViewById(R.id.tv_centerName)).setText(application.preferenceAccess.getCenterName());
            ((AutofitTextView) findViewById(R.id.tv_centerPhone)).setText(application.preferenceAccess.getCenterLandLine());
            ((TextView) findViewById(R.id.tvAcademicYear)).setText(application.preferenceAccess.getCenterAcademicYear());

            ImageView ivLogo = findViewById(R.id.img_center);

            // Glide ties the image request to the lifecycle of the passed context and loads the
            // stored logo with the default image options.
            Glide.with(context).load(application.preferenceAccess.getCenterLogo()).apply(GeneralUtils.defaultImageOptions()).into(ivLogo);
        }

        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            // The up arrow and the title are hidden, so the toolbar shows only its own views.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        GeneralUtils.setStatusBarColor(this, R.color.colorPrimaryDark);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Logout asks for confirmation first and returns true, so the superclass does not handle
        // the item as well.
        if (id == R.id.action_logout) {
            AlertDialog.Builder alertBuilder=new AlertDialog.Builder(this, R.style.AlertDialogStyle);
            alertBuilder.setTitle(getResources().getString(R.string.logout_alert));
            alertBuilder.setMessage(getResources().getString(R.string.logout_warning));
            alertBuilder.setPositiveButton(getResources().getString(R.string.logout_approve), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finalizeLogout();
                    dialog.dismiss();
                }
            });

            alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            alertBuilder.show();
            return true;
        }else if(id == R.id.action_settings){
            Intent settingsIntent=new Intent(this,SettingsActivity.class);
            startActivity(settingsIntent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Lets subclasses and the authentication callback end the session without the confirmation
     * dialog.
     */
    protected void forceLogout(){
        finalizeLogout();
    }
    private void finalizeLogout(){
        Intent logoutIntent = new Intent(this,LoginActivity.class);
        // Preferences are cleared before the login screen starts. NEW_TASK with CLEAR_TASK removes
        // every existing activity, so Back cannot return to this session.
        application.preferenceAccess.clearPreference();
        logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        startActivity(logoutIntent);
    }

    /**
     * Takes a boxed Boolean, so a null argument throws when unboxed.
     */
    protected void setLoadingState(Boolean isLoading){
        if(isLoading)
            progressDialog.show();
        else
            progressDialog.dismiss();
    }

    protected void performAuthentication(){
        String userName=application.preferenceAccess.getUsername();
        String userPassword=application.preferenceAccess.getUserPassword();

        CredentialsBean credentialsBean = new CredentialsBean(userName,userPassword);
        // The authentication service has its own fixed address and Retrofit instance, separate
        // from the one built in onCreate.
        String apiAddress="https://auth.example/Authentication/Services.svc/";
        Retrofit authRetrofit= RetrofitUtils.getRetrofit(apiAddress);

        final HttpUtils httpUtils = authRetrofit.create(HttpUtils.class);
        Call<AuthorizationObject> authenticationCall = httpUtils.AuthenticateCenter(credentialsBean);
        authenticationCall.enqueue(new Callback<AuthorizationObject>() {
            @Override
            public void onResponse(Call<AuthorizationObject> call, Response<AuthorizationObject> response) {
                // Only a successful HTTP response with a body is examined. Other response codes in
                // the body, non-2xx replies and network failures (onFailure is empty) leave the
                // session as it is.
                if(response.isSuccessful() && response.body()!=null){
                    AuthorizationObject authorizationObject= response.body();

                     switch (response.body().responseCode){
                         // 200 marks the account active and saves the returned user data. 401 and
                         // 409 force a logout.
                         case HttpURLConnection.HTTP_OK:
                             application.preferenceAccess.setAccountActivity(true);
                             application.preferenceAccess.setUserData(authorizationObject.userData);
                             break;
                         case HttpURLConnection.HTTP_UNAUTHORIZED:
                         case HttpURLConnection.HTTP_CONFLICT:
                             forceLogout();
                             break;
                         // HTTP_BAD_METHOD (405) marks the account inactive and shows the lock screen without
                         // logging out.
                         case HttpURLConnection.HTTP_BAD_METHOD:
                             application.preferenceAccess.setAccountActivity(false);
                             IntentUtils.moveToLockScreen(CustomActivity.this);
                             break;
                    }
                }
            }

            @Override
            public void onFailure(Call<AuthorizationObject> call, Throwable t) {

            }
        });

    }

}
