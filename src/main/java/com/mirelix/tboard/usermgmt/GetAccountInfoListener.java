package com.mirelix.tboard.usermgmt;

import com.mirelix.yadea.rest.model.Account;

/**
 * Listener interface for account info.
 */
public interface GetAccountInfoListener {
    /**
     * Receives the fetched account.
     */
    void onSuccess(Account accountInfo);

    /**
     * Receives the error when fetching the account fails.
     */
    void onFailure(Throwable t);
}
