package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/** The screen of conversations; its content lies outside this code. */
public class ForumConversationActivity extends AppCompatActivity {
}
