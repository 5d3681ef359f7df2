/*
 * Keeps the JSSRemoteDataSource given at construction and declares no other members.
 */
package com.jf.scan.lightning.repository

import com.jf.scan.lightning.repository.datasource.JSSRemoteDataSource

class JSSInstallAppRepository(private val remoteDataSource: JSSRemoteDataSource) {


}
