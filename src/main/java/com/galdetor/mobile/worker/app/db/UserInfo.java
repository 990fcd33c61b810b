package com.galdetor.mobile.worker.app.db;

import com.activeandroid.Model;

/**
 * The database table of the signed-in user; the app keeps the fields in SharePrefUtils and only
 * empties this table when the user changes.
 */
public class UserInfo extends Model {
}
