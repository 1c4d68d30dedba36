/*
 * Follows the same pattern as ErrorDialogFragment but is built on SupportDialogFragment.
 * newInstance stores a caller's Dialog, onCreateDialog hands it to the fragment, and onCancel
 * relays cancellation to an optional listener.
 */
package app.services;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import fragment.SupportDialogFragment;
import fragment.SupportFragmentManager;

/**
 * Support dialog fragment that shows a provided Dialog and forwards cancellation to a listener.
 */
public class SupportErrorDialogFragment extends SupportDialogFragment {

  private Dialog dialog;
  private DialogInterface.OnCancelListener cancelListener;
  private Dialog fallbackDialog;

  /** Create a new SupportErrorDialogFragment to display an error dialog. */
  public static SupportErrorDialogFragment newInstance(
      @RecentlyNonNull Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
    SupportErrorDialogFragment dialogFragment = new SupportErrorDialogFragment();
    Dialog checkedDialog =
        com.google.android.gms.common.internal.Preconditions.checkNotNull(dialog, "Cannot display null dialog");
    // Clearing the dialog's own cancel and dismiss listeners leaves onCancel as the only path that
    // reaches cancelListener.
    checkedDialog.setOnCancelListener(null);
    checkedDialog.setOnDismissListener(null);
    dialogFragment.dialog = checkedDialog;
    if (cancelListener != null) {
      dialogFragment.cancelListener = cancelListener;
    }
    return dialogFragment;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    if (this.dialog == null) {
      // Without a stored dialog the fragment is shown as a plain fragment. An empty AlertDialog is
      // created once and returned on every later call.
      setShowsDialog(/* showsDialog= */ false);
      if (this.fallbackDialog == null) {
        this.fallbackDialog = new AlertDialog.Builder(getActivity()).create();
      }
      return this.fallbackDialog;
    }
    return this.dialog;
  }

  @Override
  public void show(@RecentlyNonNull SupportFragmentManager manager, String tag) {
    super.show(manager, tag);
  }

  @Override
  public void onCancel(@RecentlyNonNull DialogInterface dialog) {
    // A null listener makes cancellation a no-op.
    if (cancelListener != null) {
      cancelListener.onCancel(dialog);
    }
  }
}
