package com.mimevik.applock.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * The recovery email offered before the user saves one: the first account on the device named
 * by an email address, else empty.
 */
public class EmailDefaults {

    public static String getDefaultEmail(Context context) {
        for (Account account : AccountManager.get(context).getAccounts()) {
            if (PrefsHelper.isValidEmail(account.name)) {
                return account.name;
            }
        }
        return "";
    }
}
