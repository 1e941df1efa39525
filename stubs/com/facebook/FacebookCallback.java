// Stand-in for the Facebook SDK's FacebookCallback (Facebook login needs Facebook's app or servers).
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
