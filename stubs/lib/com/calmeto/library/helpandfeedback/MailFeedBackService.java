// Stand-in for the help-and-feedback library's service: hands the account's details to the system's send chooser.
package com.calmeto.library.helpandfeedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the help-and-feedback library's screen (that library is not available): hands the
 * feedback, with the account details the app passes, to the system's send chooser.
 */
public class MailFeedBackService implements IFeedBackService {

    @Override
    public void startFeedBackActivity(Context context, int type, String uid, String usr, String mobile,
                                      String email, String qname, int skinColorRes, String photo) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, "Feedback (" + type + ") " + usr);
        send.putExtra(Intent.EXTRA_TEXT, "uid: " + uid + "\nuser: " + usr + "\nname: " + qname
                + "\nmobile: " + mobile + "\nemail: " + email + "\n\n");
        Intent chooser = Intent.createChooser(send, "Feedback");
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
