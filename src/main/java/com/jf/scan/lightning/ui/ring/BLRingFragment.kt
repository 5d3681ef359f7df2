/*
 * Runs a ringtone browsing screen: category headers, a main ringtone list, and a search mode with
 * saved history, all previewed through one MediaPlayer. Loads start from initData or from the two
 * pull-to-refresh layouts. Each load records its page index (from or searchFrom) and a status
 * string, then launches a coroutine loader. status tells the retry button which load to rerun, and
 * type tells onCompletion which list's playing flag to clear. Setting a ringtone runs in a fixed
 * order: storage permission, download, write-settings permission, then BLRingSetUtil applies
 * mAudioBean.
 */
package com.jf.scan.lightning.ui.ring

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jf.scan.lightning.R
import com.jf.scan.lightning.api.JSSRetrofitClient
import com.jf.scan.lightning.api.VIDEO_URL
import com.jf.scan.lightning.download.DownloadHelper
import com.jf.scan.lightning.ext.click
import com.jf.scan.lightning.ui.base.BaseJSSFragment
import com.jf.scan.lightning.util.JSSLogUtils
import com.jf.scan.lightning.util.JSSMmkvUtil
import com.jf.scan.lightning.util.isInternetAvailable
import com.jf.scan.lightning.util.JSSObjectUtils
import com.jf.scan.lightning.util.JSSRxUtils
import com.jf.scan.lightning.util.JSSStatusBarUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent
import io.reactivex.functions.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.UUID
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLHandshakeException

/**
 * Implements OnCompletionListener so a finished preview clears its row's isPlaying flag; onPause
 * and onHiddenChanged also call the handler directly after pausing, so the row resets the same
 * way.
 */
class BLRingFragment : BaseJSSFragment(), MediaPlayer.OnCompletionListener {

    override fun setLayoutResId(): Int {


        return R.layout.fragment_ring
    }

    /*频道ID*/
    internal var subId: String? = null
    /**
     * Page index of the main list: onRefresh sets it to 0 and each load-more adds 1.
     */
    internal var from = 0
    /**
     * Page index of the search list, sent as the px parameter. A search refresh sets it to 0, and
     * so does the field becoming empty; each search load-more adds 1.
     */
    private var searchFrom = 0

    internal var mSubPosition = 0

    /**
     * These three ids are passed as the subid extra when the matching header is tapped.
     */
    internal var subNewId: String? = null
    internal var subHotId: String? = null
    internal var subCoolId: String? = null

    /**
     * The one player reused for every preview; initView creates it and onDestroyView releases it
     * and sets it to null.
     */
    private var mMideaPlayer: MediaPlayer? = null
    /**
     * Picks what the retry button reruns: "ring" reruns the main load, and "search", "flow",
     * "history" and "editText" all rerun the search load.
     */
    internal var status = "ring"

    /**
     * Query sent as the w parameter; loadSearchList reads it with !!, so it must be set before any
     * search load. Clearing the field sets it to "", not null.
     */
    internal var searchContent: String? = null

    /**
     * The ringtone whose audiourl, title and singer are used to download it, set it and store its
     * saved path.
     */
    internal var mAudioBean: BLColumnListBean.Data? = null

    /**
     * Rows of the main list; onCompletion clears isPlaying at mPosition in this list when type is
     * 0.
     */
    internal var columnList: MutableList<BLColumnListBean.Data> = ArrayList()
    internal var cloumnSub: MutableList<BLColumnSutBean.Data.Col>? = null

    /**
     * Index into columnList read by onCompletion; it must point at a real row whenever type is 0
     * and playback ends.
     */
    internal var mPosition = -1

    /**
     * Lets onActivityResult tell the return from the write-settings screen apart from other
     * results.
     */
    private val REQUEST_CODE_GENERAL_SET_RING = 105

