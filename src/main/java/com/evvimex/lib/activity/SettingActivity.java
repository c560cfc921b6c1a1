package com.evvimex.lib.activity;

/**
 * Declares an empty settings screen that takes all of its behaviour from BaseActivity.
 */
public class SettingActivity extends BaseActivity {
}
