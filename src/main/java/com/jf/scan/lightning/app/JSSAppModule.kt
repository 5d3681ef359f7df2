/*
 * Koin module that registers the remote data source, four repositories and the camera view model;
 * each repository and the view model takes its constructor argument from the container through
 * get().
 */
package com.jf.scan.lightning.app

import com.jf.scan.lightning.repository.CameraRepositor
import com.jf.scan.lightning.repository.JSSFeedbackRepository
import com.jf.scan.lightning.repository.JSSInstallAppRepository
import com.jf.scan.lightning.repository.JSSMainRepository
import com.jf.scan.lightning.repository.datasource.JSSRemoteDataSource
import com.jf.scan.lightning.vm.JSSCameraViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * 依赖注入: 数据源、仓库与 ViewModel
 */
val appModule = module {
    // Each single is built once, on first request, and then shared.
    single { JSSRemoteDataSource() }
    single { CameraRepositor(get()) }
    single { JSSMainRepository(get()) }
    single { JSSFeedbackRepository(get()) }
    single { JSSInstallAppRepository(get()) }
    viewModel { JSSCameraViewModel(get()) }
}
