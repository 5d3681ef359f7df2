package com.jf.scan.lightning.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.model.recognition.CarIdentyResponse
import app.model.recognition.SealIdentyResponse
import com.jf.scan.lightning.bean.BusinessLicenseResponse
import com.jf.scan.lightning.bean.CarQualityResponse
import com.jf.scan.lightning.bean.JSSFastStretchRestoreResponse
import com.jf.scan.lightning.bean.RedWineResponse
import com.jf.scan.lightning.bean.base.JSSResultData
import com.jf.scan.lightning.dao.FileDaoBean
import com.jf.scan.lightning.repository.CameraRepositor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.util.HashMap

/**
 * Each request launches in viewModelScope, so it is cancelled when the ViewModel is cleared.
 */
class JSSCameraViewModel(val cameraRepository: CameraRepositor) : ViewModel() {
    /**
     * Replaced by each insertFile, updateFile and deleteFile call before it starts, so observers
     * must subscribe after calling; reading it before the first call throws.
     */
    lateinit var status: MutableLiveData<String>

    //新增文件的行 id
    val id = MutableLiveData<Long?>()
    lateinit var fileBean: MutableLiveData<FileDaoBean?>
    val fileList = MutableLiveData<MutableList<FileDaoBean>>()

    var carIdentyData = MutableLiveData<CarIdentyResponse>()
    var carQualityData = MutableLiveData<CarQualityResponse>()
    var businessLicenseData = MutableLiveData<BusinessLicenseResponse>()
    var redWineData = MutableLiveData<RedWineResponse>()
    var sealIdentyData = MutableLiveData<SealIdentyResponse>()
    var gXStretchRestoreData = MutableLiveData<JSSFastStretchRestoreResponse>()

    //上一次识别请求的 token 与图片; 识别结果弹窗里的无参调用用它们再识别一次
    var lastToken = ""
    var lastBody = HashMap<String, String>()

    fun carIdenty() = carIdenty(lastToken, lastBody)

    fun businessLicense() = viewModelScope.launch { businessLicense(lastToken, lastBody) }

    fun sealIden() = sealIdenty(lastToken, lastBody)

    fun insertFile(photoDaoBean: FileDaoBean, keyEvent: String) {
        status = MutableLiveData()
        viewModelScope.launch {
            id.value = cameraRepository.insertFile(photoDaoBean)
            status.value = keyEvent
        }
    }

    fun deleteFile(photoDaoBean: FileDaoBean, keyEvent:String){
        // Each call swaps in a new LiveData before it returns, so observers attached right after
        // the call see this key event once the deletion is done.
        status = MutableLiveData()
        viewModelScope.launch {
            cameraRepository.deleteFile(photoDaoBean)
            status.value = keyEvent
        }
    }

    fun updateFile(photoDaoBean: FileDaoBean, keyEvent: String) {
        // A fresh LiveData on every call, so observers must subscribe after calling.
        status = MutableLiveData()
        // viewModelScope runs on the main thread, which setting value requires.
        viewModelScope.launch {
            cameraRepository.updateFile(photoDaoBean)
            // Report which key event triggered the update once it has been stored
            status.value = keyEvent
        }
    }

    //新建顶层文件夹: 入库后回填 bean 的行 id
    fun insertData(fileDaoBean: FileDaoBean) {
        status = MutableLiveData()
        viewModelScope.launch {
            fileDaoBean.id = cameraRepository.insertFile(fileDaoBean).toInt()
            status.value = "complate_insert_flod"
        }
    }

    /**
     * 把 child 加进顶层文件夹 parent 的 fileDaoBeans JSON 并保存 parent (child 为其下一层);
     * level 是新建时所在的层 (子项的层由 parent 定)
     */
    fun updateData(parent: FileDaoBean, child: FileDaoBean, level: Int) {
        child.level = parent.level + 1
        val type = object : TypeToken<MutableList<FileDaoBean>>() {}.type
        val children: MutableList<FileDaoBean> =
            if (parent.fileDaoBeans.isNullOrEmpty()) mutableListOf() else Gson().fromJson(parent.fileDaoBeans, type)
        children.add(child)
        parent.fileDaoBeans = Gson().toJson(children)
        updateFile(parent, "complate_update_fold")
    }

    /**
     * Must be called from a coroutine; the repository result is returned unchanged.
     */
    suspend fun getTranslation(accessToken: String, params: HashMap<String, RequestBody>, image: MultipartBody.Part):Any =
        cameraRepository.getTranslation(accessToken, params, image)

    fun sealIdenty(accessToken:String, body: HashMap<String, String>){
        lastToken = accessToken; lastBody = body
        viewModelScope.launch {
            // The repository call runs on the IO dispatcher, and the LiveData value is set back on
            // the main thread where viewModelScope resumes.
            var result = withContext(Dispatchers.IO){
                cameraRepository.sealIdenty(accessToken,body)
            }
            // A failure sets null, so observers still hear of it and close their progress dialog.
            if (result is JSSResultData.Success) {
                sealIdentyData.value = result.data
            } else {
                sealIdentyData.value = null
            }
        }
    }

    fun stretchRestore(accessToken:String, body: HashMap<String,String>){
        viewModelScope.launch {
            var result = withContext(Dispatchers.IO){
                cameraRepository.stretchRestore(accessToken,body)
            }
            if (result is JSSResultData.Success) {
                gXStretchRestoreData.value = result.data
            } else {
                gXStretchRestoreData.value = null
            }
        }
    }
}

fun JSSCameraViewModel.carIdenty(accessToken: String, body: HashMap<String, String>) {
    lastToken = accessToken; lastBody = body
    viewModelScope.launch {
        // The request runs on the IO dispatcher, and the result is assigned after withContext
        // returns on viewModelScope's main dispatcher, where setting .value is allowed.
        val data = withContext(Dispatchers.IO) {
            carIdentyResult(cameraRepository, accessToken, body)
        }
        // A failure sets null, so observers still hear of it and close their progress dialog.
        when (data) {
            is JSSResultData.Success -> {
                carIdentyData.value = data.data
            }
            else -> carIdentyData.value = null
        }
    }
}

fun JSSCameraViewModel.carQuality(accessToken: String, body: HashMap<String, String>) {
    lastToken = accessToken; lastBody = body
    viewModelScope.launch {
        val data = withContext(Dispatchers.IO) {
            cameraRepository.carQuality(accessToken, body)
        }
        when (data) {
            is JSSResultData.Success -> {
                carQualityData.value = data.data
            }
            else -> carQualityData.value = null
        }
    }
}
