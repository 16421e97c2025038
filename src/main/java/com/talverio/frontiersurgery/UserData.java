/*
 * Process-wide cache of the logged-in user's profile, loaded from a userinfos database row keyed
 * by the user id kept in preferences. Creating the instance registers a content observer on the
 * user-info URI, so a change under that URI reloads the row into the same instance. loadUserData
 * copies each column it finds into the instance through setters. Fields whose columns are absent
 * are left unchanged. The instance holds the application context rather than the caller's.
 */
package com.talverio.frontiersurgery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.talverio.frontiersurgery.database.UserInfoDao;
import com.talverio.frontiersurgery.util.Logger;

/**
 * 登陆账号的数据,包括token,userid,名字 等等
 **/
public class UserData {

    private ContentResolver contentResolver = null;
    /**
     * Kept so finalize can unregister it.
     */
    private UserDataObserver observer;
    // 照片
    private Bitmap headPic = null;
    private int cashPwd;
    private int readEcg;
    private String name;
    private String office;
    private int userId;
    private String token;
    private int verify;
    private String avatar;
    private int role;
    private String level;

    private static UserData instance;
    Context context;

    private UserData(Context context) {
        // The application context is kept because this object is held in a static field for the
        // life of the process.
        this.context = context.getApplicationContext();
        contentResolver = this.context.getContentResolver();
        if (this.observer == null)
            this.observer = new UserDataObserver(this,
                    new Handler());
        // Passing true also reports changes on URIs below the user-info URI.
        contentResolver.registerContentObserver(UserInfoDao.CONTENT_URI, true,
                this.observer);
    }

    public static UserData getInstance(Context context) {
        if (instance == null) {
            // Only the first call builds and loads; later calls return the cached object whatever
            // context they pass.
            instance = new UserData(context);
            // The stored id becomes the query text; with no saved user it is 0, giving the
            // selection userid = 0.
            loadUserData("" + SpUtils.getUserId(context), context);
        }
        return instance;
    }

    public static void loadUserData(String userid, Context context) {
        // Builds the instance if needed but does not run the load from getInstance, so the
        // observer and direct callers can reload before getInstance is ever called.
        if (instance == null) {
            instance = new UserData(context);
        }
        // The id is inserted straight into the selection text, e.g. userid = 42, so it must be
        // numeric text.
        Cursor cursor = UserInfoDao.getInstance(context).query("userinfos", null, "userid = " + userid, null,
                null, null, null, null);
        if (cursor == null) {
            Logger.warn("Userdata", "robin query fail!");
        } else {
            Logger.debug("UserData", "userid " + userid);
            try {
                // Only the first matching row is read; an empty result leaves every field as it
                // was.
                if (cursor.moveToNext()) {
                    Logger.debug("UserData", "cursor is not null ");
                    int name_index = cursor.getColumnIndex("user_name");
                    // getColumnIndex returns -1 for a missing column, so each field is set only
                    // when its column is present.
                    if (name_index != -1) {
                        instance.setName(cursor.getString(name_index));
                    }
                    int userid_index = cursor.getColumnIndex("userid");
                    if (userid_index != -1) {
                        // The id column is read as text and parsed; a non-numeric value throws, is
                        // caught below, and skips every column after it.
                        instance.setUserId(Integer.parseInt(cursor.getString(userid_index)));
                    }
                    int gender_index = cursor.getColumnIndex("user_gender");
                    if (gender_index != -1) {
                        instance.setGender(cursor.getInt(gender_index));
                    }
                    int phone_index = cursor.getColumnIndex("user_phone");
                    if (phone_index != -1) {
                    }
                    int office_index = cursor.getColumnIndex("user_office");
                    if (office_index != -1) {
                        instance.setOffice(cursor.getString(office_index));
                    }
                    int resume_index = cursor.getColumnIndex("user_resume");
                    if (resume_index != -1) {
                    }
                    int head_pic_index = cursor.getColumnIndex("user_head_pic_bitmap");
                    if (head_pic_index != -1) {
                        Bitmap pic = null;
                        byte[] resBlob = cursor.getBlob(head_pic_index);
                        // A null blob leaves pic null, so a row without a picture clears the
                        // earlier head picture; bytes that do not decode also give null.
                        if (resBlob != null) {
                            pic = BitmapFactory.decodeByteArray(resBlob, 0, resBlob.length);
                        }
                        instance.setHeadPic(pic);
                    }
                    int avatar_index = cursor.getColumnIndex("photo_remote_org_path");
                    if (avatar_index != -1) {
                        instance.setAvatar(cursor.getString(avatar_index));
                    }
                    int readecg_index = cursor.getColumnIndex("user_read_ecg");
                    if (readecg_index != -1) {
                        instance.setReadEcg(cursor.getInt(readecg_index));
                    }
                    int token_index = cursor.getColumnIndex("user_token");
                    if (token_index != -1) {
                        instance.setToken(cursor.getString(token_index));
                    }
                    int role_index = cursor.getColumnIndex("role");
                    if (role_index != -1) {
                        instance.setRole(cursor.getInt(role_index));
                    }
                    int verify_index = cursor.getColumnIndex("verify");
                    if (verify_index != -1) {
                        instance.setVerify(cursor.getInt(verify_index));
                    }
                    int cash_pwd_index = cursor.getColumnIndex("cash_pwd");
                    if (cash_pwd_index != -1) {
                        instance.setCashPwd(cursor.getInt(cash_pwd_index));
                    }
                    int level_index = cursor.getColumnIndex("level");
                    if (level_index != -1) {
                        instance.setLevel(cursor.getString(level_index));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed on every path once the query has returned one.
                if (cursor != null)
                    cursor.close();
            }
        }
    }

    public String getToken() {
        return this.token;
    }


    public void setCashPwd(int cashPwd) {
        this.cashPwd = cashPwd;
    }

    public void setHeadPic(Bitmap headPic) {
        this.headPic = headPic;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setReadEcg(int readEcg) {
        this.readEcg = readEcg;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setVerify(int verify) {
        this.verify = verify;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    private int gender;

    public void setGender(int gender) {
        this.gender = gender;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // The observer stays registered until this object is garbage collected.
        this.contentResolver.unregisterContentObserver(this.observer);
    }

    @Override
    public String toString() {
        // Office, gender and cashPwd are not included in this text.
        return "UserData{" +
                "verify=" + verify +
                ", level='" + level + '\'' +
                ", role=" + role +
                ", readecg=" + readEcg +
                ", headPic=" + headPic +
                ", userid=" + userId +
                ", avatar='" + avatar + '\'' +
                ", token='" + token + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
