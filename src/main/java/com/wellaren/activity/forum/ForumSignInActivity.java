/*
 * Takes a user name and password from the layout and, on each tap of sign in, hands them to a
 * SignInTask that calls the forum manager off the main thread. Back on the main thread, the task
 * either stores the pair, sets RESULT_OK and finishes, or toasts the forum's message.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.browser.ser.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumModuleInfo;
import com.wellaren.service.forum.ServiceResult;
import com.wellaren.task.AsyncLoader;
import com.wellaren.util.ErrorLogger;

/**
 * Signs in to the forum of ARG_MODULE_ID. On success the credentials are stored for the account
 * screen and the result is RESULT_OK; on refusal the forum's message is toasted and the screen stays.
 */
public class ForumSignInActivity extends AppCompatActivity {
    private ApplicationContext appContext;
    private ForumModuleInfo module;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_sign_in);
        appContext = (ApplicationContext) getApplicationContext();
        // getModule also makes this module the one the manager's signIn speaks to, so it has to
        // run before any tap.
        module = appContext.forumManager.getModule(getIntent().getLongExtra("ARG_MODULE_ID", 0));
        findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The fields are read at tap time, and each tap starts a new task; tasks run one
                // after another.
                new SignInTask(((EditText) findViewById(R.id.user_name)).getText().toString(),
                        ((EditText) findViewById(R.id.password)).getText().toString()).execute();
            }
        });
    }

    private class SignInTask extends AsyncLoader {
        private final String userName;
        private final String password;

        SignInTask(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        /**
         * Left empty because AsyncLoader declares every callback abstract.
         */
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground() {
            try {
                return appContext.forumManager.signIn(userName, password);
            } catch (Exception e) {
                ErrorLogger.log(e);
                return null;
            }
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPostExecute(Object data) {
            ServiceResult<String> result = (ServiceResult<String>) data;
            // The pair is stored only after the forum accepts it, so the account screen that
            // reloads on RESULT_OK signs in with credentials known to work.
            if (result != null && result.Success) {
                appContext.credentialStore.setUserName(module, userName);
                appContext.credentialStore.setPassword(module, password);
                setResult(RESULT_OK);
                finish();
            } else if (result != null) {
                Toast.makeText(ForumSignInActivity.this, result.Message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
