package app.callbacks;

/** Told when the OTP verification dialog has confirmed; the dialog reports through onDialogResult. */
public interface DialogResultListener {

    void onDialogConfirmed();

    default void onDialogResult() {
        onDialogConfirmed();
    }
}
