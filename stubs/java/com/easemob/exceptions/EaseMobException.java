// Stand-in for the EaseMob (环信) IM SDK 2.x exception com.easemob.exceptions.EaseMobException (the SDK is not available).
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    public EaseMobException(String message) {
        super(message);
    }
}
