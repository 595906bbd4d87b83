package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/** The screen of the forum settings; its content lies outside this code. */
public class ForumSettingsActivity extends AppCompatActivity {
}
