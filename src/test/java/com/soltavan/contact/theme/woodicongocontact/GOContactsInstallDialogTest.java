/*
 * Robolectric tests for the launcher activity, covering two paths. When no messaging package is
 * installed, it shows an install dialog whose OK opens a market search and finishes. When one of
 * the two listed packages is installed, it finishes at once without a dialog. Each test starts the
 * activity through launch(), which resolves whatever the manifest's launcher entry names, then
 * inspects the latest shadow dialog, the started intents and the finishing flag. Destroying the
 * activity is expected to kill the process.
 */
package com.soltavan.contact.theme.woodicongocontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.soltavan.contact.woodicongocontact.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GOContactsInstallDialogTest {

    /** Starts the activity that the manifest's launcher entry names, with that entry's intent. */
    private ActivityController<? extends Activity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName uses the component named by the launch intent; asSubclass fails with
        // ClassCastException if that class is not an Activity.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume, so the dialog decision has
        // already run when the controller returns.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private void clickOk() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work the click posted, so the started intent and finishing
        // state are visible to the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchWithoutMessagingAppShowsInstallDialog() throws Exception {
        Activity activity = launch().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();

        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.dialog_title), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.dialog_message), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.ok),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void okOpensMarketSearchAndFinishes() throws Exception {
        Activity activity = launch().get();
        clickOk();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://search?q=pname:com.jb.mms", started.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void okWithoutMarketStillFinishes() throws Exception {
        // With activity checking on, startActivity throws ActivityNotFoundException when nothing
        // resolves the market intent, so nothing is recorded, yet the activity must still finish.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity activity = launch().get();
        clickOk();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anyKeyOnDialogFinishes() throws Exception {
        Activity activity = launch().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();

        // MENU is only a sample key; the dialog is expected to finish the activity on any key
        // press, not just BACK.
        dialog.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));

        assertTrue(activity.isFinishing());
    }

    @Test
    public void installedMessagingAppClosesAtOnceWithoutDialog() throws Exception {
        for (String installed : new String[] {"com.jb.mms", "com.jb.mms.theme.newyear"}) {
            // The latest-dialog record is static and survives earlier launches, so it is cleared
            // before each one for the null check to mean this launch showed no dialog.
            ShadowAlertDialog.reset();
            PackageInfo info = new PackageInfo();
            info.packageName = installed;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);

            Activity activity = launch().get();

            assertNull(ShadowAlertDialog.getLatestDialog());
            assertTrue(activity.isFinishing());
            // Removing the package keeps the next iteration testing only its own package.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(installed);
        }
    }

    @Test
    public void closeEndsTheProcess() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        // Checked first so the later assertion shows the kill comes from the destroy sequence, not
        // from launching.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        controller.pause().stop().destroy();

        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
