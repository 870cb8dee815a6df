package com.app.activity;

/**
 * Base of list screens without the framework's title bar.
 */
public abstract class SimpleCoreExpandableListActivity extends CoreActivity {
}
