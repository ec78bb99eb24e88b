package util

/**
 * The stage a permission request is made from, sent as "stage" with the permission events.
 */
enum class PanelManager(val value: String) {
    MAIN("main")
}
