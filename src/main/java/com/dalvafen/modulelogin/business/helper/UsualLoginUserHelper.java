package com.dalvafen.modulelogin.business.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalvafen.http.pojo.user.UsualLoginUserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The accounts that logged in on this phone, newest first (at most 7), kept in the app's private
 * preferences for the recent-accounts picker of the account login.
 */
public final class UsualLoginUserHelper {

    private static final String PREFS = "usual_login_users";
    private static final String KEY = "users";
    private static final int MAX = 7;
    /** Set once the login page loaded the stored accounts into {@link CountryCodeHelper}. */
    private static volatile boolean loaded;

    private UsualLoginUserHelper() {
    }

    /** The recent accounts as the login page loaded them (see {@link CountryCodeHelper}). */
    public static List<UsualLoginUserInfo> getRecentlyLoginUserList() {
        return CountryCodeHelper.getUsualLoginUsers();
    }

    /** Reads the stored recent accounts. */
    public static List<UsualLoginUserInfo> load(Context context) {
        loaded = true;
        String json = prefs(context).getString(KEY, null);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<UsualLoginUserInfo> users = new Gson().fromJson(json, new TypeToken<List<UsualLoginUserInfo>>() {
        }.getType());
        return users == null ? new ArrayList<>() : users;
    }

    /**
     * Puts the account first in the list the login page loaded (accounts its picker deleted stay
     * deleted), or in the stored list when no login page loaded one, and stores the list.
     */
    public static void save(Context context, String name, String password) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        List<UsualLoginUserInfo> users = new ArrayList<>(loaded ? CountryCodeHelper.getUsualLoginUsers() : load(context));
        for (Iterator<UsualLoginUserInfo> it = users.iterator(); it.hasNext(); ) {
            if (name.equals(it.next().getName())) {
                it.remove();
            }
        }
        UsualLoginUserInfo info = new UsualLoginUserInfo();
        info.setName(name);
        info.setPassword(password);
        users.add(0, info);
        while (users.size() > MAX) {
            users.remove(users.size() - 1);
        }
        CountryCodeHelper.setUsualLoginUsers(users);
        prefs(context).edit().putString(KEY, new Gson().toJson(users)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
