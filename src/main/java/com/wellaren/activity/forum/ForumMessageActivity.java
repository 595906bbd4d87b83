package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/** The screen of messages; its content lies outside this code. */
public class ForumMessageActivity extends AppCompatActivity {
}
