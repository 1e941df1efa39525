// Stand-in for the Facebook SDK's AccessToken (Facebook login needs Facebook's app or servers).
package com.facebook;

public final class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
