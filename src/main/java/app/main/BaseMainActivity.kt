/*
 * Runs the main screen: the main switch, six settings cards, the toolbar menu and an optional
 * pulsing gift button, plus first-run preference defaults and permission prompts. onCreate builds
 * the notification permission requester, stages default or migrated preferences in one editor,
 * binds views and listeners, ensures a notification channel and may show a counted override
 * prompt. onComplete and onActivityResult form a chain: missing notification-listener or
 * accessibility access opens PermissionsActivity under request code 11223344, and returning from
 * it leads to the notification permission request on Android 13 and later. onResume re-enables the
 * cards and refreshes the gift pulse and premium menu entry.
 */
package app.main

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.animation.state.ColorUtils
import app.permissions.DeniedPermissionsAction
import app.permissions.MultiplePermissionsRequester
import app.permissions.PermissionUtils
import app.permissions.RationaleDialogAction
import app.permissions.RequesterCallbackAdapter
import app.permissions.SinglePermissionRequester
import app.permissions.SinglePermissionResultAction
import app.permissions.SingleRequesterCallbackAdapter
import app.premium.relaunch.OnCompletionListener
import app.ui.BundleValidator
import app.ui.CodecValidator
import app.ui.DeviceUtils
import app.ui.FieldValidators
import app.ui.PermissionLists
import app.ui.PermissionState
import app.ui.ProUtils
import app.ui.RootUtils
import app.ui.SignatureVerifier
import app.ui.StringHolder
import app.ui.WindowInsetsHelper
import app.ui.rate.StateOrAccessibilityClickListener
import app.ui.rate.StateOrGiftClickListener
import callback.ResultCallback
import codec.CodecRankCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.welvelia.micontrolcenter.R
import com.welvelia.shades.activities.PermissionsActivity
import com.welvelia.shades.activities.SettingsActivity
import com.welvelia.shades.stack.CardClickListener
import com.welvelia.shades.stack.CardSelectListener
import com.welvelia.shades.widgets.RipplePulseLayout
import com.welvelia.shades.widgets.ShapeBottomSheetCallback
import premium.PremiumHelper
import compat.ColorCompat
import app.dialog.AlertDialogBuilder
import elmelia.WindowFlagBlur
import texts.RationaleTexts

open class BaseMainActivity : BackHandlingActivity(), OnCompletionListener {

    lateinit var container: ViewGroup
    lateinit var toolbar: Toolbar
    lateinit var mainSwitchBackground: View
    lateinit var mainSwitchText: TextView
    lateinit var mainSwitch: CompoundButton
    lateinit var card0: View
    lateinit var card1: View
    lateinit var card2: View
    lateinit var card3: View
    lateinit var card4: View
    lateinit var card5: View
    /**
     * True only while the stored seenGiftsSection flag is false, as last set by
     * updateGiftVisibility.
     */
    @JvmField var giftVisible = false
    /**
     * Stays null for premium users, because onCreate only looks it up when ProUtils.isPremium() is
     * false; callers must null-check it.
     */
    @JvmField var giftLayout: RipplePulseLayout? = null

    lateinit var sectionManager: PermissionState
    /**
     * Default SharedPreferences holding every setting read and seeded in onCreate, despite its
     * name.
     */
    lateinit var checkPermissionState: SharedPreferences

    /**
     * Assigned in onCreate before any view work; onComplete and onActivityResult read it, so they
     * must not run before onCreate.
     */
    lateinit var permissionRequester: SinglePermissionRequester

    companion object {
        const val defaultValue = 0
    }

    /**
     * Empty hook called from onResume with hasAccess(); subclasses override it to reflect whether
     * both services are enabled.
     */
    open fun setFeatureEnabled(enabled: Boolean) {
    }