    @SuppressLint("CheckResult")
    fun checkAndRequestPermission() {
        // requestEachCombined emits a single Permission for both storage permissions; granted is
        // true only if both were granted. Only then does the download start; otherwise a warning
        // dialog is shown.
        RxPermissions(this)
            .requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe(object : Consumer<Permission> {
                override fun accept(permission: Permission) {
                    if (permission.granted) { //权限已授予
                        downloadVideo()
                    } else {
                        BLPermissionWarningDialogBL(activity!!).show()
                    }
                }
            })
    }

    private fun downloadVideo() {
        // Passes the audiourl as it is, null included, and hands this fragment to
        // RingDownloadListener.
        DownloadHelper.downloadAudioUrl(mAudioBean?.audiourl, RingDownloadListener(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is ignored and the permission is checked again with canWrite. Only
        // toRequestRing starts this request, and it does so under the API 23 check, so canWrite is
        // available here.
        if (requestCode == REQUEST_CODE_GENERAL_SET_RING) {
            if (Settings.System.canWrite(activity!!)) {
                toSetRing()
            } else {
                toShowPermissionFail()
            }
        }

    }

    /**
     * Download callback in which only success continues, going on to the write-settings step; a
     * failure is only logged, and start and progress do nothing.
     */
    inner class downloadVideoCallback() : DownloadCallback {
        override fun onStarted() {
        }

        override fun onProgress(progress: Int, byteCount: Long, totalBytes: Long) {

        }

        override fun onSuccess(videoPath: String?) {
            Log.e("ASdljkadsads", "downloadVideo--->$videoPath")
            toRequestRing()
        }

        override fun onFailure(error: String?) {
            Log.e("ASdljkadsads", "error--->$error")
        }

    }

    override fun initData() {
        // The first load passes no retry flag, so being offline shows the no-network view without
        // a toast.
        toGetData()
    }

    override fun initView() {
        //播放器
        mMideaPlayer = MediaPlayer()

        //分类栏目RecyclerView
        requireView().findViewById<RecyclerView>(R.id.rcv_sub_ring).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // Horizontal strip of category tabs; the vertical lists below hold ringtones and search
        // results.
        columnMPSubAdapter = BLColumnSubAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcv_sub_ring).adapter = columnMPSubAdapter


        //资源RecyclerView
        requireView().findViewById<RecyclerView>(R.id.rcv_video_ring).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        columnMPListAdapter = BLColumnListAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcv_video_ring).adapter = columnMPListAdapter


        //搜索RecyclerView
        requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        searchMPAdapter = BLSearchAdapter()
        requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).adapter = searchMPAdapter

        //item 点击每日铃声
        JSSRxUtils.doubleClick(requireView().findViewById(R.id.tv_new_ring), object : JSSRxUtils.OnEvent {
            override fun onEventClick() {
                // The category screen gets the section id as subid and the header's display title
                // as name; the other two headers differ only in these two extras.
                val intent = Intent(requireContext(), BLClassifyRingActivity::class.java)
                intent.putExtra("subid", subNewId)
                intent.putExtra("name", "每日铃声")
                startActivity(intent)
            }
        })

