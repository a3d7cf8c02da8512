/*
 * Holds the account last used for a withdrawal. It is read only, through getters.
 */
package com.cyvenor.teacher.model;

/**
 * The bank card last used for a cash withdrawal, used to prefill the withdrawal form.
 */
public class AccountUserAccountData {

    /**
     * username : string
     * bankcard : string
     * bankname : string
     */

    String username;
    String bankcard;
    String bankname;

    public String getUsername() {
        return username;
    }

    /**
     * This is the card number exactly as the server sent it.
     */
    public String getBankcard() {
        return bankcard;
    }

    public String getBankname() {
        return bankname;
    }
}
