// Stand-in for TakePhoto (org.devio.takephoto.model.InvokeParam): a call on TakePhoto waiting for permissions.
package org.devio.takephoto.model;

import java.lang.reflect.Method;

public class InvokeParam {
    private Method method;

    public Method getMethod() {
        return method;
    }
}
