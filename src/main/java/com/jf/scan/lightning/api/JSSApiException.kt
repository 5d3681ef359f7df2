package com.jf.scan.lightning.api

/*
用于处理接口返回的业务异常
 */
class JSSApiException(var code:Int, override var message:String) :RuntimeException()