    override fun onComplete() {
        val a11yNotificationBar = intent.getBooleanExtra("comingFromA11y", false)
        val accessEnabled = hasAccess()
        // Both branches open the same screen: arriving from accessibility requires the
        // notification listener, while any other arrival requires both services.
        if (a11yNotificationBar && !DeviceUtils.isNotificationListenerEnabled(this)) {
            openPermissionsActivity(false)
        } else if (!accessEnabled) {
            openPermissionsActivity(false)
        }
        // The notification permission is asked only when all access is already in place and the
        // launch did not come from accessibility, so the two prompts never stack.
        if (!a11yNotificationBar && accessEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionUtils.isGranted(permissionRequester.host, permissionRequester.permission)) {
                permissionRequester.request()
            }
        }
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Matches the code used in openPermissionsActivity, so returning from that screen moves on
        // to the notification permission on Android 13 and later.
        if (requestCode == 11223344) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (!PermissionUtils.isGranted(permissionRequester.host, permissionRequester.permission)) {
                    permissionRequester.request()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setBackgroundDrawable(ColorDrawable(0x00000000))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Built before the views so that any later onComplete or onActivityResult call finds it
        // initialized.
        permissionRequester = SinglePermissionRequester(this, android.Manifest.permission.POST_NOTIFICATIONS).apply {
            rationaleAction = SingleRequesterCallbackAdapter(RationaleTexts())
            resultAction = SinglePermissionResultAction(ResultCallback())
        }

        checkPermissionState = PreferenceManager.getDefaultSharedPreferences(this)
        // Each !! fails at once if activity_main lacks the id, rather than failing later on first
        // use.
        container = findViewById<ViewGroup>(R.id.container)!!
        toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.title = ""
        setSupportActionBar(toolbar)
        WindowInsetsHelper.applyWindowInsetsPadding(this, null, null)
        mainSwitchText = findViewById<TextView>(R.id.main_switch_text)!!
        mainSwitchBackground = findViewById<View>(R.id.main_switch_background)!!
        mainSwitch = findViewById<CompoundButton>(R.id.main_switch)!!
        mainSwitch.setOnClickListener(StateOrAccessibilityClickListener(this, 1))
        findViewById<View?>(R.id.ultra_volume_layout)?.setOnClickListener(OpenVolumeAppClickListener(this))
        mainSwitchBackground.setOnClickListener(OverrideToggleClickListener(this))
        mainSwitchBackground.setOnLongClickListener(OverrideLongClickListener(this))

        val editor = checkPermissionState.edit()
        // firstStart reads as true when absent, so a fresh install gets the full default set, and
        // the same editor clears the flag.
        if (checkPermissionState.getBoolean("firstStart", true)) {
            SignatureVerifier.verifySignature(this)
            val accentColor = resources.getColor(R.color.colorAccent)
            editor.putInt("panel_color", -1)
                .putInt("fg_color", accentColor)
                .putInt("default_brightness_color", -1)
                .putFloat("scrim_alpha", 0.17F)
                .putInt("key_max_group_children", 8)
                .putInt("num_qqs", 5)
                .putBoolean("firstStart", false)
                .putBoolean("use_heads_up", true)
                .putBoolean("use_log_brightness", !DeviceUtils.isSemPlatform())
            // Puts on the same editor override the earlier values, so with a nonzero blur mode
            // scrim_alpha ends at 0.81 rather than 0.17.
            if (WindowFlagBlur.detectMode() != 0) {
                editor.putString("bg_type", "live_blur")
                    .putFloat("scrim_alpha", 0.81F)
            }
        } else {
            // Migrates older installs that stored a scrim colour: an alpha of 51 gives 1 - 51/255
            // = 0.8.
            if (!checkPermissionState.contains("scrim_alpha")) {
                val scrimColor = checkPermissionState.getInt("scrim_color", -1241513984)
                editor.putFloat("scrim_alpha", 1F - ColorUtils.alpha(scrimColor) / 255F)
            }
            if (!checkPermissionState.contains("num_qqs")) {
                editor.putInt("num_qqs", 5)
            }
        }

        if (!checkPermissionState.contains("blur_amount")) {
            editor.putFloat("blur_amount", 1F)
        }
        // A stored 0 is treated the same as a missing key, so the dark-theme colours get reseeded.
        if (checkPermissionState.getInt("panel_color_dark", 0) == 0) {
            val accentColor = resources.getColor(R.color.colorAccent)
            editor.putInt("panel_color_dark", -394759)
                .putInt("key_notif_bg_dark", -15066598)
                .putInt("fg_color_dark", accentColor)
                .putInt("default_brightness_color_dark", -13092808)

        }
        // All staged puts, including firstStart = false, are written only when verifySignature
        // returns true; otherwise nothing is saved and the first-start defaults are staged again
        // on the next launch.
        if (SignatureVerifier.verifySignature(this)) editor.apply()

        val navigationBarColor = ColorCompat.getColor(this, R.color.colorPrimaryDark)
        // Edge-to-edge is applied only when the navigation bar colour is not pure black.
        if (navigationBarColor != Color.BLACK) WindowInsetsHelper.applyEdgeToEdge(this)
        window.navigationBarColor = navigationBarColor

        // The grid must have at least six children; cards 3 to 5 share openSettingsCard and differ
        // only by the number passed.
        val grid = findViewById<ViewGroup>(R.id.grid_cards)!!
        card0 = grid.getChildAt(0)
        card1 = grid.getChildAt(1)
        card2 = grid.getChildAt(2)
        card3 = grid.getChildAt(3)
        card4 = grid.getChildAt(4)
        card5 = grid.getChildAt(5)
        card0.setOnClickListener(CardClickListener(this))
        card1.setOnClickListener(OpenColorsClickListener(this))
        card2.setOnClickListener(CardSelectListener(this))
        card3.setOnClickListener { openSettingsCard(it, 3) }
        card4.setOnClickListener { openSettingsCard(it, 4) }
        card5.setOnClickListener { openSettingsCard(it, 5) }
        if (!ProUtils.isPremium()) {
            giftLayout = findViewById(R.id.pulse_gift)
            giftLayout?.let { q ->
                q.visibility = View.VISIBLE
                // A value already held in memory wins over the stored currentTrialFeature.
                if (StringHolder.cachedValue == null) {
                    StringHolder.cachedValue = checkPermissionState.getString("currentTrialFeature", "")
                }
                updateGiftVisibility()
                q.setOnClickListener(StateOrGiftClickListener(this, 1))
            }
        }
        val notificationManager = getSystemService(NotificationManager::class.java)!!

        // The channel is created only once; later launches find it by id and leave its settings
        // alone.
        if (notificationManager.getNotificationChannel("HEADS_UP_HELPER") == null) {
            val channel = NotificationChannel("HEADS_UP_HELPER", "Heads Up Helper", NotificationManager.IMPORTANCE_DEFAULT)
            channel.setSound(null, null)
            channel.vibrationPattern = null
            channel.setShowBadge(false)
            channel.description = "This is needed for the peek feature of the app to work normally."
            notificationManager.createNotificationChannel(channel)
        }
        if (!checkPermissionState.getBoolean("override_stock", false)) {
            val counter = checkPermissionState.getInt("showOverrideSystemCounter", 0)
            // Counter trace: 0, 1 and 2 are each bumped by one on launch, and at 3 the dialog
            // shows instead of bumping; any negative value neither shows nor bumps.
            if (counter > 0 && counter % 3 == 0) {
                AlertDialogBuilder(this).apply {
                    setTitle(R.string.override_dialog_title)
                    setMessage(R.string.override_dialog_message)
                    setCancelable(false)
                    setNegativeButton(R.string.maybe_later, OverrideCounterClickListener(this@BaseMainActivity))
                    setPositiveButton(R.string.lets_try_now, OpenOverrideSettingsClickListener(this@BaseMainActivity))
                }.create().show()
            } else if (counter > -1) {
                checkPermissionState.edit().putInt("showOverrideSystemCounter", checkPermissionState.getInt("showOverrideSystemCounter", 0) + 1).apply()
            }
        }

        // Built last, after all views and preferences are set up, with one requester covering
        // every permission in PermissionLists.requiredPermissions().
        sectionManager = PermissionState().apply {
            permissionsRequester = MultiplePermissionsRequester(this@BaseMainActivity, *PermissionLists.requiredPermissions()).apply {
                onAllGranted = RequesterCallbackAdapter(FieldValidators())
                onDenied = CodecRankCallback(CodecValidator())
                deniedAction = DeniedPermissionsAction(BundleValidator())
                rationaleAction = RationaleDialogAction()
            }
        }
    }

