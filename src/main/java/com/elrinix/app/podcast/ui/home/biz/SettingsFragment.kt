/*
 * Shows the app's settings screen, copying stored preferences into fields and views and writing
 * each change back to preferences as soon as the user makes it. onCreateView inflates the layout
 * and registers with EventBus. onViewCreated binds the views, attaches listeners, loads settings
 * the first time and then fills the views. A SettingsEvent only sets a flag, and after that
 * onResume and setUserVisibleHint reload preferences and refresh the views. onDestroyView clears
 * viewReady and unregisters from EventBus, pairing each registration with one view lifetime.
 */
package com.elrinix.app.podcast.ui.home.biz

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindArray
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.elrinix.app.podcast.App
import com.elrinix.app.podcast.event.ChannelEvent
import com.elrinix.app.podcast.event.SettingsEvent
import com.elrinix.app.podcast.base.BaseFragment
import com.elrinix.app.podcast.base.CommonBaseActivity
import com.elrinix.app.podcast.ui.customized.ListItemMenu
import com.elrinix.app.podcast.ui.home.LogoutActivity
import com.elrinix.app.podcast.ui.license.LicenseActivity
import com.elrinix.app.podcast.ui.personalcenter.CellularControlSettingsActivity
import com.elrinix.app.podcast.ui.personalcenter.ChooseSettingsItemActivity
import com.elrinix.app.podcast.ui.personalcenter.NotificationSettingsActivity
import com.elrinix.app.podcast.ui.personalcenter.SwitchLanguageActivity
import com.elrinix.app.podcast.utils.AppUtils
import com.elrinix.app.podcast.utils.CacheCleaner
import com.elrinix.app.podcast.utils.IntentUtils
import com.elrinix.app.podcast.utils.PreferenceUtils
import com.elrinix.app.slalom.R
import com.suke.widget.SwitchButton

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.orhanobut.logger.Logger
import me.leolin.shortcutbadger.ShortcutBadger

class SettingsFragment : BaseFragment() {
    /**
     * Doubles as a "loaded" marker: onViewCreated calls loadSettings only while this is null, so a
     * recreated view reuses the fields already in memory unless getUserName returned null.
     */
    private var userName: String? = null

    private var seekbyValue = 0

    /**
     * Index into seekbyValues whose entry equals seekbyValue; it starts at 0 and keeps its last
     * value when no entry matches.
     */
    private var seekbyIndex = 0

    private var autoDownloadNewEpisodes = false

    private var autoPlayNext = false

    private var allowRotation = false

    private var unplayedCountFormat: String? = null

    private var keepUnplayedCount = 0

    private var deletePlayedEpisode = false

    /**
     * Set by SettingsEvent and never cleared here, so once an event has arrived every later resume
     * or visible hint reloads from preferences.
     */
    private var eventReceived = false

    /**
     * True only between onViewCreated and onDestroyView, so setUserVisibleHint cannot touch
     * unbound views.
     */
    private var viewReady = false


    @BindView(R.id.tv_account)
    lateinit var tvAccount: TextView

    @BindArray(R.array.seekby_values)
    lateinit var seekbyValues: IntArray

    @BindView(R.id.lmSeekstep)
    lateinit var lmSeekstep: ListItemMenu

    @BindView(R.id.tb_auto_play_next_episode)
    lateinit var lmAutoPlay: SwitchButton

    @BindView(R.id.toggle_btn_allow_rotation)
    lateinit var allowScreenRotation: SwitchButton

    @BindView(R.id.tv_app_version)
    lateinit var tvVersion: TextView

    @BindView(R.id.bt_signup_or_logout)
    lateinit var btLogout: Button

    @BindView(R.id.count_unplayed)
    lateinit var tvUnplayedCount: TextView

    @BindView(R.id.if_delete_played_btn)
    lateinit var tbIfDelPlayedEpisode: SwitchButton

    @BindView(R.id.incre_unplayed_count_btn)
    lateinit var addUnplayed: ImageButton

    @BindView(R.id.reduce_unplayed_count_btn)
    lateinit var reduceUnplayed: ImageButton

    @BindView(R.id.lm_switch_language)
    lateinit var lmSwitchLanguage: ListItemMenu

    @BindView(R.id.line_language)
    lateinit var lineLanguage: View

    @BindView(R.id.lm_private_notice)
    lateinit var lmPrivateNotice: ListItemMenu

    @BindView(R.id.notice_divider)
    lateinit var noticeDivider: View

    @BindView(R.id.ll_allow_rotation)
    lateinit var llAllowRotation: LinearLayout

    @BindView(R.id.line_allow_rotation)
    lateinit var lineAllowRotation: View

