/*
 * Builds a CommonActivity and shows one commonutils dialog on it per test, then checks views from
 * the inflated layout through both field and id. The click test confirms that pressing confirm
 * reports the confirm button's id to the listener and closes the dialog. The two message tests set
 * texts before show and read them with PhoneScreen.texts, which lays the window out and keeps only
 * shown views.
 */
package com.bravora.commonutils.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravora.commonutils.R;
import com.bravora.commonutils.base.CommonActivity;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulesrc.StringResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The commonutils dialogs inflate their layouts from src/main/res and read their texts through StringResourceIds. */
@RunWith(RobolectricTestRunner.class)
public class DialogLayoutTest {

    /**
     * JUnit makes a new instance per test method, so each test gets its own activity.
     */
    private final CommonActivity activity = Robolectric.buildActivity(CommonActivity.class).setup().get();

    @Test
    public void inputDialogInflatesItsLayoutAndReadsButtonTexts() {
        SimpleInputDialog dialog = new SimpleInputDialog(activity);
        dialog.show();
        assertTrue(dialog.findViewById(R.id.Y) instanceof EditText);
        // The field must be the very view inflated under that id, not a separate copy.
        assertSame(dialog.inputField, dialog.findViewById(R.id.Y));
        // minified names carry their own name as text
        assertEquals(activity.getString(StringResourceIds.M), dialog.leftButton.getText().toString());
        // The text is both the resource lookup and the literal "M", so the button text shows the
        // resource's own name.
        assertEquals("M", dialog.leftButton.getText().toString());
    }

    @Test
    public void buttonDialogClickClosesAndReportsTheButton() {
        ButtonDialog dialog = new ButtonDialog(activity);
        dialog.show();
        assertTrue(dialog.confirmButton instanceof TextView);
        // The two fields name the same view object.
        assertSame(dialog.confirmBtn, dialog.rightButton);
        View[] clicked = new View[1];
        // A one-element array lets the lambda record the clicked view.
        dialog.setAlertDialogListener(view -> clicked[0] = view);
        dialog.confirmTv.performClick();
        assertEquals(SizedDialog.confirmButtonId, clicked[0].getId());
        // The click both reports and dismisses; the listener does not close it.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void messageDialogSetUpBeforeShowingShowsItsTexts() {
        MessageDialog dialog = new MessageDialog(activity);
        // setupViews runs before show so confirmTv exists; show must keep the text set on it.
        dialog.setupViews();
        dialog.confirmTv.setText("Got it");
        dialog.show();
        assertTrue(PhoneScreen.texts(dialog).contains("Got it"));
    }

    @Test
    public void messageDialogShowsTheMessageSetBeforeShowing() {
        MessageDialog dialog = new MessageDialog(activity);
        // The message is set before any view exists, so show has to apply it.
        dialog.setMessage("The camera is offline");
        dialog.show();
        assertTrue(PhoneScreen.texts(dialog).contains("The camera is offline"));
    }
}
