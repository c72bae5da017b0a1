/*
 * Empty activity; all of its behaviour comes from BaseNoMainActivity.
 */
package com.mivenix.newyan.app.main;

import com.mivenix.newyan.base.activity.BaseNoMainActivity;

public class MediaActivity extends BaseNoMainActivity{
}