    /**
     * Each switch updates its field and its preference in the same callback, so the stored value
     * follows the UI with no separate save step.
     */
    private fun initListeners() {
        tbIfDelPlayedEpisode.setOnCheckedChangeListener { view, isChecked ->
            Logger.i("delete played episode: %b", isChecked)
            deletePlayedEpisode = isChecked
            PreferenceUtils.putBoolean(activity, "if_del_played_episode", deletePlayedEpisode)
        }

        lmAutoPlay.setOnCheckedChangeListener { view, isChecked ->
            Logger.i("auto play next: %b", isChecked)
            autoPlayNext = isChecked
            PreferenceUtils.putBoolean(activity, "autoplay_next_settings_key", isChecked)
        }

        allowScreenRotation.setOnCheckedChangeListener { view, isChecked ->
            Logger.i("allow screen rotation: %b", isChecked)
            allowRotation = isChecked
            PreferenceUtils.putBoolean(activity, "allow_screen_rotation", isChecked)
            // The new rotation state is also broadcast, because other components read it from this
            // event rather than from preferences.
            EventBus.getDefault().post(ChannelEvent(isChecked))
        }

        // These visibility branches only ever show or hide rows, so the layout's defaults decide
        // the other case.
        if (AppUtils.isPrivacyNoticeEnabled()) {
            lmPrivateNotice.visibility = View.VISIBLE
            noticeDivider.visibility = View.VISIBLE
        }

        // On API 25 and above the rotation row is hidden, but the stored preference stays as it
        // was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            llAllowRotation.visibility = View.GONE
            lineAllowRotation.visibility = View.GONE
        }

