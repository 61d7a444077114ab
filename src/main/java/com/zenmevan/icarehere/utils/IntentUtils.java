/*
 * Switches screens by starting an activity and finishing the calling one, so the caller does not
 * stay on the back stack. Main and lock screens reuse an existing instance via CLEAR_TOP. Login
 * first wipes stored preferences and then replaces the whole task.
 */
package com.zenmevan.icarehere.utils;

import android.app.Activity;
import android.content.Intent;

import com.zenmevan.icarehere.MainActivity;
import com.zenmevan.icarehere.common.CustomApplication;
import com.zenmevan.icarehere.login.AccountLockActivity;
import com.zenmevan.icarehere.login.LoginActivity;

public class IntentUtils {

    /**
     * CLEAR_TOP removes any activities above an existing MainActivity in the task. Finishing the
     * caller keeps it off the back stack.
     */
    public static void moveToMain(Activity mContext) {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
        mContext.finish();
    }

    public static void moveToLockScreen(Activity mContext) {

        Intent intent = new Intent(mContext, AccountLockActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
        mContext.finish();
    }

    /**
     * Preferences are cleared before login starts. NEW_TASK with CLEAR_TASK empties the task, so
     * Back cannot return to screens from the previous session.
     */
    public static void moveToLogin(Activity mContext, CustomApplication application) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        application.preferenceAccess.clearPreference();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        mContext.startActivity(intent);
        mContext.finish();
    }
}
