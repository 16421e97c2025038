/*
 * Content observer that reloads the cached user from the database whenever the watched user-info
 * data changes. It reads the current id from preferences each time, so it follows a change of
 * user.
 */
package com.talverio.frontiersurgery;

import android.database.ContentObserver;
import android.os.Handler;

class UserDataObserver extends ContentObserver {
    final UserData userData;

    public UserDataObserver(UserData userData, Handler handler) {
        super(handler);
        this.userData = userData;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        UserData.loadUserData(SpUtils.getUserId(userData.context) + "", this.userData.context);
    }
}
