/*
 * Fixes the result type to a list of DeviceWarningBean, and leaves parsing and handling to
 * subclasses.
 */
package com.calmeto.fronussolar.net.callback;

import com.calmeto.fronussolar.bean.DeviceWarningBean;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

public abstract class AlarmJsonCallback extends Callback<List<DeviceWarningBean>>
{
}
