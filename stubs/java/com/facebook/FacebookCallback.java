// Stand-in for the Facebook SDK (not rebuilt here): the result callback of its dialogs.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
