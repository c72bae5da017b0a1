package com.brarolia.gts.activity;

import android.support.v4.app.FragmentActivity;

public class LoginActivity extends FragmentActivity{

}
