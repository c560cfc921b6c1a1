/*
 * Takes all of its behavior from IMListenerActivity and adds no members.
 */
package com.evvimex.lib.activity;

public class MainIMActivity extends IMListenerActivity{
}
