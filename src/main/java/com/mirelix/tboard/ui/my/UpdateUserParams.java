/*
 * Plain public-field holder for an account id and a nickname, with no validation or behaviour.
 */
package com.mirelix.tboard.ui.my;

public class UpdateUserParams {
    public String accountId;
    public String nickName;
}
