/*
 * Shows a four-digit key and a device id, then polls a remote server until that pair is approved
 * and has playlists assigned, stores each playlist locally and opens the main screen. Control runs
 * resolvePublicIp, then verifyDevice, then fetchPlaylist. Each network step either moves to the
 * next one or posts retryRunnable on a main-thread handler, and each tick calls verifyDevice again
 * until maxAttempts is reached. The flags macKeyVerified and hasPlaylist carry a response's
 * outcome from onResponse to the onSuccess decision of the same request. Endpoints and screen
 * texts come from the remote config model loaded in onCreate.
 */
package com.ixsalin.iptv.android.fragments.logins

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ixsalin.iptv.android.MainActivity
import com.ixsalin.iptv.android.MyApplication
import com.ixsalin.iptv.android.activities.CustomLoginActivity
import com.ixsalin.iptv.android.database.AppDatabase
import com.ixsalin.iptv.android.models.ConnectionInfoModel
import com.ixsalin.iptv.android.models.RemoteConfigModel
import com.ixsalin.iptv.android.utils.UtilMethods
import com.watch.it.purple.R
import okhttp3.MultipartBody
import okhttp3.RequestBody
import lib.net.request.BackgroundTask
import lib.net.request.HttpRequest
import io.nn.lpop.AnalyticsHelper
import io.nn.lpop.HttpClient
import lib.net.callback.HttpCallback
import org.json.JSONArray
import org.json.JSONObject
import java.io.InputStream
import java.security.SecureRandom
import kotlin.random.asKotlinRandom

/**
 * Must be hosted by CustomLoginActivity, because onCreate casts the host. Once a polling round
 * gives up, the submit button is the only way to start a new round.
 */
class LoginWithMacKeyFragment : Fragment() {
    private var argument1: String? = null
    private var argument2: String? = null
    private lateinit var mContext: CustomLoginActivity

    lateinit var btnLoginAddPlaylist: TextView
    lateinit var txtSteps: TextView
    lateinit var txtCode: TextView
    lateinit var txtMacCode: TextView
    lateinit var btnLoginCodeSubmit: TextView
    /**
     * Four-digit key that is shown to the user and sent as mac_key. onViewCreated replaces it with
     * the value persisted in preferences.
     */
    private var loginCode: String = ""
    private var deviceId: String = ""
    /**
     * Set by savePlaylist when an entry is stored. fetchPlaylist's onSuccess opens the main screen
     * only when it is true.
     */
    private var hasPlaylist = false
    /**
     * Written by verifyDevice's onResponse. It is true only when the reply has a success field
     * equal to "true", ignoring case.
     */
    private var macKeyVerified = false
    /**
     * Public address sent with verifyDevice. It is replaced by the result of resolvePublicIp,
     * which falls back to this loopback value.
     */
    private var macIp: String? = "127.0.0.1"
    private var progressDialog: ProgressDialog? = null
    /**
     * Wait between polls. With maxAttempts of 30, a full round waits about 30 × 8 s = 240 s, plus
     * request time, before the submit button comes back.
     */
    val pollDelayMillis = 8000L
    /**
     * Counts poll ticks since the current round started. It is reset in onViewCreated and
     * onCodeSubmitClick.
     */
    private var attempts = 0
    private var maxAttempts = 30
    /**
     * Uses the main looper, so ticks run on the UI thread and may touch views.
     */
    var handler = Handler(Looper.getMainLooper())
    /**
     * Read each time retryRunnable runs. Assigning a new lambda changes what the next tick does
     * without changing the Runnable that removeCallbacks must match.
     */
    var retryAction: () -> Unit = { onPollTick() }

    // Stable Runnable so that removeCallbacks finds what was posted
    private val retryRunnable = Runnable { retryAction() }
    /**
     * Source of every endpoint and text used here. It is set in onCreate before any view or
     * network code reads it.
     */
    private lateinit var remoteConfigModel: RemoteConfigModel
    private var analytics: AnalyticsHelper? = null

