/*
 * Wraps a caller-supplied Dialog in a DialogFragment so a fragment manager can show it, and passes
 * cancel events to an optional listener. The dialog is set only through newInstance.
 * onCreateDialog then returns that dialog, or a blank fallback when none was set.
 */
package app.services;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

/** Dialog fragment that shows a provided Dialog and forwards cancellation to a listener. */
public class ErrorDialogFragment extends DialogFragment {

  private Dialog dialog;
  private DialogInterface.OnCancelListener cancelListener;
  private Dialog fallbackDialog;

  /** Create a new ErrorDialogFragment from a provided Dialog to display. */
  public static ErrorDialogFragment newInstance(
      @RecentlyNonNull Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
    ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
    Dialog checkedDialog =
        com.google.android.gms.common.internal.Preconditions.checkNotNull(dialog, "Cannot display null dialog");
    // The dialog's existing cancel and dismiss listeners are cleared. Cancellation is then
    // forwarded through the fragment's onCancel instead.
    checkedDialog.setOnCancelListener(null);
    checkedDialog.setOnDismissListener(null);
    dialogFragment.dialog = checkedDialog;
    if (cancelListener != null) {
      dialogFragment.cancelListener = cancelListener;
    }
    return dialogFragment;
  }

  @Override
  public void onCancel(@RecentlyNonNull DialogInterface dialog) {
    if (cancelListener != null) {
      cancelListener.onCancel(dialog);
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    if (dialog == null) {
      // An instance not made through newInstance has no dialog. It stops acting as a dialog, and a
      // single empty AlertDialog is built once and reused on later calls.
      setShowsDialog(false);
      if (fallbackDialog == null) {
        fallbackDialog = new AlertDialog.Builder(getActivity()).create();
      }
      return fallbackDialog;
    }
    return dialog;
  }

  @Override
  public void show(
      @RecentlyNonNull FragmentManager manager, String tag) {
    super.show(manager, tag);
  }
}
