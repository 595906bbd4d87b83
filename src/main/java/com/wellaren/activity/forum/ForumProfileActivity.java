package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/** The screen of a member's profile; its content lies outside this code. */
public class ForumProfileActivity extends AppCompatActivity {
}
