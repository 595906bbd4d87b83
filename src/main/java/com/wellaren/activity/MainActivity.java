package com.wellaren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.fragment.ForumAccountFragment;

/** The launcher: the account screen of the first forum module of the settings. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            onAccountChanged();
        }
    }

    /** Puts a fresh account screen in place, so that it loads the account as it is now. */
    public void onAccountChanged() {
        Bundle arguments = new Bundle();
        arguments.putLong("ARG_MODULE_ID",
                ((ApplicationContext) getApplicationContext()).configManager.config.modules.get(0).id);
        Fragment fragment = new ForumAccountFragment();
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    /** A sign-in (3) or sign-up (7) that went through changes the account. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && (requestCode == 3 || requestCode == 7)) {
            onAccountChanged();
        }
    }
}
