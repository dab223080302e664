// Stand-in for TakePhoto (org.devio.takephoto.permission.TakePhotoInvocationHandler): hands back the TakePhoto it
// is given, since no call of the stand-in needs a permission.
package org.devio.takephoto.permission;

public class TakePhotoInvocationHandler {

    public static TakePhotoInvocationHandler of(InvokeListener listener) {
        return new TakePhotoInvocationHandler();
    }

    public Object bind(Object delegate) {
        return delegate;
    }
}
