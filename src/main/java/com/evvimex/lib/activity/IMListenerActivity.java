package com.evvimex.lib.activity;

/**
 * Base of the screens that would listen for IM events. The IM stand-in sends none, so nothing is
 * registered here; all behaviour comes from BaseActivity.
 */
public abstract class IMListenerActivity extends BaseActivity {
}
