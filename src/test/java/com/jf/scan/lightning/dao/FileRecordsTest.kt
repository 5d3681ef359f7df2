/*
 * Drives the file-record table through JSSCameraViewModel and CameraRepositor. Two records are
 * inserted, listed, queried by id and by type, then one is renamed and the other deleted. Each
 * view-model call reports through LiveData, and await runs the main looper until a value appears.
 * status echoes the tag passed to each call.
 */
package com.jf.scan.lightning.dao

import com.jf.scan.lightning.AppTestRunner
import com.jf.scan.lightning.await
import com.jf.scan.lightning.repository.CameraRepositor
import com.jf.scan.lightning.vm.JSSCameraViewModel
import com.jf.scan.lightning.vm.queryFile
import com.jf.scan.lightning.vm.queryFileList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

@RunWith(AppTestRunner::class)
class FileRecordsTest {

    private fun record(title: String, type: Int, time: Long) = FileDaoBean().apply {
        this.title = title
        this.type = type
        creatTime = time
        images = "[\"/sdcard/a.jpg\"]"
    }

    @Test
    fun recordsAreInsertedListedQueriedUpdatedAndDeletedThroughTheViewModel() {
        val vm = GlobalContext.get().get<JSSCameraViewModel>()
        vm.insertFile(record("合同", 1, 1000), "save_insert")
        assertEquals("save_insert", vm.status.await())
        val firstId = vm.id.await()!!.toInt()
        vm.insertFile(record("身份证", 2, 2000), "save_insert")
        vm.status.await()

        vm.queryFileList()
        val list = vm.fileList.await()
        // The expected order puts 身份证, created at 2000, ahead of 合同, created at 1000.
        assertEquals(listOf("身份证", "合同"), list.map { it.title })

        vm.queryFile(firstId)
        val bean = vm.fileBean.await()!!
        assertEquals("合同", bean.title)
        assertEquals("[\"/sdcard/a.jpg\"]", bean.images)

        val byType = runBlocking { GlobalContext.get().get<CameraRepositor>().queryFileByType("2") }
        assertEquals(listOf("身份证"), byType.map { it.title })

        bean.title = "合同2"
        vm.updateFile(bean, "rename")
        assertEquals("rename", vm.status.await())
        vm.deleteFile(list.first { it.title == "身份证" }, "delete")
        assertEquals("delete", vm.status.await())

        // await returns as soon as the value is non-null, so the old list is cleared first;
        // otherwise the stale list would satisfy the check.
        vm.fileList.value = null
        vm.queryFileList()
        assertEquals(listOf("合同2"), vm.fileList.await().map { it.title })
        vm.queryFile(9999)
        runBlocking { assertNull(GlobalContext.get().get<CameraRepositor>().queryFile(9999)) }
        // After queryFile(9999), the list still holds only the renamed record with the first id.
        assertTrue(vm.fileList.value!!.single().id == firstId)
    }
}
