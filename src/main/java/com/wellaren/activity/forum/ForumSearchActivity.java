package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/** The screen of the forum's search; its content lies outside this code. */
public class ForumSearchActivity extends AppCompatActivity {
}
