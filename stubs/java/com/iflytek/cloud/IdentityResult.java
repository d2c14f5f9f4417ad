// Stand-in for the iFlytek MSC SDK's IdentityResult (com.iflytek.cloud): a JSON answer of the cloud's
// identity verification.
package com.iflytek.cloud;

public class IdentityResult {

    private final String result;

    public IdentityResult(String result) {
        this.result = result;
    }

    public String getResultString() {
        return result;
    }
}
