/*
 * Shows a title-less screen that checks whether either of two packages is installed, by trying to
 * create each one's package context. If neither is present, it shows a one-button alert whose OK
 * opens a market search for one of them; otherwise it finishes at once. Every outcome of the OK
 * button and any key press in the dialog finish the activity, and destroying the activity kills
 * the whole process.
 */
package com.soltavan.contact.theme.woodicongocontact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.soltavan.contact.woodicongocontact.R;

public class GOContactsInstallDialog extends Activity {
    
    /**
     * Assigned only when neither package is found; stays null otherwise.
     */
    private CustomAlertDialog mDialog;

    /**
     * Whether a package with the given name is installed.
     */
    private boolean isExistSkin(String skinBundleName) {
        boolean exist = false;
        try {
            // NameNotFoundException is thrown when the package is absent, so reaching the next
            // line means it exists; the returned context is discarded.
            createPackageContext(skinBundleName, 0);
            exist = true;
        } catch (PackageManager.NameNotFoundException e) {

        }

        return exist;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.report);
        // if GO Mms not installed, show dialog
        if (!isExistSkin("com.jb.mms") && !isExistSkin("com.jb.mms.theme.newyear")) {
            mDialog = new CustomAlertDialog(GOContactsInstallDialog.this);
            mDialog.setTitle(R.string.dialog_title);
            String message = getResources().getString(R.string.dialog_message);
            //set dialog message which appear in the dialog
            mDialog.setMessage(message);
            String okText = getResources().getString(R.string.ok);
            //set dialog Button OK, listen onClick event
            mDialog.setButton(DialogInterface.BUTTON_POSITIVE, okText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Uri uri = Uri.parse("market://search?q=pname:com.jb.mms");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // startActivity throws when no app handles market URIs; both paths call finish
                    // so the activity never lingers.
                    try {
                        startActivity(intent);
                        finish();
                    } catch (Exception noActivity) {//if Market is not installed, to do this exception
                        finish();
                    }
                }
            });
            
            mDialog.show();
        } else {
            finish();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ending the process stops every component running in it, not only this activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    class CustomAlertDialog extends AlertDialog {
        
        protected CustomAlertDialog(Context context) {
            super(context);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // The base dialog handles the key first, then the host activity finishes on any key,
            // whatever the result.
            boolean result = super.onKeyDown(keyCode, event);
            finish();
            return result;
        }
    }
}