        //item 点击铃声榜
        JSSRxUtils.doubleClick(requireView().findViewById(R.id.tv_hot_ring), object : JSSRxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), BLClassifyRingActivity::class.java)
                intent.putExtra("subid", subHotId)
                intent.putExtra("name", "铃声榜")
                startActivity(intent)
            }
        })
        //item 点击闹铃榜
        JSSRxUtils.doubleClick(requireView().findViewById(R.id.tv_cool_ring), object : JSSRxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), BLClassifyRingActivity::class.java)
                intent.putExtra("subid", subCoolId)
                intent.putExtra("name", "闹铃榜")
                startActivity(intent)
            }
        })
        //重试
        JSSRxUtils.doubleClick(requireView().findViewById(R.id.tv_try_again), object : JSSRxUtils.OnEvent {
            override fun onEventClick() {
                // isRetry is true on every branch, so a failed retry while offline also shows a
                // toast. A status value not listed here makes the button do nothing.
                when (status) {
                    "ring" -> {
                        toGetData(true)
                    }
                    "search" -> {
                        toRefreshSearchData(true)
                    }
                    "flow" -> {
                        toRefreshSearchData(true)
                    }
                    "history" -> {
                        toRefreshSearchData(true)
                    }
                    "editText" -> {
                        toRefreshSearchData(true)
                    }
                }
            }
        })
        //下拉刷新/上拉加载
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // With no subId the full section load runs through toGetData; otherwise only the
                // list for that subId is loaded.
                from += 1
                status = "ring"
                if (JSSObjectUtils.isEmpty(subId)) {
                    toGetData()
                } else {
                    toRefreshGetData()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The preview is paused before reloading because the rows it belongs to are about
                // to be replaced.
                from = 0
                status = "ring"
                if (isPlaying()) {
                    pause()
                }
                if (JSSObjectUtils.isEmpty(subId)) {
                    toGetData()
                } else {
                    toRefreshGetData()
                }
            }
        })
        //搜索列表下拉刷新/上拉加载
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Any searchFrom above 0 makes loadSearchList append the page instead of replacing
                // the list.
                searchFrom += 1
                status = "search"
                toRefreshSearchData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Setting searchFrom to 0 makes loadSearchList replace the whole result list, or
                // show the not-found text.
                searchFrom = 0
                status = "search"
                if (isPlaying()) {
                    pause()
                }
                toRefreshSearchData()
            }
        })

        //切换到搜索页面
        JSSRxUtils.doubleClick(requireView().findViewById(R.id.rr_ring), object : JSSRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(activity,"ss")
                // Hides the main content (yc1) and shows the search container (yc2) with the
                // history panel (yc3). The result list stays hidden until toRefreshSearchData
                // shows it and hides the history.
                requireView().findViewById<LinearLayout>(R.id.yc1).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.VISIBLE
                requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.VISIBLE
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            }
        })


        //取消搜索
        JSSRxUtils.doubleClick(requireView().findViewById(R.id.tv_cancel), object : JSSRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(activity,"qx")
                // Resetting status makes a later retry rerun the main load instead of the search.
                status = "ring"
                toCancelSearch()
            }
        })
        // Pads both top bars for the status bar.
        JSSStatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.rl_ring))
        JSSStatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.rl_ring_t))