    final override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(
            R.menu.main_menu,
            menu
        )
        // Hidden at inflation for premium users; onResume also removes the item if premium is
        // gained later.
        menu.findItem(R.id.premium).isVisible = !ProUtils.isPremium()
        return super.onCreateOptionsMenu(menu)
    }

    final override fun onDestroy() {
        // Resets this shared static state to null when the activity is destroyed.
        RootUtils.rootGranted = null
        SettingsActivity.currentFragment = null
        super.onDestroy()
    }

    final override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Reads the newly delivered intent; getIntent() is not replaced here, so onComplete keeps
        // seeing the original extras.
        val a11yNotificationBar = intent.getBooleanExtra("comingFromA11y", false)
        if (a11yNotificationBar && !DeviceUtils.isNotificationListenerEnabled(this)) {
            openPermissionsActivity(false)
        }
    }

    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.rate_app -> {
                val fragmentManager = supportFragmentManager
                val premiumHelper = PremiumHelper.a_2.a()
                PremiumHelper.i(premiumHelper, fragmentManager, 14)
            }
            R.id.premium -> ProUtils.openPremium(this, "main")
        }
        // Handled items still fall through to super, and its result is returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // card1 is non-null once onCreate has run, so this block always runs, re-enabling cards
        // that openSettingsCard disabled on click.
        card1?.let {
            it.isEnabled = true
            card5.isEnabled = true
            card2.isEnabled = true
            card3.isEnabled = true
            card4.isEnabled = true
            card0.isEnabled = true
        }
        mainSwitchBackground.isEnabled = true
        setFeatureEnabled(hasAccess())
        // The gift pulse is refreshed only while access is granted and the user is not premium;
        // otherwise the layout is made invisible.
        giftLayout?.let {
            if (hasAccess() && !ProUtils.isPremium()) {
                updateGiftVisibility()
            } else {
                it.visibility = View.INVISIBLE
            }
        }
        if (ProUtils.isPremium()) {
            toolbar.menu.removeItem(R.id.premium)
        }
    }

    fun updateGiftVisibility() {
        if (!checkPermissionState.getBoolean("seenGiftsSection", false)) {
            giftLayout!!.also {
                // The pulsing flag keeps repeated onResume calls from starting the animator again.
                if (!it.pulsing) {
                    it.rippleView.visibility = View.VISIBLE
                    it.animatorSet.start()
                    it.pulsing = true
                }
            }
            giftVisible = true
        } else {
            giftVisible = false
        }
    }

    fun hasAccess(): Boolean {
        // True only when both the notification listener and the accessibility service are enabled.
        return DeviceUtils.isNotificationListenerEnabled(this) && DeviceUtils.isAccessibilityEnabled(this)
    }

    fun openPermissionsActivity(disable: Boolean) {
        // Every call shown passes false for disable.
        startActivityForResult(Intent(this, PermissionsActivity::class.java).putExtra("disable", disable), 11223344)
    }

    /** Edge triggers (3), heads-up (4) and extras (5) cards; disabled until onResume. */
    private fun openSettingsCard(card: View, cardNumber: Int) {
        card.isEnabled = false
        startActivity(Intent(this, SettingsActivity::class.java).putExtra("cardNumber", cardNumber))
    }

    fun showTipsSheet() {
        val context = container.context
        // Use the theme's bottom sheet dialog style, falling back to the default light one.
        val typedValue = TypedValue()
        val themeResId = if (context.theme.resolveAttribute(R.attr.bottomSheetDialogTheme, typedValue, true)) {
            typedValue.resourceId
        } else {
            R.style.Theme_Design_Light_BottomSheetDialog
        }
        val bottomSheetDialog = BottomSheetDialog(context, themeResId)
        // Passing container supplies layout params while attachToRoot=false leaves the view free
        // to become the dialog's content.
        val contentView = LayoutInflater.from(container.context).inflate(R.layout.expanding_tips_layout, container, false)
        bottomSheetDialog.setContentView(contentView)
        bottomSheetDialog.dismissWithAnimation = true
        bottomSheetDialog.behavior.addBottomSheetCallback(ShapeBottomSheetCallback())
        bottomSheetDialog.show()
    }
}
