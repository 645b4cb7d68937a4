/*
 * Fills the contacts provider with three contacts and picks them all in the contacts picker that
 * the invite screen starts. The picker's result is relayed back to the invite screen by hand. The
 * confirmation dialog then sends the SMS, which is checked through the shadow SmsManager. Finally
 * the server's invites collection is checked for the numbers reported for this user.
 */
package com.telverio.sportelos.gameon.home;

import android.app.Activity;
import android.app.Dialog;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.SmsManager;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.AddressBook;
import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.InviteActivity;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;
import com.telverio.sportelos.gameon.dialog.SmsConfirmationDialog;
import com.telverio.sportelos.gameon.sms.ContactsPickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Inviting friends by SMS from the phone's contacts, reported to the server as the user's invites. */
public class InviteFriendsTest extends HomeTestBase {

    @Test
    public void pickedContactsGetTheSmsAndTheServerRecordsTheInvites() throws Exception {
        String me = login("Sociable User");
        // AddressBook.open must come before add. Each contact is a raw id with a name row plus a
        // phone or e-mail row.
        AddressBook.open();
        AddressBook.add("1", StructuredName.CONTENT_ITEM_TYPE, "Asha", null);
        AddressBook.add("1", Phone.CONTENT_ITEM_TYPE, "Asha", "90000 11111");
        AddressBook.add("2", StructuredName.CONTENT_ITEM_TYPE, "Ravi", null);
        AddressBook.add("2", Phone.CONTENT_ITEM_TYPE, "Ravi", "90000 22222");
        AddressBook.add("3", StructuredName.CONTENT_ITEM_TYPE, "Mail Only", null);
        // Contact 3 has only an e-mail, so it appears in the picker and can be checked, but has no
        // number to text.
        AddressBook.add("3", Email.CONTENT_ITEM_TYPE, "Mail Only", "mail@example.org");
        SuperMainBNVActivity main = start(SuperMainBNVActivity.class);
        Shadows.shadowOf(main).clickMenuItem(R.id.action_invite);
        InviteActivity invite = (InviteActivity) next(main);

        click(invite, R.id.btn_contactnumber);
        // The picker is not started automatically; it is built from the intent the invite screen
        // sent for a result.
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(invite).getNextStartedActivityForResult();
        ContactsPickerActivity picker = Robolectric.buildActivity(ContactsPickerActivity.class, pick.intent).setup().get();
        RecyclerView contacts = view(picker, R.id.rv_contacts);
        // All three contacts are listed, including the one with only an e-mail.
        waitUntil("the contacts", () -> rows(contacts) == 3);
        for (int i = 0; i < 3; i++) {
            ((CheckBox) row(contacts, i).findViewById(R.id.cb_contact)).setChecked(true);
        }
        click(picker, R.id.btn_done);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        // The picker's result reaches the invite screen only through receiveResult, keyed by the
        // intent that started the picker.
        Shadows.shadowOf(invite).receiveResult(pick.intent, Activity.RESULT_OK, Shadows.shadowOf(picker).getResultIntent());

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof SmsConfirmationDialog);
        click(confirm.findViewById(R.id.btn_send_sms));
        assertEquals("Invite Sent.", lastToast());
        // Only the text of the last sent message is compared with the invite text built by
        // smsText.
        assertEquals(smsText(invite), Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

        // The contact with only an e-mail gets no SMS; numbers are sent without spaces.
        waitUntil("the invites", () -> invitesFrom(me).size() == 2);
        // Sorted, because the order in which the server stores the invites is not fixed.
        assertEquals(List.of("9000011111", "9000022222"), invitesFrom(me).stream().sorted().collect(Collectors.toList()));
    }

    private static String smsText(InviteActivity invite) {
        // The app name is read from the app's resources, so the expected text follows it.
        return "Check out " + invite.getString(R.string.app_name) + " for your smartphone. Download app today to be a part of my team.";
    }

    private static List<Object> invitesFrom(String userId) {
        // Maps each of the user's invites to its mobile field.
        return server.all("invites").stream().filter(i -> userId.equals(i.get("fromUserId"))).map(i -> i.get("mobile")).collect(Collectors.toList());
    }
}
