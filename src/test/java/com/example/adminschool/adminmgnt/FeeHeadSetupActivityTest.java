/*
 * Checks the fee-head screen: adding and editing a head, with fee-type and billable spinners and a
 * taxable radio group. The seed puts one head with id 101 into both adm and fee_head. The test
 * reads the saved values back from fee_head, and then checks that the new head has a matching adm
 * row with the same id.
 */
package com.example.adminschool.adminmgnt;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.example.adminschool.AppTest;
import com.example.adminschool.R;
import com.example.adminschool.ServiceActivity;
import com.example.adminschool.adminmgnt.feehead.FeeHeadSetupActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class FeeHeadSetupActivityTest extends AppTest {

    @Test
    public void listsAddsAndEditsWithTheTaxableChoice() throws Exception {
        SchoolServer.update("insert into adm (id, first_name, alias_name) values (101, 'Tuition Fee', 'Tuition')");
        // Fee type 1 is the one the list shows as Monthly, and is_taxable 0 makes the head
        // non-taxable.
        SchoolServer.update("insert into fee_head (id, fee_head, alias_name, fee_type_id, billable_id, is_taxable) values (101, 'Tuition Fee', 'Tuition', 1, 1, 0)");
        ServiceActivity service = login();
        click(service, R.id.buttonFeeHeadSetup);
        FeeHeadSetupActivity screen = next(service, FeeHeadSetupActivity.class);
        ListView list = screen.findViewById(R.id.feeHeadList);
        waitFor(() -> list.getCount() == 1);
        assertEquals("Monthly", cell(list, 0, R.id.feeTypeName));

        click(screen, R.id.btnAdd);
        View form = popup();
        Spinner feeType = form.findViewById(R.id.feeTypeName);
        Spinner billable = form.findViewById(R.id.billableName);
        // the first fee type's id comes in before another is chosen
        waitFor(() -> feeType.getCount() == 3 && billable.getCount() == 3 && ((EditText) form.findViewById(R.id.feeTypeId)).getText().toString().equals("1"));
        ((EditText) form.findViewById(R.id.feeHead)).setText("Bus Fee");
        // Spinner position 1 maps to fee type id 2, and billable position 2 maps to billable id 2.
        // The wait confirms that both hidden id fields have been updated before saving.
        feeType.setSelection(1);
        billable.setSelection(2);
        waitFor(() -> ((EditText) form.findViewById(R.id.feeTypeId)).getText().toString().equals("2")
                && ((EditText) form.findViewById(R.id.billableId)).getText().toString().equals("2"));
        ((RadioGroup) form.findViewById(R.id.isTaxableGroup)).check(R.id.radio_yes);
        form.findViewById(R.id.btnSave).performClick();
        waitFor(() -> list.getCount() == 2);
        // The saved row stores the ids chosen above. The taxable choice is stored as 1 for the yes
        // radio.
        JSONObject bus = SchoolServer.row("select fee_type_id, billable_id, is_taxable from fee_head where fee_head='Bus Fee'");
        assertEquals("2", bus.getString("fee_type_id"));
        assertEquals("2", bus.getString("billable_id"));
        assertEquals("1", bus.getString("is_taxable"));

        // On this screen a plain item tap, not a context menu, opens the edit form for row 1.
        list.performItemClick(null, 1, 1);
        View edit = popup();
        assertEquals("Bus Fee", ((EditText) edit.findViewById(R.id.feeHead)).getText().toString());
        // The edit form restores the stored taxable choice and the spinner position of the head's
        // fee type.
        assertEquals(R.id.radio_yes, ((RadioGroup) edit.findViewById(R.id.isTaxableGroup)).getCheckedRadioButtonId());
        waitFor(() -> ((Spinner) edit.findViewById(R.id.feeTypeName)).getSelectedItemPosition() == 1);
        ((RadioGroup) edit.findViewById(R.id.isTaxableGroup)).check(R.id.radio_no);
        edit.findViewById(R.id.btnSave).performClick();
        // Switching to the no radio shows No in the list and stores 0. fee_type_id stays 2 because
        // the spinner was left on the stored position.
        waitFor(() -> "No".equals(cell(list, 1, R.id.isTaxable)));
        assertEquals("0", SchoolServer.row("select is_taxable from fee_head where fee_head='Bus Fee'").getString("is_taxable"));
        assertEquals("2", SchoolServer.row("select fee_type_id from fee_head where fee_head='Bus Fee'").getString("fee_type_id"));
        // a fee head is a ledger account too
        assertEquals("Bus Fee", SchoolServer.row("select a.first_name from fee_head f join adm a on a.id=f.id where f.fee_head='Bus Fee'").getString("first_name"));
    }
}
