package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/** The screen of people; its content lies outside this code. */
public class ForumPeopleActivity extends AppCompatActivity {
}
