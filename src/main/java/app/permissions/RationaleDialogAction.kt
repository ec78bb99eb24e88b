/*
 * Shows the rationale dialog with the permissions dialog strings, but only when firstDenial is
 * true; the result map is ignored. The listener passes !pending as that flag.
 */
package app.permissions

import com.welvelia.micontrolcenter.R

class RationaleDialogAction : (MultiplePermissionsRequester, Map<String, Boolean>, Boolean) -> Unit {
    override fun invoke(
        requester: MultiplePermissionsRequester,
        result: Map<String, Boolean>,
        firstDenial: Boolean
    ) {
        if (firstDenial) {
            requester.showRationaleDialog(
                R.string.permissions_dialog_title,
                R.string.permissions_dialog_message,
                R.string.permissions_dialog_go_settings,
                R.string.permissions_dialog_later
            )
        }
    }
}
