/*
 * Unchecked exception that signals a user cancelled an action.
 */
package com.elratia.common.client.guide;

public class UserCancelledActionException extends RuntimeException {
    public UserCancelledActionException() {
        super();
    }

    public UserCancelledActionException(String msg) {
        super(msg);
    }
}
