package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/** The screen of sign-up; its content lies outside this code. */
public class ForumSignUpActivity extends AppCompatActivity {
}