        if (AppUtils.isLanguageSwitchEnabled()) {
            lmSwitchLanguage.visibility = View.VISIBLE
            lineLanguage.visibility = View.VISIBLE
        }
    }

    /**
     * Defaults when a key is missing: autoplay true, auto download true, rotation false, delete
     * played true, keep count 3.
     */
    private fun loadSettings() {
        unplayedCountFormat = getString(R.string.settings_keep_download_normal)
        userName = PreferenceUtils.getUserName()
        autoPlayNext = PreferenceUtils.getBoolean(
                context,
                "autoplay_next_settings_key", true)
        seekbyValue = PreferenceUtils.getSeekbyValue(context)
        autoDownloadNewEpisodes = PreferenceUtils.getBoolean(context,
                "auto_download_new_episodes",
                true)
        allowRotation = PreferenceUtils.getBoolean(context,
                "allow_screen_rotation",
                false)
        deletePlayedEpisode = PreferenceUtils.getBoolean(context,
                "if_del_played_episode",
                true)
        keepUnplayedCount = PreferenceUtils.getInt(context,
                "keep_unplayed_count_key",
                3)
        Logger.i("curAutoplay = %b", autoPlayNext)
        Logger.i("curSeekby = %d", seekbyValue)
        Logger.i("allowAutoDownload = %b", autoDownloadNewEpisodes)
        Logger.i("allowRotation = %b", allowRotation)
        Logger.i("username = %s", userName)
    }

    private fun updateViews() {
        // Guests see the guest label whatever user name is stored.
        tvAccount.text = if (AppUtils.isGuest()) getString(R.string.guest) else userName
        allowScreenRotation.isChecked = allowRotation
        lmAutoPlay.isChecked = autoPlayNext
        seekbyValues = resources.getIntArray(R.array.seekby_values)
        // Read again here, so the seek label follows the current preference even when loadSettings
        // was skipped.
        seekbyValue = PreferenceUtils.getSeekbyValue(activity)
        // Linear search for the stored value; if it equals the third element, seekbyIndex becomes
        // 2 and the label shows seekby_entries[2], which assumes both arrays are in the same
        // order.
        for (i in seekbyValues.indices) {
            if (seekbyValue == seekbyValues[i]) {
                seekbyIndex = i
                break
            }
        }
        val values = resources.getStringArray(R.array.seekby_entries)
        lmSeekstep.setMenuInfo(values[seekbyIndex])
        val versionCode = 114
        val versionName = "1.1.4"
        val versionText = "v ${versionName}" + " (build " + "$versionCode" + ")"
        tvVersion.text = versionText
        tbIfDelPlayedEpisode.isChecked = deletePlayedEpisode
        // The format's placeholder takes the count, so with the default 3 the row shows that
        // format filled with 3.
        unplayedCountFormat?.let { format ->
            tvUnplayedCount.text = String.format(format, keepUnplayedCount)
        }
    }

    /**
     * Steps the kept-unplayed count by one, saves it and redraws the label; for example 3 becomes
     * 2 on reduce.
     */
    private fun changeUnplayedCount(isAdd: Boolean) {
        var count: Int
        if (isAdd) {
            if (keepUnplayedCount + 1 > Integer.MAX_VALUE)
                return
            count = keepUnplayedCount + 1
        } else {
            // The count stops at 0: reducing from 0 returns before anything is written or redrawn.
            if (keepUnplayedCount - 1 < 0)
                return
            count = keepUnplayedCount - 1
        }
        keepUnplayedCount = count
        PreferenceUtils.putInt(context, "keep_unplayed_count_key",
                keepUnplayedCount)
        unplayedCountFormat?.let { format ->
            tvUnplayedCount.text = String.format(format, keepUnplayedCount)
        }
    }


    /**
     * A reload happens here only after a SettingsEvent, for example one posted by a settings
     * screen this fragment opened.
     */
    override fun onResume() {
        super.onResume()
        if (eventReceived) {
            loadSettings()
            updateViews()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ButterKnife.bind(this, view)
        initListeners()
        if (userName == null) {
            loadSettings()
        }
        // Runs on every view creation, so a recreated view shows the values held in the fields
        // even when no reload took place.
        updateViews()
        viewReady = true
    }

    @OnClick(R.id.incre_unplayed_count_btn)
    fun addUnplayed(view: View?) {
        changeUnplayedCount(true)
    }

    @OnClick(R.id.reduce_unplayed_count_btn)
    fun decUnplayed(view: View?) {
        changeUnplayedCount(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    // Like the other home fragments, reads the arguments newInstance sets; the settings page takes
    // no values from them, and its preferences are read when the view is first created.
    private fun initData() {
        arguments
    }

    @OnClick(R.id.lm_license_credits)
    fun licenseAndCredits(view: View?) {
        LicenseActivity.launch(context!!)
    }

    @OnClick(R.id.lm_ftu_cellular_control)
    fun lmCellularControl(view: View?) {
        CellularControlSettingsActivity.start(activity)
    }

    /**
     * Logout order: shut down the App, clear stored user info, remove the launcher badge, clear
     * caches, then leave by one of two routes; the casts require the host to be a
     * CommonBaseActivity whose application is App.
     */
    @OnClick(R.id.bt_signup_or_logout)
    fun lmLogoutBtn(view: View?) {

        (activity as CommonBaseActivity).application.apply {
            (this as App).shutdownApp()
        }

        PreferenceUtils.clearUserInfo(activity)

        ShortcutBadger.removeCount(activity)

        context?.let {
            CacheCleaner().clear(it)
        }

        // When logged in, LogoutActivity is started and the flag is reset; otherwise
        // IntentUtils.logout runs and the host activity finishes.
        if (PreferenceUtils.isLoggedIn()) {
            activity?.let {activity ->
                LogoutActivity.launch(activity)
                PreferenceUtils.setLoggedIn(false)
            }
        } else {
            activity?.let {
                IntentUtils.logout(it)
                it.finish()
            }
        }


    }

    @OnClick(R.id.lmSeekstep)
    fun lmSeekstep(view: View?) {
        // Passes the current index so the chooser starts on the current choice; the new value
        // comes back through preferences and a later reload.
        ChooseSettingsItemActivity.start(context, R.array.seekby_entries, seekbyIndex,
                getString(R.string.seek_by), 0)
    }

    @OnClick(R.id.lm_switch_language)
    fun lmSwitchLanguage(view: View?) {
        SwitchLanguageActivity.launch(context!!)
    }

    /**
     * Only sets the flag; the reload is deferred to onResume or setUserVisibleHint, when the
     * fragment is shown again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: SettingsEvent?) {
        Logger.i("onEventMainThread: in settings")
        eventReceived = true
    }

    @OnClick(R.id.lm_ftu_new_notify_control)
    fun onNewNotification(view: View?) {
        NotificationSettingsActivity.start(activity)
    }

    @OnClick(R.id.lm_private_notice)
    fun onPrivateNotice(view: View?) {
        val url = getString(R.string.privacy_notice)
        // An empty privacy_notice string makes this click do nothing instead of starting a view
        // intent with an empty URI.
        if (!TextUtils.isEmpty(url)) {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.fragment_settings, container, false)
        // Registered with the view, not the fragment, and unregistered in onDestroyView, so each
        // view lifetime registers exactly once.
        EventBus.getDefault().register(this)
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewReady = false
        EventBus.getDefault().unregister(this)
    }

    /**
     * Pager-style hosts call this when the page becomes visible; all three conditions must hold,
     * since the view may not exist yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && eventReceived && viewReady) {
            loadSettings()
            updateViews()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): SettingsFragment {
            // Always sets an empty argument Bundle, which initData reads and leaves unused.
            return SettingsFragment().apply {
                arguments = Bundle()
            }
        }
    }
}
