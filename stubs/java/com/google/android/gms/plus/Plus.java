/*
 * Stand-in for Google+'s Plus, which no registry here serves (a sign-in service): no account is
 * ever chosen here, so clearing the default account has nothing to clear.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Plus {

    public static final Account AccountApi = new Account();

    public static final class Account {
        public void clearDefaultAccount(GoogleApiClient client) {
        }
    }
}