    /**
     * Goes straight to the main screen without waiting for approval. Unlike openMainActivity, it
     * marks the add-playlist step as not pending. Finishing the host keeps back navigation from
     * returning to this login.
     */
    private fun onAddPlaylistClick(view: View) {
        AnalyticsHelper.getInstance().setCurrentScreen(this,"add pl")
        MyApplication.getInstance().prefManager.isMacKeyLogin = true
        MyApplication.getInstance().prefManager.setAddPlaylistPending(
            false
        )
        startActivity(Intent(mContext, MainActivity::class.java))
        mContext.finish()
    }
    /**
     * Starts a new polling round after the previous one ran out. The button is disabled again so a
     * second tap cannot start a parallel round. Focus moves to the add-playlist button because a
     * view that is no longer focusable cannot keep it.
     */
    private fun onCodeSubmitClick(view: View) {
        AnalyticsHelper.getInstance().setCurrentScreen(this,"code submit")
        // Without this reset, attempts would still be 30, so the first tick would make it 31 and
        // stop the round at once.
        attempts = 0

        btnLoginCodeSubmit.isEnabled = false
        btnLoginCodeSubmit.alpha = 0.5f
        btnLoginCodeSubmit.isFocusable = false

        btnLoginAddPlaylist.requestFocus()
        // Restarts from IP resolution, which in turn calls verifyDevice.
        resolvePublicIp()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        analytics = AnalyticsHelper.getInstance()

        // Throws ClassCastException when the host is any other activity.
        mContext = requireActivity() as CustomLoginActivity
        // Must be set here, because onViewCreated and every request read it.
        remoteConfigModel = MyApplication.getRemoteConfig()
        arguments?.let {
            argument1 = it.getString(ARG_PARAM1)
            argument2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops a pending tick so no poll starts after the view is gone. Callbacks already in
        // flight return early on a null view instead.
        handler.removeCallbacks(retryRunnable)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AnalyticsHelper.getInstance().logScreenView("LOGIN ", "Login With MAC KEY")

        // The inclusive range 1001..9999 always yields four digits, drawn from SecureRandom.
        loginCode = (1001..9999).random(SecureRandom().asKotlinRandom()).toString()
        deviceId = LoginWithActiveDeviceFragment.uniquePseudoID

        // Only the first run saves the generated pair. For example, a first run saves 4821, and
        // every later run reads 4821 back just below and ignores its fresh random value, so the
        // key shown stays the same across runs.
        if (!MyApplication.getInstance().prefManager.isMacDeviceKeySaved) {
            MyApplication.getInstance().prefManager.isMacDeviceKeySaved = true
            MyApplication.getInstance().prefManager.setLoginWithMacDeviceId(
                deviceId
            )
            MyApplication.getInstance().prefManager.setLoginWithMacDeviceKey(
                loginCode
            )

        }

        // Reading back after the save means the displayed and sent values are always the stored
        // pair.
        loginCode = MyApplication.getInstance().prefManager.getLoginWithMacDeviceKey()
        deviceId = MyApplication.getInstance().prefManager.getLoginWithMacDeviceId()

        txtCode = view.findViewById(R.id.txtCode)
        txtSteps = view.findViewById(R.id.txtSteps)
        txtMacCode = view.findViewById(R.id.txtMacCode)
        btnLoginCodeSubmit = view.findViewById(R.id.btnLoginCodeSubmit)
        btnLoginAddPlaylist = view.findViewById(R.id.btnLoginAddPlaylist)


        // Submit stays disabled while polling. onPollTick enables it only when a round reaches
        // maxAttempts.
        btnLoginCodeSubmit.isEnabled = false;
        btnLoginCodeSubmit.alpha = 0.5f;
        btnLoginCodeSubmit.isFocusable = false;

        btnLoginCodeSubmit.setOnClickListener {
            onCodeSubmitClick(it)
        }

        btnLoginAddPlaylist.setOnClickListener {
            onAddPlaylistClick(it)
        }




        txtCode.text = loginCode
        txtMacCode.text = deviceId

        // The legal text is rendered from HTML and shown only on tablets.
        if (remoteConfigModel.getLegal_msg().isNullOrEmpty() == false) {
            if (UtilMethods.isTablet(mContext)) {

                val txtLegalMsg: TextView = view.findViewById<View>(R.id.txtLegalMsg) as TextView
                txtLegalMsg.text = Html.fromHtml(remoteConfigModel.getLegal_msg())
            }
        }

        // mackey_step is applied first. On non-tablets, a non-empty startupMsg then overwrites it,
        // so on phones startupMsg wins when both are set.
        if (remoteConfigModel.getMackey_step() != null && remoteConfigModel.getMackey_step()!!.isNotEmpty()) {
            txtSteps.text = remoteConfigModel.getMackey_step().toString()

        }
        if (!UtilMethods.isTablet(mContext)) {
            if (!remoteConfigModel.startupMsg.isNullOrEmpty()) {
                txtSteps.text = remoteConfigModel.startupMsg
            }
        }


        if (UtilMethods.shouldHideAddPlaylist(remoteConfigModel)) {
            btnLoginAddPlaylist.visibility = View.GONE
        }


        // Fresh count for the round started below.
        attempts = 0

        // The progress dialog appears only when both preferences are on, and verifyDevice's
        // callbacks dismiss it. Both branches start the same chain.
        if (MyApplication.getInstance().prefManager.isMacKeyRequired && MyApplication.getInstance().prefManager.isMacLoginEnabled) {
            progressDialog = ProgressDialog(mContext)
            progressDialog!!.setMessage(mContext.getString(R.string.str_checking))
            progressDialog!!.setIndeterminate(true)
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()

            resolvePublicIp()
        }
        else {
            resolvePublicIp()
        }
    }

    /**
     * Stores one playlist object from the server. It updates the row that matches the name and
     * normalized URL, or inserts a new one. A non-blank dns other than the text "null" makes a
     * portal entry with username and password; otherwise m3u_url builds a playlist entry. Every
     * field is read with getString, so a missing key throws and the catch skips the whole entry
     * before hasPlaylist is set.
     */
    private fun savePlaylist(`object`: JSONObject) {
        try {
            val str_id = `object`.getString("id")
            val str_user_id = `object`.getString("user_id")
            val str_playlist_name = `object`.getString("playlist_name")
            val str_type = `object`.getString("type")
            val str_dns = `object`.getString("dns")
            val str_username = `object`.getString("username")
            val str_password = `object`.getString("password")
            val str_m3u_url = `object`.getString("m3u_url")
            val str_epg = `object`.getString("epg")
            val str_user_agent = `object`.getString("user_agent")
            val str_status = `object`.getString("status")
            val str_created_at = `object`.getString("created_at")
            val str_updated_at = `object`.getString("updated_at")
            val str_deleted_at = `object`.getString("deleted_at")

            // For example, a dns of "" or "NULL" takes the m3u branch below.
            if (str_dns != null && str_dns.isNotEmpty() && !str_dns.equals(
                    "null",
                    ignoreCase = true
                )
            ) {
                // Set before the database calls, so the entry counts even if a later write throws.
                hasPlaylist = true
                val connectionInfoModel = ConnectionInfoModel()
                connectionInfoModel.setFriendly_name(str_playlist_name)
                connectionInfoModel.setDomain_url(UtilMethods.normalizeUrl(str_dns))
                connectionInfoModel.setUsername(str_username)
                connectionInfoModel.setPassword(str_password)
                connectionInfoModel.setType("portal")
                connectionInfoModel.setEpg_mode("Normal")
                connectionInfoModel.setEpg_offset("0")
                connectionInfoModel.setGroup_channel_numbering("Yes")
                connectionInfoModel.setOnline(false)
                connectionInfoModel.setExpire_date(-1)
                connectionInfoModel.setMacKey(true)

                // A positive id means a row with this name and normalized URL already exists. That
                // row is updated in place, which keeps its id instead of adding a duplicate.
                val findIdByName: Long = AppDatabase.getInstance(mContext).getConnectionId(
                    str_playlist_name,
                    UtilMethods.normalizeUrl(
                        str_dns
                    )
                )
                if (findIdByName > 0) {
                    // If that id no longer loads a row, the freshly built model is passed to
                    // updateConnection instead.
                    val cInfo_DB: ConnectionInfoModel? =
                        AppDatabase.getInstance(mContext).getById(findIdByName)
                    if (cInfo_DB != null) {
                        cInfo_DB.setFriendly_name(str_playlist_name)
                        cInfo_DB.setDomain_url(UtilMethods.normalizeUrl(str_dns))
                        cInfo_DB.setUsername(str_username)
                        cInfo_DB.setPassword(str_password)
                        cInfo_DB.setType("portal")
                        cInfo_DB.setEpg_mode("Normal")
                        cInfo_DB.setEpg_offset("0")
                        cInfo_DB.setGroup_channel_numbering("Yes")
                        cInfo_DB.setOnline(false)
                        cInfo_DB.setExpire_date(-1)
                        cInfo_DB.setMacKey(true)
                        AppDatabase.getInstance(mContext).updateConnection(cInfo_DB)
                    } else {
                        AppDatabase.getInstance(mContext).updateConnection(connectionInfoModel)
                    }
                } else {
                    AppDatabase.getInstance(mContext).insertConnection(connectionInfoModel)
                }
            } else {
                hasPlaylist = true
                val connectionInfoModel = ConnectionInfoModel()
                connectionInfoModel.setFriendly_name(str_playlist_name)
                connectionInfoModel.setDomain_url(UtilMethods.normalizeUrl(str_m3u_url))
                connectionInfoModel.setEpg_url(str_m3u_url)
                connectionInfoModel.setVod_url("")
                connectionInfoModel.setType("playlist")
                connectionInfoModel.setEpg_mode("Normal")
                connectionInfoModel.setEpg_offset("0")
                connectionInfoModel.setGroup_channel_numbering("Yes")
                connectionInfoModel.setOnline(false)
                connectionInfoModel.setExpire_date(-1)
                connectionInfoModel.setMacKey(true)
                // Same lookup as the portal branch, keyed on the normalized m3u_url.
                val findIdByName: Long = AppDatabase.getInstance(mContext).getConnectionId(
                    str_playlist_name,
                    UtilMethods.normalizeUrl(
                        str_m3u_url
                    )
                )
                if (findIdByName > 0) {
                    val cInfo_DB: ConnectionInfoModel? =
                        AppDatabase.getInstance(mContext).getById(findIdByName)
                    if (cInfo_DB != null) {
                        cInfo_DB.setFriendly_name(str_playlist_name)
                        cInfo_DB.setDomain_url(UtilMethods.normalizeUrl(str_m3u_url))
                        cInfo_DB.setEpg_url(str_m3u_url)
                        cInfo_DB.setVod_url("")
                        cInfo_DB.setType("playlist")
                        cInfo_DB.setEpg_mode("Normal")
                        cInfo_DB.setEpg_offset("0")
                        cInfo_DB.setGroup_channel_numbering("Yes")
                        cInfo_DB.setOnline(false)
                        cInfo_DB.setExpire_date(-1)
                        cInfo_DB.setMacKey(true)
                        AppDatabase.getInstance(mContext).updateConnection(cInfo_DB)
                    } else {
                        AppDatabase.getInstance(mContext).updateConnection(connectionInfoModel)
                    }
                } else {
                    AppDatabase.getInstance(mContext).insertConnection(connectionInfoModel)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Posts the device id and key to the mackey endpoint and stores every playlist the server
     * lists for them. onResponse parses the reply and saves the playlists. onSuccess then opens
     * the main screen if anything was saved, and otherwise schedules another tick.
     */
    private fun fetchPlaylist() {
        val url = remoteConfigModel.getMackey()
        val requestCallback: HttpCallback = object : HttpCallback {
            override fun onSuccess() {
                // A null view means the fragment's screen is gone, so navigation and rescheduling
                // are skipped.
                if (this@LoginWithMacKeyFragment.view == null) return
                if (hasPlaylist) {
                    AnalyticsHelper.logClick("Login With MAC & KEY", requireActivity())
                    analytics?.setLoginMethod("MacKey")
                    openMainActivity()
                } else {
                    // Removing first keeps at most one tick queued.
                    handler.removeCallbacks(retryRunnable)
                    handler.postDelayed(retryRunnable, pollDelayMillis)
                }
            }

            override fun onError(error: String?, errorCode: Int) {
                // Recorded before the view check, so the state is saved even after the view is
                // gone.
                MyApplication.getInstance().prefManager.setPlaylistState(
                    true,
                    "LoginWithMacFragment:fetchPlayList"
                )
                if (this@LoginWithMacKeyFragment.view == null) return
                handler.removeCallbacks(retryRunnable)
                handler.postDelayed(retryRunnable, pollDelayMillis)
            }

            override fun onFailure() { hasPlaylist = false }

            override fun onStream(inputStream: InputStream?) {}

            // A success of "true" with a non-empty data array sets playlist-found true and state
            // false, then saves each entry that has a playlist object. An empty array, a missing
            // or non-array data field, a success other than "true", an empty body or a parse error
            // each set found false and state true. For example, {"success":"true","data":[]} ends
            // with found false.
            override fun onResponse(response: String?) {
                try {
                    if (!response.isNullOrEmpty()) {
                        val obj = JSONObject(response)
                        if (obj.has("success") && obj.getString("success").equals("true", ignoreCase = true)) {
                            // Found and state are set here before the length check, and the
                            // empty-array branch then overwrites them.
                            if (obj.has("data") && obj["data"] is JSONArray) {
                                MyApplication.getInstance().prefManager.setPlaylistFound(true)
                                MyApplication.getInstance().prefManager.setPlaylistState(
                                    false,
                                    "LoginWithMacFragment:parsejson 1"
                                )


                                val jsonData = obj.getJSONArray("data")
                                if (jsonData.length() > 0) {
                                    MyApplication.getInstance().prefManager.setPlaylistFound(true)
                                    MyApplication.getInstance().prefManager.setPlaylistState(
                                        false,
                                        "LoginWithMacFragment:parsejson 2"
                                    )

                                    // Entries without a playlist object are skipped. If any listed
                                    // field is absent, getString throws and the outer catch ends
                                    // the loop and sets found false, even when earlier entries
                                    // were already saved.
                                    for (i in 0 until jsonData.length()) {
                                        val `object` = jsonData.getJSONObject(i)
                                        val str_id = `object`.getString("id")
                                        val str_user_id = `object`.getString("user_id")
                                        val str_playlist_id = `object`.getString("playlist_id")
                                        val str_device_id = `object`.getString("device_id")
                                        val str_created_at = `object`.getString("created_at")
                                        val str_updated_at = `object`.getString("updated_at")
                                        val str_deleted_at = `object`.getString("deleted_at")
                                        if (`object`.has("playlist") && `object`["playlist"] is JSONObject) {
                                            val objPlaylist =
                                                `object`.getJSONObject("playlist")
                                            savePlaylist(objPlaylist)
                                        }
                                    }
                                } else {
                                    MyApplication.getInstance().prefManager.setPlaylistFound(false)
                                    MyApplication.getInstance().prefManager.setPlaylistState(
                                        true,
                                        "LoginWithMacFragment:parsejson 3 else "
                                    )

                                }
                            } else {
                                MyApplication.getInstance().prefManager.setPlaylistFound(false)
                                MyApplication.getInstance().prefManager.setPlaylistState(
                                    true,
                                    "LoginWithMacFragment:parsejson 4 else"
                                )

                            }
                        } else {
                            MyApplication.getInstance().prefManager.setPlaylistFound(false)
                            MyApplication.getInstance().prefManager.setPlaylistState(
                                true,
                                "LoginWithMacFragment:parsejson 5 else"
                            )

                        }
                    } else {
                        MyApplication.getInstance().prefManager.setPlaylistFound(false)
                        MyApplication.getInstance().prefManager.setPlaylistState(
                            true,
                            "LoginWithMacFragment:parsejson 6 else"
                        )

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    MyApplication.getInstance().prefManager.setPlaylistFound(false)
                    MyApplication.getInstance().prefManager.setPlaylistState(
                        true,
                        "LoginWithMacFragment:parsejson 7 catch"
                    )

                }
            }

            override fun getHeaders(): HashMap<String, String>? {
                return null
            }

            // The form body pairs the persisted device id with the displayed key.
            override fun getRequestBody(): RequestBody? {
                return MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("mac_id", deviceId)
                    .addFormDataPart("mac_key", loginCode)
                    .build()
            }
        }
        // Both requests in this fragment pass the same request code, HttpRequest.POST.
        HttpRequest(mContext, HttpRequest.POST, url, null, requestCallback).execute()
    }

    /**
     * Reached only after playlists were saved. It marks the add-playlist step pending, unlike
     * onAddPlaylistClick.
     */
    private fun openMainActivity() {
        MyApplication.getInstance().prefManager.isMacKeyLogin = true
        MyApplication.getInstance().prefManager.setAddPlaylistPending(true)
        val intent = Intent(mContext, MainActivity::class.java)
        mContext.startActivity(intent)
        mContext.finish()
    }

    /**
     * Works out the public address on a background task, then calls verifyDevice with the result.
     * Any failure leaves the loopback default.
     */
    private fun resolvePublicIp() {
        object : BackgroundTask<String?, String?>() {
            override fun doInBackground(vararg params: String?): String? {
                var userIp = "127.0.0.1"
                try {
                    val httpClient = HttpClient()
                    // The lookup runs only when check_ip is set, is not "#", starts with "http"
                    // and an ip stack key exists. Otherwise the default is returned.
                    if (remoteConfigModel.getCheck_ip() != "" && remoteConfigModel.getCheck_ip() != "#") {
                        val check_ip = remoteConfigModel.getCheck_ip()
                        if (check_ip.startsWith("http")) {
                            if (remoteConfigModel.getIp_stack_key().isNotEmpty()) {
                                // The check_ip reply must be JSON with an "ip" field.
                                var resp = httpClient.get(remoteConfigModel.getCheck_ip())
                                var jsonObject0 = JSONObject(resp)
                                if (jsonObject0.has("ip")) {
                                    userIp = jsonObject0.getString("ip")
                                }
                                // A second lookup sends that address with the key and takes its
                                // "ip" field if present, so the first result survives when the
                                // field is absent.
                                if (userIp != "") {
                                    resp = httpClient.get(
                                        "http://api.ipstack.com/" + userIp + "?access_key=" + remoteConfigModel.getIp_stack_key()
                                    )
                                    jsonObject0 = JSONObject(resp)
                                    if (jsonObject0.has("ip")) {
                                        userIp = jsonObject0.getString("ip")
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any network or JSON error keeps whatever value userIp held at that point.
                    Log.e("LoginWithMacFragment", "doInBackground: catch:" + e.message)
                }
                return userIp
            }

            override fun onPostExecute(result: String?) {
                super.onPostExecute(result)
                // verifyDevice reads macIp when it builds its request body, so the value must be
                // stored first.
                macIp = result
                verifyDevice()
            }
        }.execute()
    }

    /**
     * One poll tick: it counts the tick and retries verification while attempts stays below
     * maxAttempts. Starting from 0, ticks 1 to 29 call verifyDevice, and tick 30 re-enables the
     * submit button.
     */
    private fun onPollTick() {
        attempts++
        if (attempts < maxAttempts) {
            verifyDevice()
        } else {
            // Nothing is posted here, so polling stops until submit is tapped.
            btnLoginCodeSubmit.isEnabled = true
            btnLoginCodeSubmit.alpha = 1f
            btnLoginCodeSubmit.isFocusable = true
            btnLoginCodeSubmit.requestFocus()
        }
    }

    /**
     * Sends device details and the key to the verify endpoint. onResponse sets macKeyVerified, and
     * onSuccess then either moves on to fetchPlaylist or schedules a tick. onError always
     * schedules one. Each tick verifies again, even after an earlier verified reply, until
     * playlists are found.
     */
    private fun verifyDevice() {
        val url = remoteConfigModel.getVerifyDevice()
        val requestCallback: HttpCallback = object : HttpCallback {
            override fun onSuccess() {
                // The dialog exists only on one onViewCreated path, and ?. skips the dismiss when
                // it was never created.
                progressDialog?.dismiss()
                if (this@LoginWithMacKeyFragment.view == null) return

                if (macKeyVerified) {
                    fetchPlaylist()
                } else {
                    handler.removeCallbacks(retryRunnable)
                    handler.postDelayed(retryRunnable, pollDelayMillis)
                }
            }

            override fun onError(error: String?, errorCode: Int) {
                progressDialog?.dismiss()
                if (this@LoginWithMacKeyFragment.view == null) return
                handler.removeCallbacks(retryRunnable)
                handler.postDelayed(retryRunnable, pollDelayMillis)
            }

            override fun onFailure() {}

            override fun onStream(inputStream: InputStream?) {}

            override fun onResponse(response: String?) {
                // An empty body or a parse error counts as not verified.
                macKeyVerified = try {
                    if (!response.isNullOrEmpty()) {
                        val obj = JSONObject(response)
                        obj.has("success") && obj.getString("success").equals("true", ignoreCase = true)
                    } else false
                } catch (e: Exception) { e.printStackTrace(); false }
            }

            override fun getHeaders(): HashMap<String, String>? {
                return null
            }

            // deviceId is sent both as the MAC address and as MAC_ID. The IP falls back to
            // loopback when macIp is null.
            override fun getRequestBody(): RequestBody? {

                return MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(LoginWithActiveDeviceFragment.MAC_ADDRESS, deviceId)
                    .addFormDataPart(LoginWithActiveDeviceFragment.IP_ADDRESS, macIp ?: "127.0.0.1")
                    .addFormDataPart(
                        LoginWithActiveDeviceFragment.DEVICE_TYPE,
                        AnalyticsHelper.getDeviceType()
                    )
                    .addFormDataPart(
                        LoginWithActiveDeviceFragment.MAC_TYPE,
                        AnalyticsHelper.getDeviceName(mContext)
                    )
                    .addFormDataPart(LoginWithActiveDeviceFragment.PLATFORM, "Android")
                    .addFormDataPart(
                        LoginWithActiveDeviceFragment.APPNAME,
                        mContext.resources.getString(R.string.app_name)
                    )
                    .addFormDataPart(LoginWithActiveDeviceFragment.MAC_ID, deviceId)
                    .addFormDataPart(LoginWithActiveDeviceFragment.MAC_KEY, loginCode)
                    .build()
            }
        }
        HttpRequest(mContext, HttpRequest.POST, url, null, requestCallback).execute()
    }


    /**
     * Only inflates the layout; the views are looked up in onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_login_with_mac_key, container, false)
    }

    companion object {
        const val TAG = "LoginWithMacFragment"

        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Stores the two strings under ARG_PARAM1 and ARG_PARAM2, and onCreate reads them back.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            LoginWithMacKeyFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
