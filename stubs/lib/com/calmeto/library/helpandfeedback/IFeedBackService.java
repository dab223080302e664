// Stand-in for the help-and-feedback plug-in's service interface (com.calmeto.library.helpandfeedback), which the app
// loads with ServiceLoader: opens the feedback screen for the signed-in user.
package com.calmeto.library.helpandfeedback;

import android.content.Context;

public interface IFeedBackService {
    void startFeedBackActivity(Context context, int appType, String uid, String usr, String mobile, String email,
                               String qname, int skinColor, String photo);
}
