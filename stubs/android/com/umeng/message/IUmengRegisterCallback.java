// Stand-in for Umeng push's com.umeng.message.IUmengRegisterCallback (not the library itself): the
// outcome of PushAgent.register, a device token or an error code and description.
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