//        搜索历史
        searchHiUtils = BLSearchHiUtils()
        searchMPHistoryAdapter = BLSearchHistoryAdapter()
        // deleteHistoryList returns the entries that remain; they are reversed to match the
        // newest-first display. When none remain, only the panel is hidden and the adapter is left
        // unchanged.
        searchMPHistoryAdapter?.setDeleteListener(object : BLSearchHistoryAdapter.Linstener {
            override fun onClick(name: String) {
                JSSLogUtils.e("delete name $name")
                val deleteHistoryList = searchHiUtils!!.deleteHistoryList(name)
                if (deleteHistoryList.size <= 0) {
                    requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
                    Collections.reverse(deleteHistoryList)
                    searchMPHistoryAdapter?.setNewInstance(deleteHistoryList as MutableList<String>)
                    searchMPHistoryAdapter?.notifyDataSetChanged()
                }
            }
        })
        // An exception anywhere in this block is caught and ignored, so the screen still opens,
        // with the history list possibly unfilled.
        try {
            requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            val historyList = searchHiUtils!!.getHistoryList()
            if (historyList.size <= 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
            }


            requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).adapter = searchMPHistoryAdapter
            Collections.reverse(historyList)
            searchMPHistoryAdapter?.setNewInstance(historyList)
            // History is read again at tap time instead of using the list captured above, and the
            // chosen entry goes through ssls, the same path as a typed search.
            searchMPHistoryAdapter?.setOnItemClickListener { adapter, view, position ->
                val historyList = searchHiUtils!!.getHistoryList()
                // The stored history is reversed to match the display order (newest first), so
                // the tapped position maps to the same entry the user sees.
                Collections.reverse(historyList)
                val content = historyList[position]
                ssls(content)

            }
        } catch (e: Exception) {

        }


        // Clears the stored history and reads it back; an empty result hides the history panel.
        requireView().findViewById<LinearLayout>(R.id.ll_ring_qkls).click {
            searchHiUtils!!.clearHistory()
            val historyList = searchHiUtils!!.getHistoryList()
            if (historyList.size <= 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
                searchMPHistoryAdapter?.setNewInstance(historyList)
                searchMPHistoryAdapter?.notifyDataSetChanged()

            }
        }


        requireView().findViewById<EditText>(R.id.ring_r).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // Clearing the field resets the page and the query, so the next search starts
                // again from page 0. setText("") in toCancelSearch triggers this too.
                if (requireView().findViewById<EditText>(R.id.ring_r).text.isEmpty()) {
                    searchFrom = 0
                    searchContent = ""
                }
            }

            override fun afterTextChanged(editable: Editable) {


            }
        })

        //键盘回车搜索
        requireView().findViewById<EditText>(R.id.ring_r)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // An empty field shows a toast and returns false. Otherwise the action is
                    // consumed. Example: "  bell " is trimmed to "bell", saved to history and
                    // searched. Input of only spaces passes the length check but trims to "", so
                    // nothing is searched, yet true is still returned.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (requireView().findViewById<EditText>(R.id.ring_r).text.length <= 0) {
                            Toast.makeText(activity!!, "搜索内容不能为空！",Toast.LENGTH_SHORT)
                                .show()
                            return false
                        } else {
                            toHideSoft()
                            searchContent = requireView().findViewById<EditText>(R.id.ring_r).text.toString().trim()
                            // Moves the cursor to the end of the text.
                            requireView().findViewById<EditText>(R.id.ring_r).setSelection(requireView().findViewById<EditText>(R.id.ring_r).text.length)
                            if (!TextUtils.isEmpty(searchContent)) {
                                searchHiUtils!!.insertHistory(searchContent!!)
                                val historyList = searchHiUtils!!.getHistoryList()
                                if (historyList.size <= 0) {   //没有搜索历史
                                    requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
                                } else {
                                    requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
                                    Collections.reverse(historyList)
                                    searchMPHistoryAdapter?.setNewInstance(historyList)
                                    searchMPHistoryAdapter?.notifyDataSetChanged()
                                    requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).adapter =
                                        searchMPHistoryAdapter

                                }
                                // The search runs with the current searchFrom, which this path
                                // does not change.
                                status = "editText"
                                if (isPlaying()) {
                                    pause()
                                }
                                toRefreshSearchData()
                            }
                            return true
                        }
                    }
                    return false
                }
            })


    }

    /**
     * True from prepareAsync until the prepared listener runs; pause does nothing during that
     * window.
     */
    private var isPreparing = false
    /**
     * Returns false when the player is null, for example after onDestroyView.
     */
    fun isPlaying() = mMideaPlayer?.isPlaying == true
    private fun isPreparing() = if (null == mMideaPlayer) false else isPreparing

    fun play(url: String?) {

        try {
            // reset returns the player to the idle state so setDataSource accepts a new url even
            // while another preview is playing. Playback starts later, in mPreparedListener.
            mMideaPlayer?.reset()
            mMideaPlayer?.setDataSource(url)
            mMideaPlayer?.prepareAsync() //prepare之后自动播放

            isPreparing = true
            mMideaPlayer?.setOnPreparedListener(mPreparedListener)
            mMideaPlayer?.setOnCompletionListener(this)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun pause() {
        // Both checks keep pause() away from a player that is still preparing or already stopped.
        if (isPreparing()) {
            return
        }
        if (!isPlaying()) {
            return
        }
        mMideaPlayer?.pause()
    }

    private val mPreparedListener = MediaPlayer.OnPreparedListener {
        // The flag is cleared first so pause works once playback has started.
        isPreparing = false
        mMideaPlayer?.start()
    }
    /**
     * Index into searchList read by onCompletion; it must point at a real row whenever type is 1
     * and playback ends.
     */
    internal var mSearchPosition = -1
    internal var columnMPSubAdapter: BLColumnSubAdapter? = null
    internal var columnMPListAdapter: BLColumnListAdapter? = null
    internal var searchMPAdapter: BLSearchAdapter? = null
    internal var searchMPHistoryAdapter: BLSearchHistoryAdapter? = null
    internal var searchList: MutableList<BLColumnListBean.Data> = ArrayList()
    internal var searchHiUtils: BLSearchHiUtils? = null
    /**
     * Which list the current preview belongs to: 0 for the main list, 1 for search results. Other
     * values make onCompletion and toCancelSearch skip the list update.
     */
    internal var type = 0

    private var dataJob: Job? = null
    private var dataListJob: Job? = null
    private var searchJob: Job? = null
    private var hotSearchJob: Job? = null

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        JSSLogUtils.e("ringFragment onHiddenChanged $hidden")
        // When hidden, the preview stops and onCompletion clears its row flag; then search mode is
        // left. Because playback is already paused, the type 1 branch in toCancelSearch finds
        // nothing playing.
        if (hidden) {
            if (isPlaying()) {
                pause()
                onCompletion(mMideaPlayer)
            }
            toCancelSearch()
        }
    }

    private fun toCancelSearch() {
        // Offline, only the no-network view is shown instead of the main content; either way the
        // search views are hidden.
        if (isInternetAvailable()) {
            requireView().findViewById<LinearLayout>(R.id.yc1).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility =
                View.VISIBLE
        }

        // Setting "" fires the TextWatcher, which resets searchFrom and searchContent.
        requireView().findViewById<EditText>(R.id.ring_r).setText("")
        toHideSoft()

        when (type) {
            // Only a preview that is still playing from search results clears every search row's
            // flag; nothing changes when nothing is playing.
            1 -> {
                if (isPlaying()) {
                    pause()
                    for (index in 0 until searchList.size) {
                        searchList[index].isPlaying = false
                    }
                    searchMPAdapter?.notifyDataSetChanged()
                }
            }
            else -> {

            }
        }
    }


    /**
     * Each loader runs on a new Main-dispatcher scope tied to no lifecycle; the Job is kept in
     * dataJob, hotSearchJob, dataListJob or searchJob but nothing cancels it.
     */
    private fun getData() {
        dataJob = CoroutineScope(Dispatchers.Main).launch {
            loadRingData()
        }
    }

    private fun getRmssList() {
        hotSearchJob = CoroutineScope(Dispatchers.Main).launch {
            loadRmssList()
        }
    }

    fun getDataList() {
        dataListJob = CoroutineScope(Dispatchers.Main).launch {
            loadDataList()
        }
    }

    private fun getSearchList() {
        searchJob = CoroutineScope(Dispatchers.Main).launch {
            loadSearchList()
        }
    }

    /**
     * One page of search results: page 0 replaces the list (or shows the "not found" text when
     * nothing matches), later pages append; a page shorter than 20 ends load-more.
     */
    private suspend fun loadSearchList() {
        // Looked up before the try so the catch block can also finish the refresh or load-more
        // indicator.
        val refreshLayout2 = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)
        try {
            val params = HashMap<String, Any>()
            params["a"] = "YOUR_APP_ID"
            params["w"] = searchContent!!
            // px is the page index and ps the page size of 20.
            params["px"] = searchFrom
            params["ps"] = 20
            // A random UUID with its 4 hyphens removed leaves a new 32-character hex string for
            // each request.
            params["tc"] = UUID.randomUUID().toString().replace("-", "")
            val response = JSSRetrofitClient(VIDEO_URL).service.getSearchLbList(params)
            // Finishes whichever indicator started this request: refresh for page 0, load-more for
            // later pages.
            if (searchFrom == 0) refreshLayout2.finishRefresh() else refreshLayout2.finishLoadMore()
            if (searchFrom == 0 && response.data.isNullOrEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.wss).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.wss).text = "未搜索到" + searchContent + "铃声"
                return
            }
            val page = response.data!!
            // Example with 45 matches: pages 0 and 1 return 20 each and load-more stays on; page 2
            // returns 5, and 5 < 20 turns it off. An empty later page also turns it off and adds
            // nothing.
            refreshLayout2.setEnableLoadMore(page.size >= 20)
            if (searchFrom == 0) {
                searchList = page.toMutableList()
                searchMPAdapter?.setNewInstance(searchList)
            } else {
                searchList.addAll(page)
                searchMPAdapter?.setList(searchList)
            }
            // Listeners are set again after every page, each built with this fragment.
            searchMPAdapter?.setOnItemClickListener(SearchItemClick(this))
            searchMPAdapter?.setSetListener(SearchAdapterListener(this))
        } catch (e: Exception) {
            if (searchFrom == 0) refreshLayout2.finishRefresh() else refreshLayout2.finishLoadMore()
            toException(e)
        }
    }

    fun toException(e: Exception) {
        // Only timeouts and SSL handshake failures switch to the no-network view. Any other
        // exception is left with the views as they were, apart from the indicator the caller
        // already finished.
        when (e) {
            is TimeoutException -> {
                //超时异常
                requireView().findViewById<LinearLayout>(R.id.yc1).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
                requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE

            }
            is SSLHandshakeException -> {
                //SSL握手异常
                requireView().findViewById<LinearLayout>(R.id.yc1).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
                requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            }
        }


    }

    /**
     * isRetry is true only for a user retry; in that case going offline also shows a toast, while
     * automatic loads fail silently and only show the no-network view.
     */
    private fun toGetData(isRetry: Boolean? = false) {
        // Online, the main content is shown and both loaders start at once, each in its own
        // coroutine.
        if (isInternetAvailable()) {
            requireView().findViewById<LinearLayout>(R.id.yc1).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            getData()
            getRmssList()
        } else {
            requireView().findViewById<LinearLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            // isRetry is only ever passed as a literal or left at its default false, so !! cannot
            // throw here.
            if (isRetry!!) {
                Toast.makeText(activity, "请检查网络是否连接!",Toast.LENGTH_SHORT).show()
            }
        }
    }

    internal fun toRefreshGetData(isRetry: Boolean? = false) {
        // Same view switching as toGetData, but only the list loader runs; load-more and refresh
        // use this when subId is set.
        if (isInternetAvailable()) {
            requireView().findViewById<LinearLayout>(R.id.yc1).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            getDataList()
        } else {
            requireView().findViewById<LinearLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            if (isRetry!!) {
                Toast.makeText(activity, "请检查网络是否连接!",Toast.LENGTH_SHORT).show()
            }
        }
    }


    internal fun toRefreshSearchData(isRetry: Boolean? = false) {
        // Online, the result list is shown and the not-found text and history panel are hidden
        // before the search loads, so an old empty-result message does not remain.
        if (isInternetAvailable()) {
            requireView().findViewById<LinearLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.VISIBLE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.wss).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            getSearchList()
        } else {
            requireView().findViewById<LinearLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            if (isRetry!!) {
                Toast.makeText(activity, "请检查网络是否连接!",Toast.LENGTH_SHORT).show()
            }
        }

    }


    override fun onCompletion(mp: MediaPlayer?) {
        JSSLogUtils.e("MediaPlayer onCompletion")
        // Clears the playing flag of the row that finished and redraws that list; the index used
        // depends on type.
        when (type) {
            0 -> {
                columnList[mPosition].isPlaying = false
                columnMPListAdapter?.notifyDataSetChanged()
            }
            1 -> {
                searchList[mSearchPosition].isPlaying = false
                searchMPAdapter?.notifyDataSetChanged()
            }
            else -> {

            }
        }
    }

    private fun ssls(content: String) {
        // Filling the field fires the TextWatcher, but the text is not empty, so the page and
        // query are not reset there.
        requireView().findViewById<EditText>(R.id.ring_r).text =
            Editable.Factory.getInstance().newEditable(content)
        searchContent = content
        // The tapped entry is saved again and the history reloaded newest-first before the search
        // runs with status "history".
        searchHiUtils!!.insertHistory(content)
        val historyList = searchHiUtils!!.getHistoryList()
        Collections.reverse(historyList)
        searchMPHistoryAdapter?.setNewInstance(historyList)
        searchMPHistoryAdapter?.notifyDataSetChanged()
        status = "history"
        if (isPlaying()) {
            pause()
        }
        toRefreshSearchData()
    }

    // 隐藏键盘
    fun toHideSoft() {
        // Hides the keyboard using the window token of the activity's decor view.
        val view: View = activity!!.window.peekDecorView()
        val inputmanger = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputmanger.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun toRequestRing() {
        // On API 23 and later, setting the ring needs write-settings permission: with it the ring
        // is set at once, without it the system page for this package opens and onActivityResult
        // continues. Below API 23 nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(activity!!)) {
                toSetRing()
            } else {
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                intent.data = Uri.parse("package:" + activity!!.packageName)
                startActivityForResult(intent, REQUEST_CODE_GENERAL_SET_RING)
            }
        }
    }

    fun toRing() {
        // Public way into the write-settings check and ring setting, for callers outside this
        // class.
        toRequestRing()
    }

    private fun toSetRing() {
        // Only success has a callback, which shows the confirmation dialog; nothing here reacts
        // when setting fails.
        BLRingSetUtil.setDefaultRing(
            activity,
            mAudioBean?.audiourl,
            mAudioBean?.title,
            mAudioBean?.singer,
            object : BLRingSetUtil.Listener {
                override fun onSuccess() {
                    toSetSuccessDialog()

                }
            })

    }

    private fun toSetSuccessDialog() {
        val dialog = BLSetTingShowDialog(activity!!)
        dialog.setSureListener(object : BLSetTingShowDialog.Linstener {
            override fun onClick() {
                // Confirming saves the downloaded file's path, taken from
                // DownloadHelper.getRingSavePath for the same audiourl, under the key
                // "CallShowRing".
                JSSMmkvUtil.set("CallShowRing",DownloadHelper.getRingSavePath(mAudioBean?.audiourl))
            }

        })
        dialog.show()
    }

    private fun toShowPermissionFail() {
        // Variant 1 of the dialog is shown when write-settings permission was refused; its confirm
        // button does nothing.
        val dialog = BLSetTingShowDialog(activity!!, 1)
        dialog.setSureListener(object : BLSetTingShowDialog.Linstener {
            override fun onClick() {
            }
        })
        dialog.show()
    }

    override fun onDestroyView() {
        // The player is paused when it was playing, then released: initView makes a new one for
        // the next view.
        if (isPlaying()) {
            pause()
        }
        mMideaPlayer?.release()
        // Setting the field to null makes isPlaying() and isPreparing() return false until
        // initView creates a new player.
        mMideaPlayer = null
        super.onDestroyView()

    }

    override fun onPause() {
        super.onPause()
        JSSLogUtils.e("ringFragment onPause")
        // Same as hiding: the preview stops and its row flag is cleared, but search mode is kept.
        if (isPlaying()) {
            pause()
            onCompletion(mMideaPlayer)
        }
    }


}
