/*
 * Screen with no members of its own; all of its behavior comes from BaseActivity.
 */
package com.evvimex.lib.activity;

public class MainActivity extends BaseActivity {
}
